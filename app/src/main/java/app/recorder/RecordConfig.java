package app.recorder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;

/**
 * The modes RecordFilter applies, from the SharedPreferences "recorder_config": event_mode and
 * action_mode (0 when unset), and action_types, the set of action types mode 1 keeps (none when
 * unset).
 */
public class RecordConfig {

    private final SharedPreferences preferences;

    private RecordConfig(Context context) {
        preferences = context.getSharedPreferences("recorder_config", Context.MODE_PRIVATE);
    }

    /**
     * Android keeps each preferences file open once, so a new instance is cheap and reads the
     * current values.
     */
    public static RecordConfig getInstance(Context context) {
        return new RecordConfig(context);
    }

    public int getEventMode() {
        return preferences.getInt("event_mode", 0);
    }

    public int getActionMode() {
        return preferences.getInt("action_mode", 0);
    }

    public boolean isActionTypeEnabled(String actionType) {
        return preferences.getStringSet("action_types", Collections.<String>emptySet()).contains(actionType);
    }
}
