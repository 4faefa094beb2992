package app.recorder.storage;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records in the order they were added. The buffer holds them in memory and, unless it is in
 * memory only, writes them all as one JSON array under its name on every change. It is used from
 * one thread, the recorder's looper.
 */
public class RecordBuffer<T extends Record> {

    private final SharedPreferences preferences;
    private final String name;
    private final List<T> records = new ArrayList<>();

    RecordBuffer(SharedPreferences preferences, String name, Class<T> type) {
        this.preferences = preferences;
        this.name = name;

        if (preferences != null) {
            try {
                JSONArray kept = new JSONArray(preferences.getString(name, "[]"));

                for (int i = 0; i < kept.length(); i++) {
                    records.add(type.getConstructor(JSONObject.class).newInstance(kept.getJSONObject(i)));
                }
            } catch (JSONException | ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }

    public void add(T record) {
        records.add(record);
        save();
    }

    /** The oldest records, at most limit of them, in a new list the caller may change. */
    public List<T> load(int limit) {
        return new ArrayList<>(records.subList(0, Math.min(limit, records.size())));
    }

    /** Removes one kept record for each given one, so an equal record added since stays. */
    public void remove(List<T> done) {
        for (T record : done) {
            records.remove(record);
        }
        save();
    }

    private void save() {
        if (preferences != null) {
            JSONArray array = new JSONArray();

            for (T record : records) {
                array.put(record.toJson());
            }
            preferences.edit().putString(name, array.toString()).apply();
        }
    }
}
