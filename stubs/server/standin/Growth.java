/*
 * The stand-in server's growth SDK paths (app.service.example and its update host): each uid's
 * profile, finished missions, invite codes and invite attributions, in memory.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each route reads the uid from the body and makes that uid's profile or invite code on first use;
 * invite codes are numbered in the order they are first asked for, so the third uid to ask gets
 * HY0003.
 */
public class Growth {

    public final Map<String, JSONObject> profiles = new HashMap<>();
    public final Map<String, List<String>> missions = new HashMap<>();
    public final Map<String, String> inviteCodes = new HashMap<>();
    public final Map<String, String> invitedBy = new HashMap<>();

    Growth(final StandIn server) {
        final String base = server.base;
        server.posts.put("/api/updateUser", (body, query) -> {
            JSONObject profile = profile(body.getString("uid"));
            for (String key : new String[]{"unionid", "openid", "phone", "name", "icon", "app_register_time"}) {
                if (body.has(key)) {
                    profile.put(key, body.get(key));
                }
            }
            return StandIn.ok(profile);
        });
        server.posts.put("/api/getUserInfo", (body, query) -> profiles.containsKey(body.getString("uid"))
                ? StandIn.ok(profiles.get(body.getString("uid"))) : StandIn.error(1, "用户不存在"));
        StandIn.Route finish = (body, query) -> {
            List<String> done = missions.computeIfAbsent(body.getString("uid"), uid -> new ArrayList<>());
            done.add(body.optString("mission_id"));
            return StandIn.ok(new JSONObject().put("uid", body.getString("uid")).put("missions", done));
        };
        server.posts.put("/api/finishMissionV2", finish);
        server.posts.put("/api/finishMission", finish);
        server.posts.put("/api/getInviteCode", (body, query) -> {
            String code = inviteCode(body.getString("uid"));
            return StandIn.ok(new JSONObject().put("invite_code", code).put("share_url", base + "/page/invite?code=" + code));
        });
        server.posts.put("/api/attributionInviteCode", (body, query) -> {
            String uid = body.getString("uid");
            String inviter = null;
            for (Map.Entry<String, String> entry : inviteCodes.entrySet()) {
                if (entry.getValue().equals(body.getString("invite_code"))) {
                    inviter = entry.getKey();
                }
            }
            if (inviter == null || inviter.equals(uid)) {
                return StandIn.error(2, "邀请码无效");
            }
            if (invitedBy.containsKey(uid)) {
                return StandIn.error(3, "已填写过邀请码");
            }
            invitedBy.put(uid, inviter);
            return StandIn.ok(new JSONObject().put("uid", uid).put("inviter", inviter));
        });
        server.posts.put("/api/getPicToShare", (body, query) -> {
            String code = inviteCode(body.getString("uid"));
            return StandIn.ok(new JSONObject().put("pic_url", base + "/page/share?code=" + code).put("share_url", base + "/page/invite?code=" + code));
        });
        String[][] pages = {{"getActivityPageUrl", "activity_url", "activity"}, {"getLotteryPageUrl", "lottery_page_url", "lottery"},
                {"getMissionCenterPageUrl", "mission_center_page_url", "missions"}, {"getRewardPageUrl", "reward_page_url", "reward"},
                {"getWithdrawUrl", "withdraw_page_url", "withdraw"}};
        for (final String[] page : pages) {
            server.posts.put("/api/" + page[0], (body, query) -> {
                String url = base + "/page/" + page[2] + "?uid=" + body.getString("uid");
                for (String key : new String[]{"activity_id", "ext"}) {
                    url += body.has(key) ? "&" + key + "=" + body.get(key) : "";
                }
                return StandIn.ok(new JSONObject().put(page[1], url));
            });
        }
        // The update check: the version asked about is the newest, so there is nothing to fetch.
        server.gets.put("/sdk_update", (body, query) ->
                new JSONObject().put("version", Integer.parseInt(query.get("original_version_code"))).put("url", ""));
    }

    private JSONObject profile(String uid) throws Exception {
        if (!profiles.containsKey(uid)) {
            profiles.put(uid, new JSONObject().put("uid", uid));
        }
        return profiles.get(uid);
    }

    private String inviteCode(String uid) {
        if (!inviteCodes.containsKey(uid)) {
            inviteCodes.put(uid, String.format("HY%04d", inviteCodes.size() + 1));
        }
        return inviteCodes.get(uid);
    }
}
