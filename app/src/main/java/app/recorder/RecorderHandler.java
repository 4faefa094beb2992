/*
 * Runs on the recorder looper and owns the action and event buffers. Record messages add to a
 * buffer, report messages load a batch and upload it, and upload replies come back as clear and
 * release messages. The uploading sets mark records already sent but not yet answered, so a second
 * report before the reply skips them. All changes to the buffers and the two sets happen inside
 * handleMessage, so upload callbacks only post messages and never touch that state directly. A
 * 30-second poll, scheduled in the constructor and renewed on each run, drives reporting even when
 * no caller asks for it.
 */
package app.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.recorder.Records.ActionRecord;
import app.recorder.Records.EventRecord;
import app.recorder.network.UploadResponse;
import app.recorder.network.callback.UploadCallback;
import app.recorder.storage.Record;
import app.recorder.storage.RecordBuffer;
import app.recorder.storage.RecordStore;
import app.recorder.upload.Uploader;
import app.recorder.util.Logger;
import app.recorder.util.NetworkUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecorderHandler extends Handler {

    // 记录类消息：record + {type}
    static final int MESSAGE_RECORD_ACTION = 2;
    static final int MESSAGE_RECORD_EVENT = 3;

    // 上报类消息：report + {type}
    static final int MESSAGE_REPORT_ACTIONS = 4;
    static final int MESSAGE_REPORT_EVENTS = 5;

    // 释放类消息：release + {type}
    static final int MESSAGE_RELEASE_ACTIONS = 6;
    static final int MESSAGE_RELEASE_EVENTS = 7;

    // 清除类消息：clear + {type}
    static final int MESSAGE_CLEAR_ACTIONS = 8;
    static final int MESSAGE_CLEAR_EVENTS = 9;

    // 轮询消息
    private static final int MESSAGE_POLLING = 1;

    // 轮询时间：30s
    private static final long POLLING_INTERVAL = 30 * 1000;

    private final RecordBuffer actionBuffer;
    private final RecordBuffer eventBuffer;

    /**
     * Holds records loaded for upload that are still awaiting a reply or a failed start; lookups
     * and removeAll depend on the record classes' equals and hashCode.
     */
    private Set<ActionRecord> uploadingActions = new HashSet<>();
    private Set<EventRecord> uploadingEvents = new HashSet<>();

    RecorderHandler(Looper looper) {
        super(looper);

        // Either buffer may come back null; the record, report and clear cases check for this and
        // only log.
        actionBuffer = RecordStore.getBuffer("action_records", ActionRecord.class, false);
        eventBuffer = RecordStore.getBuffer("events", EventRecord.class, false);

        // The first poll fires 30s after construction, and each poll schedules the next one.
        sendEmptyMessageDelayed(MESSAGE_POLLING, POLLING_INTERVAL);
    }

    /**
     * Posts the batch back to the handler so its removal from the in-flight set runs on the looper
     * thread, even when called from an upload callback; empty or null lists are ignored.
     */
    private void releaseActions(List<ActionRecord> records){
        if (records != null && records.size() > 0) {
            Message message = obtainMessage(RecorderHandler.MESSAGE_RELEASE_ACTIONS);

            message.obj = records;
            sendMessage(message);
        }
    }

    private void releaseEvents(List<EventRecord> records){
        if (records != null && records.size() > 0) {
            Message message = obtainMessage(RecorderHandler.MESSAGE_RELEASE_EVENTS);

            message.obj = records;
            sendMessage(message);
        }
    }

    private void uploadActions(final List<ActionRecord> actions){
        if(actions != null && actions.size() > 0){
            JSONArray actionArray = new JSONArray();

            // Each action becomes one JSON object with the fixed eventId 1011 plus its type and
            // ids; a JSONException leaves that entry out of the array.
            for(ActionRecord actionRecord : actions){
                JSONObject actionJson = new JSONObject();

                try {
                    actionJson
                            .putOpt("eventId", 1011)
                            .putOpt("actionType", actionRecord.getActionType())
                            .putOpt("uniqActionId", actionRecord.getUniqActionId())
                            .putOpt("session_id", actionRecord.getSessionId());

                    actionArray.put(actionJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A false return from upload releases the batch at once so the next report can load it
            // again; the buffer still holds it.
            if (!Uploader.upload(actionArray, true, new UploadCallback() {
                @Override
                public void onResponse(int code, UploadResponse response) {
                    // Release happens on any response, after the clear, so no report in between
                    // sends the records again. Records are deleted from the buffer only
                    // when the code is 0; otherwise they stay and a later poll retries them.
                    if (response.getCode() == 0) {
                        Message message = obtainMessage(RecorderHandler.MESSAGE_CLEAR_ACTIONS);

                        message.obj = actions;
                        sendMessage(message);
                    }

                    releaseActions(actions);
                }

                @Override
                public void onFailure(Throwable t) {
                    releaseActions(actions);
                }
            })) {
                releaseActions(actions);
            }
        }
    }

    /**
     * Follows the same flow as uploadActions, but each record serializes itself with toJson. On
     * code 0 a clear is posted before the release, and every reply or failure ends in a release.
     */
    private void uploadEvents(final List<EventRecord> events){
        if(events != null && events.size() > 0){
            JSONArray eventArray = new JSONArray();

            for(EventRecord eventRecord : events){
                eventArray.put(eventRecord.toJson());
            }

            if (!Uploader.upload(eventArray, true, new UploadCallback() {
                @Override
                public void onResponse(int code, UploadResponse response) {
                    if (response.getCode() == 0) {
                        Message message = obtainMessage(RecorderHandler.MESSAGE_CLEAR_EVENTS);

                        message.obj = events;
                        sendMessage(message);
                    }

                    releaseEvents(events);
                }

                @Override
                public void onFailure(Throwable t) {
                    releaseEvents(events);
                }
            })) {
                releaseEvents(events);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_POLLING:
                Logger.log("RecorderHandler", "轮询，间隔30s");
                // reportAll goes through the Recorder singleton, which posts report messages back
                // onto this handler's queue, so they run after this case returns.
                Reporter.reportAll();
                sendEmptyMessageDelayed(MESSAGE_POLLING, POLLING_INTERVAL);
                break;

            case MESSAGE_RECORD_ACTION:
                if (actionBuffer != null) {
                    // msg.obj holds the ActionRecord built by Recorder.recordAction.
                    Record actionRecord = (Record) msg.obj;

                    Logger.log("RecorderHandler_Action", "记录Action : %s", actionRecord);
                    actionBuffer.add(actionRecord);
                } else {
                    Logger.log("actionRecordBuffer is null , cannot add");
                }
                break;

            case MESSAGE_RECORD_EVENT:
                if (eventBuffer != null) {
                    Record eventRecord = (Record) msg.obj;

                    Logger.log("RecorderHandler_Event", "记录Event : %s", eventRecord);
                    eventBuffer.add(eventRecord);
                } else {
                    Logger.log("eventBuffer is null , cannot add");
                }
                break;

            case MESSAGE_REPORT_ACTIONS:
                if (actionBuffer != null) {
                    // Without a connection nothing is loaded, and the records wait in the buffer
                    // for a later report.
                    if (NetworkUtil.isConnected(SdkManager.getInstance().getContext())) {
                        Logger.log("RecorderHandler_Action", "上报Action，有网络");

                        // Loads a batch with size argument 30, drops records already in flight,
                        // and marks the rest in flight before uploading. If every loaded record
                        // was already in flight, the list is empty and uploadActions does nothing.
                        List<ActionRecord> actions = actionBuffer.load(30);

                        if (actions != null) {
                            actions.removeAll(uploadingActions);
                            uploadingActions.addAll(actions);
                            uploadActions(actions);
                        }
                    } else {
                        Logger.log("RecorderHandler_Action", "上报Action，无网络");
                    }
                } else {
                    Logger.log("actionRecordBuffer is null , cannot report");
                }
                break;
            case MESSAGE_REPORT_EVENTS:
                if (eventBuffer != null) {
                    if (NetworkUtil.isConnected(SdkManager.getInstance().getContext())) {
                        Logger.log("RecorderHandler_Event", "上报Event，有网络");

                        // Follows the same steps as for actions: events already uploading are
                        // removed before the remainder is marked and sent.
                        List<EventRecord> events = eventBuffer.load(30);

                        if (events != null) {
                            events.removeAll(uploadingEvents);
                            uploadingEvents.addAll(events);
                            uploadEvents(events);
                        }
                    } else {
                        Logger.log("RecorderHandler_Event", "上报Event，无网络");
                    }
                } else {
                    Logger.log("eventBuffer is null , cannot report");
                }
                break;

            case MESSAGE_RELEASE_ACTIONS:
                // Removes the batch from the in-flight set whatever the outcome; if it was not
                // cleared first, the next report loads and sends it again.
                List<ActionRecord> releasedActions = (List<ActionRecord>) msg.obj;

                uploadingActions.removeAll(releasedActions);
                break;

            case MESSAGE_RELEASE_EVENTS:
                List<EventRecord> releasedEvents = (List<EventRecord>) msg.obj;

                uploadingEvents.removeAll(releasedEvents);
                break;

            case MESSAGE_CLEAR_ACTIONS:
                if(actionBuffer != null) {
                    // Deletes an acknowledged batch from the buffer; this message is posted only
                    // after a reply with code 0.
                    actionBuffer.remove((List<ActionRecord>)msg.obj);
                }else{
                    Logger.log("actionRecordBuffer is null , cannot remove");
                }
                break;

            case MESSAGE_CLEAR_EVENTS:
                if(eventBuffer != null) {
                    // Handles events the same way the action clear handles actions.
                    eventBuffer.remove((List<EventRecord>)msg.obj);
                }else{
                    Logger.log("eventBuffer is null , cannot remove");
                }
                break;
        }
    }
}
