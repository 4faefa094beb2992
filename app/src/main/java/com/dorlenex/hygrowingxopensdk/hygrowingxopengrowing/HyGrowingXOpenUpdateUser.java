/*
 * Passes a user's uid, unionId, openId, phone, name, icon and registerTime, in that order, to
 * HyGrowingXUpdateUser with the converted listener; the wrapper keeps nothing.
 */
package com.dorlenex.hygrowingxopensdk.hygrowingxopengrowing;

import com.dorlenex.hygrowingxopensdk.interfoot.HyGrowingXOpenUpdateUserListener;
import com.dorlenex.hygrowingxopensdk.utils.HyGrowingXOpenConvertListenerTools;
import com.dorlenex.hygrowingxsdk.hygrowingxgrowing.HyGrowingXUpdateUser;

public class HyGrowingXOpenUpdateUser {

    public HyGrowingXOpenUpdateUser(String uid, String unionId,String openId, String phone,String name, String icon, long registerTime,  HyGrowingXOpenUpdateUserListener hyGrowingXOpenUpdateUserListener) {
        new HyGrowingXUpdateUser(uid,  unionId, openId,phone,name, icon, registerTime, HyGrowingXOpenConvertListenerTools.convert(hyGrowingXOpenUpdateUserListener));
    }
}
