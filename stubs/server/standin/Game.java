/*
 * The stand-in server's game SDK paths (api.example and game-server.example) and WeChat's two
 * oauth paths (api.weixin.qq.com): users by passport with their sessions, coins, WeChat profiles,
 * finished missions and withdraw logs, in memory. A session key the server did not give out is
 * answered with error_code -1; the report path answers error_code 1 for success, as the code reads.
 * As WeChat's, a code is good once: used again, it is answered with an errcode.
 */
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps users, session keys and used WeChat codes in memory, and each route changes the user's
 * JSON object in place. The /api/finishMission route wraps the one already registered, so it
 * depends on Growth being built first, as StandIn does.
 */
public class Game {

    public final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Set<String> codes = new HashSet<>();

    Game(final StandIn server) {
        final String base = server.base;
        server.posts.put("/register", (body, query) -> {
            return StandIn.ok(new JSONObject().put("passport", user("passport-" + (users.size() + 1)).getString("passport")));
        });
        server.posts.put("/login", (body, query) -> users.containsKey(body.getString("passport"))
                ? StandIn.ok(new JSONObject().put("sessionkey", session(body.getString("passport"))))
                : StandIn.error(-3, "用户不存在"));
        server.posts.put("/adslotinfo", (body, query) -> StandIn.ok(slots()));
        server.posts.put("/api/adslotinfo", (body, query) -> signedIn(body) == null ? expired() : StandIn.ok(slots()));
        server.posts.put("/api/basicinfo", (body, query) -> signedIn(body) == null ? expired() : StandIn.ok(signedIn(body)));
        server.posts.put("/api/readcoin", (body, query) -> signedIn(body) == null ? expired()
                : StandIn.ok(new JSONObject().put("coin", signedIn(body).getInt("coin"))));
        server.posts.put("/api/savecoin", (body, query) -> {
            JSONObject user = signedIn(body);
            if (user == null) {
                return expired();
            }
            user.put("coin", user.getInt("coin") + Integer.parseInt(body.getString("coinchanged")));
            return StandIn.ok(new JSONObject().put("coin", user.getInt("coin")).put("coinchanged", body.getString("coinchanged")));
        });
        server.posts.put("/api/withdrawlog", (body, query) -> signedIn(body) == null ? expired()
                : StandIn.ok(new JSONObject().put("logs", signedIn(body).getJSONArray("logs"))));
        server.posts.put("/api/withdrawpage", (body, query) -> signedIn(body) == null ? expired()
                : StandIn.ok(new JSONObject().put("url", base + "/page/withdraw?passport=" + signedIn(body).getString("passport"))));
        // The growth SDK calls the same path with a uid; the game SDK sends a session key.
        final StandIn.Route growthFinish = server.posts.get("/api/finishMission");
        server.posts.put("/api/finishMission", (body, query) -> {
            if (body.has("uid")) {
                return growthFinish.answer(body, query);
            }
            JSONObject user = signedIn(body);
            if (user == null) {
                return expired();
            }
            user.getJSONArray("missions").put(body.getInt("mission_id"));
            return StandIn.ok(new JSONObject().put("missions", user.getJSONArray("missions")));
        });
        server.posts.put("/report", (body, query) ->
                new JSONObject().put("error_code", 1).put("error_msg", "上报成功:" + body.getInt("event_type")));
        server.posts.put("/api/bindwechat", (body, query) -> {
            JSONObject wechat = new JSONObject(body.getString("wechat"));
            JSONObject user = signedIn(body) != null ? signedIn(body) : withUnionid(wechat.getString("unionid"));
            if (user == null) {
                user = user("passport-" + (users.size() + 1));
            }
            user.put("unionid", wechat.getString("unionid")).put("openid", wechat.getString("openid"))
                    .put("name", wechat.getString("nickname")).put("head_img", wechat.getString("headimgurl"));
            return StandIn.ok(new JSONObject().put("sessionkey", session(user.getString("passport"))).put("passport", user.getString("passport")));
        });
        // WeChat: the token, openid and profile are made from the code the app was given.
        server.gets.put("/sns/oauth2/access_token", (body, query) -> !codes.add(query.get("code"))
                ? new JSONObject().put("errcode", 40163).put("errmsg", "code been used") : new JSONObject()
                .put("access_token", "token-" + query.get("code")).put("expires_in", 7200)
                .put("openid", "openid-" + query.get("code")).put("scope", "snsapi_userinfo"));
        server.gets.put("/sns/userinfo", (body, query) -> {
            // Any access token is accepted and a profile is made from its text, whereas WeChat's
            // userinfo endpoint rejects a token it did not issue; the code route also reads only
            // the code, ignoring the appid and secret that WeChat checks.
            String code = query.get("access_token").substring("token-".length());
            return new JSONObject().put("openid", query.get("openid")).put("unionid", "union-" + code)
                    .put("nickname", "wx-" + code).put("sex", 1).put("language", "zh_CN").put("province", "Guangdong")
                    .put("city", "Shenzhen").put("country", "CN").put("headimgurl", base + "/files/ad.png").put("privilege", new JSONArray());
        });
    }

    /** Adds a withdrawal to the user's log, as the withdraw page does. */
    public void withdraw(String passport, double amount) throws Exception {
        JSONObject user = users.get(passport);
        user.getJSONArray("logs").put(new JSONObject().put("user_id", user.getInt("uid")).put("openid", user.optString("openid"))
                .put("date", "2024-01-02").put("status", 1).put("amount", amount).put("wechat_resp", "SUCCESS"));
    }

    private JSONObject user(String passport) throws Exception {
        JSONObject user = new JSONObject().put("uid", users.size() + 1).put("passport", passport).put("username", passport)
                .put("name", "").put("coin", 0).put("today_coin", "0").put("money", "0.00").put("register_time", "2024-01-01")
                .put("last_login_time", "2024-01-01").put("timer_gold_coefficient", "1").put("missions", new JSONArray())
                .put("logs", new JSONArray()).put("withdraw_config", new JSONObject().put("ratio", 10000).put("grade", new JSONArray()
                        .put(new JSONObject().put("amount", 0.3).put("is_new_user", true).put("is_withdraw", false))));
        users.put(passport, user);
        return user;
    }

    private String session(String passport) {
        String key = "session-" + (sessions.size() + 1) + "-" + passport;
        sessions.put(key, passport);
        return key;
    }

    private JSONObject signedIn(JSONObject body) {
        String passport = sessions.get(body.optString("sessionkey"));
        return passport == null ? null : users.get(passport);
    }

    private JSONObject withUnionid(String unionid) {
        for (JSONObject user : users.values()) {
            if (unionid.equals(user.optString("unionid"))) {
                return user;
            }
        }
        return null;
    }

    private static JSONArray slots() throws Exception {
        return new JSONArray().put(new JSONObject().put("adslot_name", "splash").put("adslotid", "splash-1"))
                .put(new JSONObject().put("adslot_name", "banner").put("adslotid", "banner-1"));
    }

    private static JSONObject expired() throws Exception {
        return StandIn.error(-1, "请先登录");
    }
}
