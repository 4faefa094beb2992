/*
 * The stand-in server's video feed paths (media-api.example, game-resource.example and
 * assets.example). GET /video/v1/apn/video_list answers a further batch of videos at each call,
 * in the fields JsonParseUtils reads, their covers and videos on this server's /files/ (each its
 * own address); GET /video/v1/apn/user/action keeps each play report it is sent; the coin timer
 * settings file answers what timer holds; the two Lottie files come from stubs/server/files.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Videos {

    /** Videos in a batch. */
    public static final int BATCH = 5;

    /** The play reports, each as the query it came with, oldest first. */
    public final List<Map<String, String>> actions = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The coin timer settings, as the settings file gives them. */
    public final Map<String, Integer> timer = new LinkedHashMap<>();
    private int served;

    Videos(StandIn server) {
        timer.put("minCoin", 10);
        timer.put("maxCoin", 20);
        timer.put("countTimerMaxProgress", 10);
        timer.put("rewardTimes", 3);
        server.gets.put("/video/v1/apn/video_list", (body, query) -> batch(server.base));
        server.gets.put("/video/v1/apn/user/action", (body, query) -> {
            actions.add(query);
            return new JSONObject().put("code", 200).put("id", query.get("id"));
        });
        server.gets.put("/huosuhybrowser/timer/100000006/counttimer.json", (body, query) -> new JSONObject(timer));
        for (String name : new String[]{"loadings.json", "sahua.json"}) {
            server.gets.put("/lottie/100000006/" + name, (body, query) ->
                    new String(Files.readAllBytes(Paths.get("stubs/server/files", name)), StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject batch(String base) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 0; i < BATCH; i++) {
            int id = ++served;
            data.put(new JSONObject().put("id", id).put("title", "视频 " + id).put("nick_name", "作者 " + id)
                    .put("oss_cover", base + "/files/ad.png?v=" + id).put("oss_url", base + "/files/ad.mp4?v=" + id)
                    .put("video_duration", 2).put("like_count", 100 * id).put("channel_type", "recommend"));
        }
        return new JSONObject().put("code", 200).put("data", data);
    }
}
