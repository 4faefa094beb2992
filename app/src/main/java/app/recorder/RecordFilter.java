/*
 * Decides whether an event or action is passed on for recording, using the event mode and action
 * mode read from RecordConfig on each call.
 */
package app.recorder;

import org.json.JSONObject;

public class RecordFilter {

    public static boolean shouldRecordEvent(int eventId, JSONObject jsonObject) {
        int eventMode = RecordConfig.getInstance(SdkManager.getInstance().getContext()).getEventMode();

        switch (eventMode) {
            // Mode 0 drops only data whose actionType is "TICKET"; null data, or data without that
            // key, is still recorded.
            case 0:
                if (jsonObject != null) {
                    return !"TICKET".equals(jsonObject.optString("actionType"));
                }

                return true;
            case 1:
                return true;
            case 2:
                return false;
            default:
                return true;
        }
    }

    public static boolean shouldRecordAction(ActionInfo actionInfo) {
        int actionMode = RecordConfig.getInstance(SdkManager.getInstance().getContext()).getActionMode();

        switch (actionMode) {
            // Mode 0 drops null actions and TICKET actions; mode 1 asks the config about each
            // action type; mode 2 drops all; any other mode keeps all.
            case 0:
                return actionInfo != null && !actionInfo.getActionType().equals("TICKET");
            case 1:
                return actionInfo != null && RecordConfig.getInstance(SdkManager.getInstance().getContext()).isActionTypeEnabled(actionInfo.getActionType());
            case 2:
                return false;
            default:
                return true;
        }
    }
}
