// Stand-in backend: the 党(总)支部 hub (branch lists, branch news, 三会一课 page) and the branch funds (经费) applications.
package com.dalmevel.sfdj.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dalmevel.sfdj.server.StubServer.BASE;
import static com.dalmevel.sfdj.server.StubServer.fail;
import static com.dalmevel.sfdj.server.StubServer.ok;

public class DzzbRoutes {

    public static void register(StubServer s) {
        // The branches under each general branch, then the direct branches; a branch's count is its news of today (the new-message dot).
        s.route("index/moduleStrong", req -> {
            Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
            for (JSONObject b : branches(s)) {
                int count = 0;
                for (JSONObject n : orgNews(s, b.optInt("id"))) {
                    count += n.optString("publicationDate").equals(StubServer.today()) ? 1 : 0;
                }
                String group = b.optInt("type") == 2 ? "直属党支部" : s.find("orgs", "id", b.optInt("parentId")).optString("name");
                groups.computeIfAbsent(group, k -> new ArrayList<>()).add(StubServer.copy(b).put("count", count));
            }
            return ok(OrgRoutes.grouped(groups));
        });
        // A category's news (id), else the branch's news (oid), or the user's branch's when neither is sent.
        s.route("categoryInfoApi/categoryInfoToUserInformationList", req -> {
            if (req.has("id")) {
                JSONArray page = StubServer.page(new JSONArray(StartRoutes.news(s, req.intParam("id", -1), false)), req);
                return page.length() == 0 ? fail(306, "暂无数据") : ok(page);
            }
            JSONObject u = s.user(req);
            int org = req.has("oid") ? req.intParam("oid", -1) : u == null ? -1 : u.optInt("orgId");
            List<JSONObject> news = orgNews(s, org);
            return news.isEmpty() ? fail(306, "暂无数据") : ok(StubServer.page(new JSONArray(news), req));
        });
        s.route("w1/Train/Wap/san_hui_yi_ke", req -> {
            JSONObject u = s.user(req);
            int org = req.has("code") && !req.param("code").isEmpty() ? req.intParam("code", -1) : u == null ? -1 : u.optInt("orgId");
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>三会一课</title></head><body><h3>三会一课</h3><ul>");
            JSONArray all = s.table("shykRecords");
            for (int i = 0; i < all.length(); i++) {
                JSONObject r = all.getJSONObject(i);
                if (r.optInt("orgId") == org) {
                    html.append("<li>").append(r.optString("date")).append(" ").append(r.optString("type")).append("：").append(r.optString("title")).append("</li>");
                }
            }
            return html.append("</ul></body></html>").toString();
        });

        s.route("paydues/payduesListOfMine", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            return ok(StubServer.page(payDues(s, row -> row.optString("uid").equals(req.uid())), req));
        });
        // To review: the reviewer's branch's applications.
        s.route("paydues/payduesList", req -> {
            JSONObject u = s.user(req);
            if (u == null || !u.optBoolean("ischeck")) {
                return fail(403, "您无此权限查看！");
            }
            return ok(StubServer.page(payDues(s, row -> row.optInt("orgId") == u.optInt("orgId")), req));
        });
        s.route("paydues/payduesListOfAll", req -> {
            JSONObject u = s.user(req);
            if (u == null || !Arrays.asList(u.optString("roleIds").split(",")).contains("13")) {
                return fail(403, "您无此权限查看！");
            }
            return ok(StubServer.page(payDues(s, row -> true), req));
        });
        s.route("paydues/savePayDues", req -> {
            JSONObject u = s.user(req);
            if (u == null || !u.optBoolean("isapply")) {
                return fail(403, "您无此权限申请！");
            }
            JSONObject row = new JSONObject().put("id", s.nextId("payDues")).put("uid", req.uid())
                    .put("createTime", StubServer.now()).put("operator", u.optString("realName"))
                    .put("operateImageUrl", u.optString("headImgUrl")).put("attaches", new JSONArray());
            String error = fill(s, row, req);
            if (error != null) {
                return fail(500, error);
            }
            s.table("payDues").put(row);
            return ok(null);
        });
        // A refused application, edited by its applicant: kept attachments (fileIds) plus the new files; it waits for review again.
        s.route("paydues/updatePayDues", req -> {
            JSONArray t = s.table("payDues");
            int at = -1;
            for (int i = 0; i < t.length(); i++) {
                at = t.getJSONObject(i).optString("id").equals(req.param("id")) ? i : at;
            }
            if (at < 0 || !t.getJSONObject(at).optString("uid").equals(req.uid())) {
                return fail(500, "申请不存在");
            }
            JSONObject row = t.getJSONObject(at);
            if (row.optInt("stat") != 2) {
                return fail(500, "只能修改未通过的申请");
            }
            List<String> keep = Arrays.asList(req.param("fileIds").split(","));
            JSONArray old = row.getJSONArray("attaches");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < old.length(); i++) {
                if (keep.contains(old.getJSONObject(i).optString("id"))) {
                    kept.put(old.getJSONObject(i));
                }
            }
            JSONObject edited = StubServer.copy(row).put("attaches", kept).put("stat", 0).put("checkStata", 0)
                    .put("checkReplya", "").put("checkTimea", "").put("checkTime", "");
            String error = fill(s, edited, req);
            if (error != null) {
                return fail(500, error);
            }
            t.put(at, edited);
            return ok(null);
        });
        s.route("paydues/updateCheckStatById", req -> {
            JSONObject u = s.user(req);
            if (u == null || !u.optBoolean("ischeck")) {
                return fail(403, "您无此权限审核！");
            }
            JSONObject row = s.find("payDues", "id", req.param("id"));
            int stat = req.intParam("stat", -1);
            if (row == null) {
                return fail(500, "申请不存在");
            }
            if (row.optInt("stat") != 0) {
                return fail(500, "该申请已审核");
            }
            if (stat != 1 && stat != 2) {
                return fail(500, "审核状态有误");
            }
            if (stat == 2 && req.param("checkReply").trim().isEmpty()) {
                return fail(500, "请填写审批意见");
            }
            String now = StubServer.now();
            row.put("stat", stat).put("checkStata", stat).put("checkTimea", now).put("checkReplya", req.param("checkReply").trim())
                    .put("leadera", u.optString("realName")).put("leaderaImageUrl", u.optString("headImgUrl"))
                    .put("checkUser", u.optString("realName")).put("checkTime", now);
            return ok(null);
        });
    }

    /** Checks and copies the form (branch, matter, target, projects, new files) into the row; the error, or null. */
    private static String fill(StubServer s, JSONObject row, Request req) throws Exception {
        JSONObject org = null;
        for (JSONObject b : branches(s)) {
            org = b.optString("id").equals(req.param("orgId")) ? b : org;
        }
        if (org == null) {
            return "请选择支部信息";
        }
        if (req.param("matter").trim().isEmpty() || req.param("target").trim().isEmpty()) {
            return "请输入使用事由和使用对象";
        }
        JSONArray projects;
        try {
            projects = new JSONArray(req.param("projects"));
        } catch (JSONException e) {
            return "经费支出明细有误";
        }
        if (projects.length() == 0) {
            return "经费支出明细不能为空";
        }
        double total = 0;
        for (int i = 0; i < projects.length(); i++) {
            JSONObject p = projects.getJSONObject(i);
            total += p.optDouble("money") * p.optInt("number");
        }
        row.put("orgId", org.optInt("id")).put("orgName", org.optString("name")).put("matter", req.param("matter"))
                .put("target", req.param("target")).put("projects", projects).put("total", Math.round(total * 100) / 100.0);
        for (Request.Part file : req.files.getOrDefault("files", new ArrayList<>())) {
            int id = nextAttachId(s);
            row.getJSONArray("attaches").put(new JSONObject().put("id", id).put("attachName", s.keep("paydues-" + id, file))
                    .put("createTime", StubServer.now()));
        }
        return null;
    }

    private static int nextAttachId(StubServer s) throws JSONException {
        JSONArray all = s.table("payDues");
        int max = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONArray a = all.getJSONObject(i).optJSONArray("attaches");
            for (int j = 0; a != null && j < a.length(); j++) {
                max = Math.max(max, a.getJSONObject(j).optInt("id"));
            }
        }
        for (String name : s.files.keySet()) {
            max = name.startsWith("paydues-") ? Math.max(max, Integer.parseInt(name.split("-")[1])) : max;
        }
        return max + 1;
    }

    interface RowFilter {
        boolean test(JSONObject row) throws JSONException;
    }

    /** The applications that pass the filter, newest first. */
    private static JSONArray payDues(StubServer s, RowFilter filter) throws JSONException {
        JSONArray all = s.table("payDues");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (filter.test(all.getJSONObject(i))) {
                out.add(StubServer.copy(all.getJSONObject(i), "uid"));
            }
        }
        out.sort((a, b) -> {
            int d = b.optString("createTime").compareTo(a.optString("createTime"));
            return d != 0 ? d : b.optInt("id") - a.optInt("id");
        });
        return new JSONArray(out);
    }

    /** The branches (orgs of type 2 direct and 3): the funds form's picker (orgInfoApi/orgFramework type 0) and its check. */
    static List<JSONObject> branches(StubServer s) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray orgs = s.table("orgs");
        for (int i = 0; i < orgs.length(); i++) {
            if (orgs.getJSONObject(i).optInt("type") >= 2) {
                out.add(orgs.getJSONObject(i));
            }
        }
        return out;
    }

    /** The branch's news, newest first, each with its detail page. */
    private static List<JSONObject> orgNews(StubServer s, int org) throws JSONException {
        JSONArray all = s.table("orgNews");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.optInt("orgId") == org) {
                out.add(StubServer.copy(n).put("detailUrl", BASE + "/shf-dangjian-console/web/info/infoDetail?infoId=" + n.optInt("id")));
            }
        }
        out.sort((a, b) -> b.optString("publicationDate").compareTo(a.optString("publicationDate")));
        return out;
    }
}
