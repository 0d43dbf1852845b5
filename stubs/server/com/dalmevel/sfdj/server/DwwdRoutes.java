// Stand-in backend: 党务问答 (questions and answers), 在线反馈 (suggestions).
package com.dalmevel.sfdj.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dalmevel.sfdj.server.StubServer.fail;
import static com.dalmevel.sfdj.server.StubServer.ok;

public class DwwdRoutes {

    public static void register(StubServer s) {

        s.route("question/listQuestionOfMine", req -> {
            JSONObject u = s.user(req);
            return u == null ? fail(401, "请先登录") : list(s, req, "questions", q -> q.optString("uid").equals(u.optString("id")));
        });
        s.route("question/listQuestion", req -> list(s, req, "questions", q -> true));
        s.route("question/saveQuestion", req -> {
            JSONObject u = s.user(req);
            if (u == null) {
                return fail(401, "请先登录");
            }
            JSONObject type = ProfileRoutes.dict(s, "questiontype", req.param("quesType"));
            if (type == null || req.param("quesTitle").trim().isEmpty() || req.param("quesDetail").trim().isEmpty()) {
                return fail(500, "请填写标题、分类和内容");
            }
            s.table("questions").put(new JSONObject().put("id", s.nextId("questions")).put("uid", u.optString("id"))
                    .put("quesType", type.optInt("id")).put("quesTitle", req.param("quesTitle"))
                    .put("quesDetail", req.param("quesDetail")).put("createTime", StubServer.now()));
            return ok(null);
        });
        s.route("question/listAnswer", req -> {
            JSONArray all = s.table("answers");
            JSONArray out = new JSONArray();
            // Newest first, so a new answer heads the first page.
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject a = all.getJSONObject(i);
                if (a.optString("quesId").equals(req.param("quesId"))) {
                    out.put(new JSONObject().put("id", a.optInt("id")).put("ansDetail", a.optString("ansDetail"))
                            .put("updateTime", a.optString("updateTime")).put("realName", realName(s, a.optString("uid"))));
                }
            }
            JSONArray page = StubServer.page(out, req);
            return page.length() == 0 ? fail(306, "暂无数据") : ok(page);
        });
        s.route("question/saveAnswer", req -> {
            JSONObject u = s.user(req);
            if (u == null) {
                return fail(401, "请先登录");
            }
            JSONObject q = s.find("questions", "id", req.param("quesId"));
            if (q == null) {
                return fail(500, "问题不存在");
            }
            if (!canAnswer(u, operRoleIds(s, q))) {
                return fail(403, "无权回复该问题");
            }
            if (req.param("ansDetail").trim().isEmpty()) {
                return fail(500, "请输入回复内容");
            }
            s.table("answers").put(new JSONObject().put("id", s.nextId("answers")).put("quesId", q.optInt("id"))
                    .put("uid", u.optString("id")).put("ansDetail", req.param("ansDetail")).put("updateTime", StubServer.now()));
            return ok(null);
        });

        s.route("suggestion/listSuggestionOfMine", req -> {
            JSONObject u = s.user(req);
            return u == null ? fail(401, "请先登录") : list(s, req, "suggestions", f -> f.optString("uid").equals(u.optString("id")));
        });
        s.route("suggestion/listShowSuggestion", req -> list(s, req, "suggestions", f -> f.optInt("isShow") == 1));
        s.route("suggestion/listSuggestion", req -> list(s, req, "suggestions", f -> true));
        s.route("suggestion/saveSuggestion", req -> {
            JSONObject u = s.user(req);
            if (u == null) {
                return fail(401, "请先登录");
            }
            JSONObject type = ProfileRoutes.dict(s, "suggestiontype", req.param("sugType"));
            String time = req.param("sugTime");
            if (type == null || !time.matches("\\d{14}") || req.param("sugDetail").trim().length() < 10) {
                return fail(500, "请选择故障时间、问题类型并输入10字以上问题描述");
            }
            int id = s.nextId("suggestions");
            String image = "";
            if (req.files.containsKey("sugImage")) {
                image = s.keep("sug-" + id, req.files.get("sugImage").get(0));
            }
            s.table("suggestions").put(new JSONObject().put("id", id).put("uid", u.optString("id")).put("sugType", type.optInt("id"))
                    .put("sugTime", time.replaceAll("(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)", "$1-$2-$3 $4:$5:$6"))
                    .put("sugTitle", req.param("sugTitle")).put("sugDetail", req.param("sugDetail")).put("sugImage", image)
                    .put("isShow", 0).put("checkStat", 0).put("createTime", StubServer.now()));
            return ok(null);
        });
    }

    interface Filter {
        boolean test(JSONObject row) throws JSONException;
    }

    /** The table's rows that pass, newest first, filled out as the app reads them and paged; an empty page is 306. */
    private static Object list(StubServer s, Request req, String table, Filter filter) throws JSONException {
        JSONArray all = s.table(table);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (filter.test(r)) {
                rows.add(table.equals("questions") ? question(s, r) : suggestion(s, r));
            }
        }
        rows.sort((a, b) -> {
            int d = b.optString("createTime").compareTo(a.optString("createTime"));
            return d != 0 ? d : b.optInt("id") - a.optInt("id");
        });
        JSONArray page = StubServer.page(new JSONArray(rows), req);
        return page.length() == 0 ? fail(306, "暂无数据") : ok(page);
    }

    private static JSONObject question(StubServer s, JSONObject q) throws JSONException {
        JSONObject type = ProfileRoutes.dict(s, "questiontype", q.optInt("quesType"));
        return StubServer.copy(q, "uid").put("createUser", q.optString("uid")).put("realName", realName(s, q.optString("uid")))
                .put("quesTypeName", type == null ? "" : type.optString("name")).put("operRoleIds", operRoleIds(s, q))
                .put("isAnswered", s.find("answers", "quesId", q.optInt("id")) != null);
    }

    private static JSONObject suggestion(StubServer s, JSONObject f) throws JSONException {
        JSONObject type = ProfileRoutes.dict(s, "suggestiontype", f.optInt("sugType"));
        return StubServer.copy(f, "uid").put("createUser", f.optString("uid")).put("createRealName", realName(s, f.optString("uid")))
                .put("sugTypeName", type == null ? "" : type.optString("name"))
                .put("checkRealName", realName(s, f.optString("checkUser")));
    }

    /** The roles that may answer a question: those of its category. */
    private static String operRoleIds(StubServer s, JSONObject q) throws JSONException {
        JSONObject type = ProfileRoutes.dict(s, "questiontype", q.optInt("quesType"));
        return type == null ? "" : type.optString("operRoleIds");
    }

    private static boolean canAnswer(JSONObject user, String operRoleIds) {
        List<String> ops = Arrays.asList(operRoleIds.split(","));
        for (String r : user.optString("roleIds").split(",")) {
            if (!r.isEmpty() && ops.contains(r)) {
                return true;
            }
        }
        return false;
    }

    private static String realName(StubServer s, String uid) throws JSONException {
        JSONObject u = uid.isEmpty() ? null : s.find("users", "id", uid);
        return u == null ? "" : u.optString("realName");
    }
}
