/*
 * Defines the event and action records that the recorder queues and keeps on the device. Recorder
 * builds each one from a call that passed the filter. RecordBuffer stores each record's toJson()
 * and rebuilds it through the JSONObject constructor by reflection. Record's equality compares the
 * JSON text, so a written and reloaded record has to give the same JSON again.
 */
package app.recorder;

import app.recorder.storage.Record;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two kinds of record the recorder keeps. Each is kept as its toJson() and read back through
 * its JSON constructor.
 */
public class Records {

    public static class EventRecord extends Record {

        private final int eventId;
        private final JSONObject data;

        public EventRecord(int eventId, JSONObject data) {
            this.eventId = eventId;
            this.data = data;
        }

        /**
         * Reads back what toJson wrote. A missing eventId becomes 0 and missing data becomes null,
         * which toJson then leaves out again.
         */
        public EventRecord(JSONObject json) {
            this(json.optInt("eventId"), json.optJSONObject("data"));
        }

        /** Kept and uploaded as it is: the eventId, and the data when there is some. */
        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();

            try {
                json.put("eventId", eventId).putOpt("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    public static class ActionRecord extends Record {

        private final String sessionId;
        private final String uniqActionId;
        private final String actionType;

        public ActionRecord(String sessionId, String uniqActionId, String actionType) {
            this.sessionId = sessionId;
            this.uniqActionId = uniqActionId;
            this.actionType = actionType;
        }

        /**
         * The null fallback keeps absent fields null rather than empty strings, so toJson omits
         * them again and the rebuilt record stays equal to the one written.
         */
        public ActionRecord(JSONObject json) {
            this(json.optString("sessionId", null), json.optString("uniqActionId", null), json.optString("actionType", null));
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getUniqActionId() {
            return uniqActionId;
        }

        public String getActionType() {
            return actionType;
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();

            try {
                // putOpt skips null values, so a field that is null is left out of the JSON rather
                // than written.
                json.putOpt("sessionId", sessionId).putOpt("uniqActionId", uniqActionId).putOpt("actionType", actionType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
