/*
 * The stand-in server's ad paths (api.adserver.example and the trackers): POST /api/ad answers
 * the slot asked for, with the size it was sent, in the shape AdRequester parses. A slot answers
 * an own ad that opens its landing page unless a run has told the server otherwise: to download an
 * APK, to open a deep link, to hand over to other ad networks, to have no ad, to answer 200 with an
 * empty ad list, or to leave out the ad's video. Every tracker hit is recorded in the server's hits.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ads {

    private final String base;
    private final Map<String, JSONObject> slots = new HashMap<>();
    private int served;

    Ads(StandIn server) {
        base = server.base;
        server.unsigned.put("/api/ad", (body, query) -> answer(body.getJSONObject("adslot")));
        server.gets.put("/ad/track", (body, query) -> "ok");
    }

    /** The slot's ad downloads and installs an APK when clicked. */
    public void download(String slot) throws Exception {
        slots.put(slot, new JSONObject().put("interaction_type", 2));
    }

    /** The slot's ad opens this deep link when clicked. */
    public void deepLink(String slot, String link) throws Exception {
        slots.put(slot, new JSONObject().put("interaction_type", 1).put("dp_url", link));
    }

    /** The slot is handed over to ad networks, each given as "SDK_CSJ:its-slot-id", in order. */
    public void handOver(String slot, String... networks) throws Exception {
        slots.put(slot, new JSONObject().put("hand_over", new JSONArray(networks)));
    }

    /** The slot answers its own ad again. */
    public void own(String slot) {
        slots.remove(slot);
    }

    /** The slot has no ad: the answer's code is 204. */
    public void empty(String slot) throws Exception {
        slots.put(slot, new JSONObject().put("code", 204));
    }

    /** The slot answers 200 with an empty ad list. */
    public void noAds(String slot) throws Exception {
        slots.put(slot, new JSONObject().put("no_ads", true));
    }

    /** The slot's ad has its images but no video. */
    public void noVideo(String slot) throws Exception {
        slots.put(slot, new JSONObject().put("no_video", true));
    }

    private JSONObject answer(JSONObject adslot) throws Exception {
        String slot = adslot.getString("adslot_id");
        JSONObject config = slots.containsKey(slot) ? slots.get(slot) : new JSONObject();
        String searchId = "s" + (++served);
        JSONObject response = new JSONObject().put("code", config.optInt("code", 200)).put("search_id", searchId)
                .put("processing_time", 1).put("exp_tags", new JSONArray());
        JSONArray ads = new JSONArray();
        JSONArray networks = config.optJSONArray("hand_over");
        if (networks != null) {
            for (int i = 0; i < networks.length(); i++) {
                String[] network = networks.getString(i).split(":");
                ads.put(trackers(searchId + "-" + i).put("is_third_sdk", true).put("third_sdk",
                        new JSONObject().put("sdk_id", network[0]).put("adslot_id", network[1]).put("media_id", "media-" + network[0])));
            }
        } else if (response.getInt("code") == 200 && !config.has("no_ads")) {
            ads.put(ownAd(searchId, adslot, config));
        }
        return response.put("ads", ads);
    }

    private JSONObject ownAd(String id, JSONObject adslot, JSONObject config) throws Exception {
        int width = adslot.getInt("width");
        int height = adslot.getInt("height");
        JSONObject material = new JSONObject().put("id", id).put("type", 1)
                .put("interaction_type", config.optInt("interaction_type", 1))
                .put("curl", config.optInt("interaction_type", 1) == 2 ? base + "/files/ad.apk" : base + "/page/landing?ad=" + id)
                .put("source_mark", "stand-in")
                .put("title", new JSONObject().put("title", "广告 " + id).put("sub_title", ""))
                .put("desc", new JSONObject().put("desc", "stand-in ad").put("sub_desc", ""))
                .put("imgs", new JSONArray()
                        .put(new JSONObject().put("type", 1).put("width", width).put("height", height).put("url", base + "/files/ad.png"))
                        .put(new JSONObject().put("type", 2).put("width", 96).put("height", 96).put("url", base + "/files/ad.png")))
                .put("videos", new JSONArray().put(new JSONObject().put("type", 1).put("width", width).put("height", height)
                        .put("duration", 2).put("url", base + "/files/ad.mp4").put("step_imps", new JSONArray()
                                .put(step(id, "start")).put(step(id, "close")))));
        if (config.has("no_video")) {
            material.remove("videos");
        }
        if (config.has("dp_url")) {
            material.put("dp_url", config.getString("dp_url"));
        }
        return trackers(id).put("is_third_sdk", false).put("bid_price", 1).put("material", material);
    }

    private JSONObject step(String id, String step) throws Exception {
        return new JSONObject().put("step", step).put("imps", new JSONArray().put(track("video_" + step, id)));
    }

    private JSONObject trackers(String id) throws Exception {
        JSONObject ad = new JSONObject();
        for (String event : new String[]{"imp", "clk", "download_start", "download_end", "install_start", "install_end", "dp_clks"}) {
            ad.put(event + "_urls", new JSONArray().put(track(event, id)));
        }
        return ad;
    }

    private String track(String event, String id) {
        return base + "/ad/track?ev=" + event + "&ad=" + id;
    }
}
