/*
 * Takes events and actions from callers, filters them with RecordFilter, and posts them as
 * messages to a RecorderHandler running on its own "recorder" HandlerThread. Callers return at
 * once. Buffering and uploads happen later on that thread, in the order the messages were queued.
 */
package app.recorder;

import android.os.HandlerThread;
import android.os.Message;

import app.recorder.Records.ActionRecord;
import app.recorder.Records.EventRecord;

import org.json.JSONObject;

public class Recorder {

    private final RecorderHandler handler;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built Recorder.
     */
    private static volatile Recorder instance;
    public static Recorder getInstance() {
        if (instance == null) {
            synchronized (Recorder.class) {
                if (instance == null) {
                    instance = new Recorder();
                }
            }
        }
        return instance;
    }

    private Recorder() {
        HandlerThread thread = new HandlerThread("recorder");

        // The thread has to be started before getLooper, which waits for the looper to exist.
        thread.start();
        handler = new RecorderHandler(thread.getLooper());
    }

    void reportActions(){
        handler.sendEmptyMessage(RecorderHandler.MESSAGE_REPORT_ACTIONS);
    }

    void reportEvents(){
        handler.sendEmptyMessage(RecorderHandler.MESSAGE_REPORT_EVENTS);
    }

    public void recordEvent(int eventId, JSONObject data) {
        if (RecordFilter.shouldRecordEvent(eventId, data)) {
            Message message = handler.obtainMessage(RecorderHandler.MESSAGE_RECORD_EVENT);

            message.obj = new EventRecord(eventId, data);
            handler.sendMessage(message);
        }
    }

    public void recordAction(ActionInfo actionInfo) {
        if (RecordFilter.shouldRecordAction(actionInfo)) {
            Message message = handler.obtainMessage(RecorderHandler.MESSAGE_RECORD_ACTION);

            // Only the session id, unique action id and type are kept; the ActionInfo itself is
            // not queued.
            message.obj = new ActionRecord(actionInfo.getSessionId(), actionInfo.getUniqActionId(), actionInfo.getActionType());
            handler.sendMessage(message);
        }
    }
}
