// Stand-in backend: articles (operations, likes, collects), comments, points, search, hot words and push messages.
package com.dalmevel.sfdj.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dalmevel.sfdj.server.StubServer.BASE;
import static com.dalmevel.sfdj.server.StubServer.fail;
import static com.dalmevel.sfdj.server.StubServer.ok;

public class NewsRoutes {

    public static void register(StubServer s) {
        // What the article allows (newsOper rows; all allowed when absent); user_is_* are true while the user has NOT yet liked/collected, as the app reads them.
        s.route("infomation/infomationOperNew", req -> {
            JSONObject n = s.find("news", "id", req.param("infoId"));
            if (n == null) {
                return fail(500, "资讯不存在");
            }
            JSONObject oper = s.find("newsOper", "infoId", n.optInt("id"));
            JSONObject d = new JSONObject();
            for (String k : new String[]{"res_is_like", "res_is_share", "res_is_collect", "res_is_comment"}) {
                d.put(k, oper == null || oper.optBoolean(k, true));
            }
            JSONArray covers = n.optJSONArray("covers");
            return ok(d.put("user_is_like", mine(s, "newsLikes", "infoId", n.optInt("id"), req.uid()) < 0)
                    .put("user_is_collect", mine(s, "collects", "infoId", n.optInt("id"), req.uid()) < 0)
                    .put("image_url", covers != null && covers.length() > 0 ? covers.optString(0) : ""));
        });
        s.route("infomationLikeApi/like", req -> toggle(s, req, "newsLikes", "news", "infoId", true, "您已点过赞", "upvoteNum"));
        s.route("infomationLikeApi/unLike", req -> toggle(s, req, "newsLikes", "news", "infoId", false, "您还未点赞", "upvoteNum"));
        s.route("infoCollect/collect", req -> toggle(s, req, "collects", "news", "infoId", true, "您已收藏过", null));
        s.route("infoCollect/unCollect", req -> toggle(s, req, "collects", "news", "infoId", false, "您还未收藏", null));
        s.route("commonLogLike/like", req -> toggle(s, req, "commentLikes", "comments", "commonLogId", true, "您已点过赞", "upvoteNum"));
        s.route("commonLogLike/unLike", req -> toggle(s, req, "commentLikes", "comments", "commonLogId", false, "您还未点赞", "upvoteNum"));

        s.route("commonLogApi/upCommonLog", req -> {
            JSONObject u = s.user(req);
            if (u == null) {
                return fail(401, "请先登录");
            }
            if (req.param("content").trim().isEmpty()) {
                return fail(500, "评论内容不能为空");
            }
            if (s.find("news", "id", req.param("infoId")) == null) {
                return fail(500, "资讯不存在");
            }
            s.table("comments").put(new JSONObject().put("id", s.nextId("comments")).put("infoId", req.intParam("infoId", 0))
                    .put("pid", 0).put("uid", u.optString("id")).put("content", req.param("content"))
                    .put("commonUserName", req.param("commonUserName")).put("createTime", StubServer.now()).put("upvoteNum", 0));
            return ok(null);
        });
        // Newest first; res_is_upvote is true while the user has NOT upvoted (the app inverts it); 306 only when there is none at all.
        s.route("commonLogApi/commonLogListByInfoIdAndUid", req -> {
            List<JSONObject> rows = rows(s, "comments", "infoId", req.param("infoId"));
            rows.sort((a, b) -> {
                int d = b.optString("createTime").compareTo(a.optString("createTime"));
                return d != 0 ? d : b.optInt("id") - a.optInt("id");
            });
            if (rows.isEmpty()) {
                return fail(306, "暂无评论");
            }
            JSONArray out = new JSONArray();
            for (JSONObject c : rows) {
                JSONObject author = s.find("users", "id", c.optString("uid"));
                JSONObject parent = s.find("comments", "id", c.optInt("pid"));
                out.put(StubServer.copy(c).put("res_is_upvote", mine(s, "commentLikes", "commonLogId", c.optInt("id"), req.uid()) < 0)
                        .put("head_img_url", author == null ? "" : author.optString("headImgUrl"))
                        .put("pcommonUserName", parent == null ? "" : parent.optString("commonUserName")));
            }
            return ok(StubServer.page(out, req));
        });
        s.route("infomation/fullInformation", req -> {
            String key = req.param("keyword").trim();
            JSONArray all = s.table("news");
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < all.length() && !key.isEmpty(); i++) {
                JSONObject n = all.getJSONObject(i);
                if (n.optString("title").contains(key)) {
                    found.add(StubServer.copy(n).put("detailUrl", n.has("detailUrl") ? n.optString("detailUrl")
                            : BASE + "/shf-dangjian-console/web/info/infoDetail?infoId=" + n.optInt("id")));
                }
            }
            found.sort((a, b) -> b.optString("publicationDate").compareTo(a.optString("publicationDate")));
            return found.isEmpty() ? fail(306, "暂无数据") : ok(StubServer.page(new JSONArray(found), req));
        });
        s.route("hotWordApi/hotList", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject w : rows(s, "hotWords", "type", req.param("type"))) {
                out.put(new JSONObject().put("hot_word", w.optString("hot_word")));
            }
            return ok(out);
        });

        // Push messages (pushLogs rows {id, uid, pushType, title, content, createTime, infoType, jumpUrl, open}); without pushType, all of the user's.
        s.route("pushLog/getPushLogList", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            JSONArray out = new JSONArray();
            for (JSONObject m : messages(s, req)) {
                out.put(new JSONObject().put("msgId", m.optInt("id")).put("msgTitle", m.optString("title"))
                        .put("msgContent", m.optString("content")).put("msgTime", m.optString("createTime"))
                        .put("infoType", m.optInt("infoType")).put("jumpUrl", m.optString("jumpUrl")));
            }
            return ok(StubServer.page(out, req));
        });
        s.route("pushLog/getUnreadPushLogNum", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            int n = 0;
            for (JSONObject m : messages(s, req)) {
                n += m.optBoolean("open") ? 0 : 1;
            }
            return ok(new JSONObject().put("message", n));
        });
        s.route("pushLog/updatePushLogOpen", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            List<String> ids = Arrays.asList(req.param("ids").split(","));
            for (JSONObject m : rows(s, "pushLogs", "uid", req.uid())) {
                if (ids.contains(m.optString("id"))) {
                    m.put("open", true);
                }
            }
            return ok(null);
        });
    }

    /** Adds (on) or removes the user's row {uid, key} in the table and moves the target's count (upvoteNum when named) by one. */
    private static Object toggle(StubServer s, Request req, String table, String target, String key, boolean on, String refusal, String count) throws JSONException {
        if (s.user(req) == null) {
            return fail(401, "请先登录");
        }
        JSONObject t = s.find(target, "id", req.param(key));
        if (t == null) {
            return fail(500, "内容不存在");
        }
        int at = mine(s, table, key, t.optInt("id"), req.uid());
        if (on == (at >= 0)) {
            return fail(500, refusal);
        }
        if (on) {
            s.table(table).put(new JSONObject().put("uid", req.uid()).put(key, t.optInt("id")).put("createTime", StubServer.now()));
        } else {
            s.table(table).remove(at);
        }
        if (count != null) {
            t.put(count, Math.max(0, t.optInt(count) + (on ? 1 : -1)));
        }
        return ok(null);
    }

    /** The index of the user's row for the id in the table, or -1. */
    private static int mine(StubServer s, String table, String key, int id, String uid) throws JSONException {
        JSONArray t = s.table(table);
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = t.getJSONObject(i);
            if (o.optInt(key) == id && o.optString("uid").equals(uid) && !uid.isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    private static List<JSONObject> rows(StubServer s, String table, String key, String value) throws JSONException {
        JSONArray t = s.table(table);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < t.length(); i++) {
            if (t.getJSONObject(i).optString(key).equals(value)) {
                out.add(t.getJSONObject(i));
            }
        }
        return out;
    }

    /** The user's messages of the requested type (all types when none is sent), newest first. */
    private static List<JSONObject> messages(StubServer s, Request req) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : rows(s, "pushLogs", "uid", req.uid())) {
            if (!req.has("pushType") || m.optString("pushType").equals(req.param("pushType"))) {
                out.add(m);
            }
        }
        out.sort((a, b) -> {
            int d = b.optString("createTime").compareTo(a.optString("createTime"));
            return d != 0 ? d : b.optInt("id") - a.optInt("id");
        });
        return out;
    }
}
