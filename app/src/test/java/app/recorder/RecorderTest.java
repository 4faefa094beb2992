/*
 * Robolectric tests of Recorder and Reporter against a local server started once for the class.
 * Each test resets the SDK and the Recorder singleton and switches filtering by committing
 * event_mode, action_mode and action_types to the recorder_config preferences. It then reads back
 * what the Recorder kept in its events and action_records buffers. Recording and reporting finish
 * on another thread, so every check polls with until instead of asserting at once.
 */
package app.recorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;

import app.recorder.Records.ActionRecord;
import app.recorder.Records.EventRecord;
import app.recorder.storage.Record;
import app.recorder.storage.RecordStore;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.Until.until;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    private static StandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        standin.Device.decodeVideos();
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication());
        restart();
        // Cleared after the reset, so each test sees only the uploads it caused.
        server.recorder.records.clear();
    }

    /** As after a restart of the app: the Recorder's thread stops and the next getInstance builds a new one. */
    private static void restart() throws Exception {
        // This reflection depends on Recorder's private static instance field, and the handler
        // field of an instance, keeping these names.
        Field instance = Recorder.class.getDeclaredField("instance");
        Field handler = Recorder.class.getDeclaredField("handler");
        instance.setAccessible(true);
        handler.setAccessible(true);
        // Before the first getInstance there is no instance, so there may be no looper to quit.
        if (instance.get(null) != null) {
            ((Handler) handler.get(instance.get(null))).getLooper().quit();
        }
        instance.set(null, null);
    }

    private static SharedPreferences.Editor config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("recorder_config", Context.MODE_PRIVATE).edit();
    }

    /** What is kept on the device under a buffer's name. */
    private static <T extends Record> List<T> kept(String name, Class<T> type) {
        return RecordStore.getBuffer(name, type, false).load(100);
    }

    @Test
    public void recordEventKeepsWhatTheEventModeLetsThrough() throws Exception {
        JSONObject ticket = new JSONObject().put("actionType", "TICKET");
        JSONObject page = new JSONObject().put("page", "home");
        Recorder recorder = Recorder.getInstance();
        // Each call is filtered by the mode committed just before it. Mode 2 drops the page event
        // 1. Mode 0 drops the TICKET event 2 but keeps events 3 (null) and 4 (page). Mode 1 and
        // the unknown mode 9 keep the TICKET events 5 and 6.
        config().putInt("event_mode", 2).commit();
        recorder.recordEvent(1, page);
        config().putInt("event_mode", 0).commit();
        recorder.recordEvent(2, ticket);
        recorder.recordEvent(3, null);
        recorder.recordEvent(4, page);
        config().putInt("event_mode", 1).commit();
        recorder.recordEvent(5, ticket);
        config().putInt("event_mode", 9).commit();
        recorder.recordEvent(6, ticket);
        until(() -> kept("events", EventRecord.class).size() == 4);
        assertEquals(Arrays.asList(new EventRecord(3, null), new EventRecord(4, page), new EventRecord(5, ticket), new EventRecord(6, ticket)),
                kept("events", EventRecord.class));
    }

    @Test
    public void recordActionKeepsWhatTheActionModeAndEnabledTypesLetThrough() throws Exception {
        Recorder recorder = Recorder.getInstance();
        // Mode 2 drops a1, and mode 0 drops the TICKET a2 but keeps the CLICK a3. Mode 1 keeps
        // only the types in action_types, so the CLICK a4 goes and the SHARE a5 stays. Both null
        // actions are dropped.
        config().putInt("action_mode", 2).commit();
        recorder.recordAction(new ActionInfo("s1", "a1", "CLICK"));
        config().putInt("action_mode", 0).commit();
        recorder.recordAction(new ActionInfo("s1", "a2", "TICKET"));
        recorder.recordAction(null);
        recorder.recordAction(new ActionInfo("s1", "a3", "CLICK"));
        config().putInt("action_mode", 1).putStringSet("action_types", Collections.singleton("SHARE")).commit();
        recorder.recordAction(new ActionInfo("s1", "a4", "CLICK"));
        recorder.recordAction(null);
        recorder.recordAction(new ActionInfo("s1", "a5", "SHARE"));
        until(() -> kept("action_records", ActionRecord.class).size() == 2);
        assertEquals(Arrays.asList(new ActionRecord("s1", "a3", "CLICK"), new ActionRecord("s1", "a5", "SHARE")),
                kept("action_records", ActionRecord.class));
    }

    @Test
    public void reportAllUploadsWhatIsKeptRemovesItOnCodeZeroAndKeepsItOnFailure() throws Exception {
        Recorder.getInstance().recordEvent(7, new JSONObject().put("page", "home"));
        until(() -> kept("events", EventRecord.class).size() == 1);
        // The server fails the next upload and then clears failNext, which the following wait
        // watches for.
        server.recorder.failNext = true;
        Reporter.reportAll();
        until(() -> !server.recorder.failNext);
        // Until the failed upload is released, a report skips the record as in flight.
        until(() -> {
            Reporter.reportAll();
            return !server.recorder.records.isEmpty();
        });
        until(() -> kept("events", EventRecord.class).isEmpty());
        // Exactly one record arrives, so the failed attempt left nothing on the server and the
        // retry sent the record once.
        assertEquals(1, server.recorder.records.size());
        assertEquals(7, server.recorder.records.get(0).getInt("eventId"));
        assertEquals("home", server.recorder.records.get(0).getJSONObject("data").getString("page"));
    }

    @Test
    public void keptRecordsSurviveANewRecorder() throws Exception {
        Recorder.getInstance().recordAction(new ActionInfo("s2", "a9", "CLICK"));
        until(() -> kept("action_records", ActionRecord.class).size() == 1);
        // The old Recorder wrote the record and the one built after the reset uploads it, so the
        // record has to come from storage.
        restart();
        Reporter.reportAll();
        until(() -> !server.recorder.records.isEmpty());
        JSONObject sent = server.recorder.records.get(0);
        // Actions upload as eventId 1011. The ActionInfo arguments arrive, in order, as
        // session_id, uniqActionId and actionType.
        assertEquals(1011, sent.getInt("eventId"));
        assertEquals("CLICK", sent.getString("actionType"));
        assertEquals("a9", sent.getString("uniqActionId"));
        assertEquals("s2", sent.getString("session_id"));
        until(() -> kept("action_records", ActionRecord.class).isEmpty());
    }

    @Test
    public void withoutANetworkAReportSendsNothingAndKeepsTheRecords() throws Exception {
        Recorder.getInstance().recordEvent(8, null);
        until(() -> kept("events", EventRecord.class).size() == 1);
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network makes the report take its no-network path.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Reporter.reportAll();
        // The log line under RecorderHandler_Event is the only sign that the report has run, so
        // the test waits for it before checking.
        until(() -> ShadowLog.getLogsForTag("RecorderHandler_Event").stream().anyMatch(log -> log.msg.equals("上报Event，无网络")));
        assertTrue(server.recorder.records.isEmpty());
        assertEquals(1, kept("events", EventRecord.class).size());
    }
}
