/*
 * The stand-in server's path for the event recorder's uploads (collector.example): the records of
 * each upload, kept in memory in the order they came, answered with code 0. The uploads carry no
 * app key, so the path takes them unsigned. failNext makes the next upload fail (a 500).
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recorder {

    public final List<JSONObject> records = Collections.synchronizedList(new ArrayList<JSONObject>());
    public volatile boolean failNext;

    Recorder(StandIn server) {
        server.unsigned.put("/recorder/upload", (body, query) -> {
            if (failNext) {
                failNext = false;
                throw new IllegalStateException("upload failed");
            }
            JSONArray sent = body.getJSONArray("records");
            for (int i = 0; i < sent.length(); i++) {
                records.add(sent.getJSONObject(i));
            }
            return new JSONObject().put("code", 0);
        });
    }
}
