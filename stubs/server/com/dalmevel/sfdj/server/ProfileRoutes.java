// Stand-in backend: profile (dictionaries, organisations, groups, user update, avatar), gift QR collection, yearly promises.
package com.dalmevel.sfdj.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.dalmevel.sfdj.server.StubServer.fail;
import static com.dalmevel.sfdj.server.StubServer.ok;

public class ProfileRoutes {

    public static void register(StubServer s) {
        s.route("dictionaryApi/dictMunu", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject d : rows(s, "dictionary", "dict", req.param("dict"))) {
                out.put(StubServer.copy(d, "dict"));
            }
            return out.length() == 0 ? fail(306, "暂无数据") : ok(out);
        });
        s.route("orgInfoApi/orgInfoList", req -> s.table("orgs").length() == 0 ? fail(306, "暂无党组织") : ok(StubServer.page(s.table("orgs"), req)));
        s.route("group/groupList", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject g : rows(s, "groups", "orgId", req.param("orgId"))) {
                out.put(new JSONObject().put("id", g.optInt("id")).put("name", g.optString("name")));
            }
            return out.length() == 0 ? fail(306, "该支部暂无党小组") : ok(out);
        });
        s.route("userInfoApi/updUserInfo", req -> {
            JSONObject u = s.user(req);
            if (u == null) {
                return fail(401, "请先登录");
            }
            if (req.has("realName") && req.param("realName").trim().isEmpty()) {
                return fail(500, "姓名不能为空");
            }
            if (req.has("mobile") && !req.param("mobile").matches("1\\d{10}")) {
                return fail(500, "手机号码格式不正确");
            }
            for (String k : new String[]{"birthday", "joinPartyDate", "realJoinPartyDate"}) {
                if (req.has(k) && !req.param(k).isEmpty() && !req.param(k).matches("(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{6}")) {
                    return fail(500, "日期格式不正确: " + req.param(k));
                }
            }
            for (String k : new String[]{"realName", "sex", "mobile", "tel", "job", "honor"}) {
                if (req.has(k)) {
                    u.put(k, req.param(k));
                }
            }
            for (String k : new String[]{"birthday", "joinPartyDate", "realJoinPartyDate"}) {
                if (req.has(k)) {
                    String v = req.param(k);
                    u.put(k, v.isEmpty() ? "" : v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6, 8));
                }
            }
            named(s, u, req, "workIn", "job");
            named(s, u, req, "userType", "usertype");
            named(s, u, req, "diploma", "diploma");
            named(s, u, req, "nation", "nation");
            if (req.has("sort")) {
                u.put("sort", req.intParam("sort", 0));
            }
            if (req.has("orgId")) {
                JSONObject org = s.find("orgs", "id", req.param("orgId"));
                if (org == null) {
                    return fail(500, "所属组织不存在");
                }
                u.put("orgId", org.optInt("id")).put("orgName", org.optString("name"));
            }
            if (req.has("groupId")) {
                JSONObject g = s.find("groups", "id", req.param("groupId"));
                boolean inOrg = g != null && g.optInt("orgId") == u.optInt("orgId");
                u.put("groupId", inOrg ? req.param("groupId") : "0").put("groupName", inOrg ? g.optString("name") : "");
            }
            return ok(null);
        });
        s.route("userInfoApi/uploadHeadImg", req -> {
            JSONObject u = s.user(req);
            if (u == null) {
                return fail(401, "请先登录");
            }
            if (!req.files.containsKey("file")) {
                return fail(500, "请选择图片");
            }
            u.put("headImgUrl", s.keep("head-" + req.uid(), req.files.get("file").get(0)));
            return ok(new JSONObject().put("fileName", u.optString("headImgUrl")));
        });
        s.route("integral/updStat", req -> {
            JSONObject admin = s.find("users", "id", req.param("updateUid"));
            if (admin == null || !("," + admin.optString("roleIds") + ",").contains(",14,")) {
                return fail(500, "您没有权限");
            }
            JSONObject log = s.find("giftLog", "id", req.param("id"));
            if (log == null) {
                return fail(500, "兑换记录不存在");
            }
            if (log.optInt("stat") == 1) {
                return fail(500, "该礼品已领取");
            }
            log.put("stat", 1).put("updateUid", req.param("updateUid")).put("update_time", StubServer.now());
            return ok(null);
        });
        s.route("userPromise/isAllFinish", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            List<JSONObject> mine = rows(s, "promises", "uid", req.uid());
            mine.sort((a, b) -> year(b).compareTo(year(a)));
            JSONArray out = new JSONArray();
            for (JSONObject p : mine) {
                out.put(new JSONObject().put("year", year(p)).put("promise", p.optString("promise"))
                        .put("report", p.optString("report")).put("schedule", p.optInt("schedule"))
                        .put("cnStatus", p.optInt("cnStatus")).put("zjStatus", p.optInt("zjStatus", -1)));
            }
            return out.length() == 0 ? fail(306, "暂无数据") : ok(StubServer.page(out, req));
        });
        s.route("userPromise/addPromise", req -> {
            JSONObject u = s.user(req);
            String year = req.has("year") ? req.param("year") : StubServer.today().substring(0, 4);
            if (u == null) {
                return fail(401, "请先登录");
            } else if (req.param("promise").trim().isEmpty()) {
                return fail(500, "承诺内容不能为空");
            } else if (promise(s, req.uid(), year) != null) {
                return fail(500, year + "年的承诺已提交");
            }
            s.table("promises").put(new JSONObject().put("id", s.nextId("promises")).put("uid", req.uid()).put("year", year)
                    .put("promise", req.param("promise")).put("create_time", StubServer.now()).put("update_user", u.optString("realName"))
                    .put("cnStatus", 0).put("report", "").put("schedule", 0).put("zjStatus", -1));
            return ok(null);
        });
        s.route("userPromise/updPromise", req -> {
            JSONObject p = promise(s, req.uid(), req.param("year"));
            if (p == null) {
                return fail(500, "没有" + req.param("year") + "年的承诺");
            } else if (req.param("promise").trim().isEmpty()) {
                return fail(500, "承诺内容不能为空");
            }
            p.put("promise", req.param("promise")).put("cnStatus", 0);
            return ok(null);
        });
        Route report = req -> {
            boolean add = req.path.endsWith("addReport");
            String year = req.has("year") ? req.param("year") : StubServer.today().substring(0, 4);
            JSONObject p = promise(s, req.uid(), year);
            int schedule = req.intParam("schedule", -1);
            if (p == null) {
                return fail(500, "请先提交" + year + "年的承诺");
            } else if (add && !p.optString("report").isEmpty()) {
                return fail(500, year + "年的总结已提交");
            } else if (req.param("report").trim().isEmpty()) {
                return fail(500, "总结内容不能为空");
            } else if (schedule < 0 || schedule > 2) {
                return fail(500, "请选择完成情况");
            }
            p.put("report", req.param("report")).put("schedule", schedule).put("zjStatus", 0);
            if (add) {
                p.put("cnStatus", 0);
            }
            return ok(null);
        };
        s.route("userPromise/addReport", report);
        s.route("userPromise/updReport", report);
    }

    /** The item of the named dictionary with the id, or null. */
    static JSONObject dict(StubServer s, String dict, Object id) throws JSONException {
        for (JSONObject d : rows(s, "dictionary", "dict", dict)) {
            if (d.optString("id").equals(String.valueOf(id))) {
                return d;
            }
        }
        return null;
    }

    /** The rows of the table whose key equals value (compared as text). */
    static List<JSONObject> rows(StubServer s, String table, String key, String value) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray t = s.table(table);
        for (int i = 0; i < t.length(); i++) {
            if (t.getJSONObject(i).optString(key).equals(value)) {
                out.add(t.getJSONObject(i));
            }
        }
        return out;
    }

    /** Stores the dictionary id sent under key, with its name as key + "Name". */
    private static void named(StubServer s, JSONObject u, Request req, String key, String dict) throws JSONException {
        if (req.has(key)) {
            for (JSONObject d : rows(s, "dictionary", "dict", dict)) {
                if (d.optString("id").equals(req.param(key))) {
                    u.put(key, d.optInt("id")).put(key + "Name", d.optString("name"));
                }
            }
        }
    }

    private static String year(JSONObject p) {
        return p.has("year") ? p.optString("year") : p.optString("create_time").substring(0, 4);
    }

    private static JSONObject promise(StubServer s, String uid, String year) throws JSONException {
        for (JSONObject p : rows(s, "promises", "uid", uid)) {
            if (year(p).equals(year)) {
                return p;
            }
        }
        return null;
    }
}
