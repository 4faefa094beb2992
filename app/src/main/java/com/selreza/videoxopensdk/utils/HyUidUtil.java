package com.selreza.videoxopensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selreza.videoxopensdk.opensdk.SelreZaXOpenSdk;

import java.util.ArrayList;
import java.util.UUID;

public class HyUidUtil {

    /**
     * The device's two ids: its Android id ("" when unknown) and a uuid made once and kept in the
     * SDK's preferences.
     */
    public static ArrayList<String> getHysUniqueUid() {
        SharedPreferences sp = SelreZaXOpenSdk.getInstance().getmContext().getSharedPreferences("selreza_uid", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        String androidId = HyAppUtils.getAndroidId();
        ArrayList<String> uids = new ArrayList<>();
        uids.add(androidId == null ? "" : androidId);
        uids.add(uuid);
        return uids;
    }
}
