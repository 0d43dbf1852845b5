// Stand-in backend: points (sign-in, history, gifts, exchange records), honours and branch members.
package com.dalmevel.sfdj.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.dalmevel.sfdj.server.StubServer.fail;
import static com.dalmevel.sfdj.server.StubServer.ok;
import static com.dalmevel.sfdj.server.StubServer.reply;

public class PointsRoutes {

    public static void register(StubServer s) {
        s.route("integral/addIntegral", req -> {
            JSONObject u = s.user(req);
            if (u == null) {
                return fail(401, "请先登录");
            }
            JSONObject task = s.find("integralTasks", "id", req.param("taskId"));
            if (task == null) {
                return fail(500, "任务不存在");
            }
            if (StartRoutes.todayCount(s, req.uid(), task.optInt("id")) >= task.optInt("limit")) {
                return fail(500, "今日" + task.optString("name") + "已完成");
            }
            log(s, req.uid(), task.optInt("id"), task.optInt("score"), 0, task.optString("name"));
            return reply(200, "积分+" + task.optInt("score"), null);
        });
        s.route("integral/integralGetList", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            List<JSONObject> rows = rows(s.table("integralLog"), "uid", req.uid());
            rows.removeIf(r -> r.optInt("opType") != req.intParam("opType", 0));
            if (rows.isEmpty()) {
                return fail(306, "暂无数据");
            }
            rows.sort(Comparator.comparing((JSONObject r) -> r.optString("createTime")).thenComparing(r -> r.optInt("id")).reversed());
            JSONArray list = new JSONArray();
            JSONArray page = StubServer.page(new JSONArray(rows), req);
            for (int i = 0; i < page.length(); i++) {
                JSONObject r = page.getJSONObject(i);
                list.put(new JSONObject().put("description", r.optString("description")).put("createTime", r.optString("createTime"))
                        .put("integral", r.optInt("integral")));
            }
            return ok(new JSONObject().put("totalIntegral", StartRoutes.totalIntegral(s, req.uid())).put("list", list));
        });
        s.route("integral/giftList", req -> s.table("gifts").length() == 0 ? fail(306, "暂无数据") : ok(StubServer.page(s.table("gifts"), req)));
        s.route("integral/integralGift", req -> {
            JSONObject u = s.user(req);
            if (u == null) {
                return fail(401, "请先登录");
            }
            JSONObject gift = s.find("gifts", "id", req.param("giftId"));
            if (gift == null) {
                return fail(500, "礼品不存在");
            }
            if (gift.optInt("num") <= 0) {
                return fail(500, "该礼品已兑完");
            }
            int cost = gift.optInt("integral");
            if (StartRoutes.totalIntegral(s, req.uid()) < cost) {
                return fail(500, "积分不足，无法兑换");
            }
            gift.put("num", gift.optInt("num") - 1);
            log(s, req.uid(), 0, cost, 1, "兑换" + gift.optString("product"));
            s.table("giftLog").put(new JSONObject().put("id", s.nextId("giftLog")).put("uid", req.uid()).put("giftId", gift.optInt("id"))
                    .put("integral", cost).put("realName", u.optString("realName")).put("product", gift.optString("product"))
                    .put("img", gift.optString("img")).put("detail", "消耗" + cost + "积分").put("create_time", StubServer.now()).put("stat", 0));
            return reply(200, "您已成功兑换" + gift.optString("product") + "，请凭兑换记录中的二维码领取", null);
        });
        s.route("integral/giftLogList", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            List<JSONObject> rows = rows(s.table("giftLog"), "uid", req.uid());
            rows.sort(Comparator.comparing((JSONObject r) -> r.optInt("id")).reversed());
            return rows.isEmpty() ? fail(306, "暂无数据") : ok(StubServer.page(new JSONArray(rows), req));
        });

        s.route("honor/levelList", req -> ok(s.table("honorLevels")));
        s.route("honor/insertHonor", req -> {
            JSONObject u = s.user(req);
            if (u == null) {
                return fail(401, "请先登录");
            }
            JSONObject level = s.find("honorLevels", "id", req.param("level"));
            String time = req.param("honorTime");
            if (level == null) {
                return fail(500, "请选择荣誉层级");
            }
            if (req.param("detail").trim().isEmpty() || !time.matches("\\d{14}")) {
                return fail(500, "荣誉名称和时间不能为空");
            }
            s.table("honors").put(new JSONObject().put("id", s.nextId("honors")).put("uid", req.uid()).put("level", level.optInt("id"))
                    .put("detail", req.param("detail").trim())
                    .put("honorTime", time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8)));
            return reply(200, "提交成功", null);
        });
        s.route("honor/honorOutList", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            List<JSONObject> rows = rows(s.table("honors"), null, null);
            rows.removeIf(r -> req.intParam("type", 0) == 1 && !r.optString("uid").equals(req.uid())
                    || !req.param("level").isEmpty() && !req.param("level").equals("0") && !r.optString("level").equals(req.param("level")));
            rows.sort(Comparator.comparing((JSONObject r) -> r.optString("honorTime")).thenComparing(r -> r.optInt("id")).reversed());
            JSONArray out = new JSONArray();
            JSONArray page = StubServer.page(new JSONArray(rows), req);
            for (int i = 0; i < page.length(); i++) {
                JSONObject r = page.getJSONObject(i);
                JSONObject who = s.find("users", "id", r.optString("uid"));
                JSONObject level = s.find("honorLevels", "id", r.optInt("level"));
                out.put(new JSONObject().put("headImgUrl", who.optString("headImgUrl")).put("realName", who.optString("realName"))
                        .put("orgName", who.optString("orgName")).put("level", level == null ? "" : level.optString("name"))
                        .put("honorTime", r.optString("honorTime")).put("detail", r.optString("detail")));
            }
            return ok(out);
        });

        s.route("orgInfoApi/orgInfoPersonListByI", req -> persons(s, req, true));
        s.route("orgInfoApi/orgInfoPersonListByII", req -> persons(s, req, false));
    }

    /** The party members of branch oid (an empty oid means the user's own branch, where allowed), grouped by branch post. */
    private static Object persons(StubServer s, Request req, boolean ownByDefault) throws JSONException {
        JSONObject u = s.user(req);
        if (u == null) {
            return fail(401, "请先登录");
        }
        String oid = req.param("oid").isEmpty() && ownByDefault ? u.optString("orgId") : req.param("oid");
        if (oid.isEmpty()) {
            return fail(500, "请选择支部");
        }
        List<JSONObject> people = rows(s.table("users"), "orgId", oid);
        people.addAll(rows(s.table("orgPersons"), "orgId", oid));
        people.removeIf(p -> p.optString("userTypeName").equals("群众"));
        people.sort(Comparator.comparing((JSONObject p) -> p.optInt("branchJob", 9)).thenComparing(p -> p.optInt("id")));
        JSONArray out = new JSONArray();
        for (JSONObject p : people) {
            out.put(StubServer.copy(p, "password", "registrationId").put("titleType", p.optInt("branchJob", 9))
                    .put("title", p.optString("branchJobName", "党员")));
        }
        return ok(out);
    }

    /** The table's rows whose key equals value (all rows when key is null). */
    private static List<JSONObject> rows(JSONArray t, String key, String value) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = t.getJSONObject(i);
            if (key == null || o.optString(key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private static void log(StubServer s, String uid, int taskId, int integral, int opType, String description) throws JSONException {
        s.table("integralLog").put(new JSONObject().put("id", s.nextId("integralLog")).put("uid", uid).put("taskId", taskId)
                .put("integral", integral).put("opType", opType).put("description", description).put("createTime", StubServer.now()));
    }
}
