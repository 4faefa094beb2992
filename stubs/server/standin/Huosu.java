/*
 * The stand-in server's paths for the app's own calls: search suggestions (sp0.baidu.com), made
 * from the query and wrapped the way the app cuts them, and the feedback it takes (kept in memory).
 * Its pages are the server's /page/ files.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Huosu {

    public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());

    Huosu(StandIn server) {
        server.posts.put("/api/feedback", (body, query) -> {
            feedback.add(body.getString("content"));
            return StandIn.ok(new JSONObject());
        });
        server.gets.put("/5a1Fazu8AA54nxGko9WTAnF6hhy/su", (body, query) -> {
            String q = query.get("wd");
            JSONArray s = new JSONArray();
            for (String tail : new String[]{"", " 是什么", " 怎么用", " 下载"}) {
                s.put(q + tail);
            }
            return "sug(" + new JSONObject().put("q", q).put("p", false).put("s", s) + ");";
        });
    }
}
