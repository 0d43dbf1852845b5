// Stand-in backend: the start path (home, category lists, banners, points tasks, splash, update, login, user).
package com.dalmevel.sfdj.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.dalmevel.sfdj.server.StubServer.BASE;
import static com.dalmevel.sfdj.server.StubServer.fail;
import static com.dalmevel.sfdj.server.StubServer.ok;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StartRoutes {

    public static void register(StubServer s) {
        s.route("index/module", req -> {
            JSONArray modules = s.table("homeModules");
            JSONArray out = new JSONArray();
            for (int i = 0; i < modules.length(); i++) {
                JSONObject m = modules.getJSONObject(i);
                List<JSONObject> news = news(s, m.optInt("categoryId"), false);
                JSONArray data = new JSONArray();
                for (int j = 0; j < news.size() && j < m.optInt("size", 3); j++) {
                    data.put(news.get(j));
                }
                out.put(new JSONObject().put("id", m.optInt("id")).put("title", m.optString("title")).put("data", data));
            }
            return ok(out);
        });
        s.route("categoryInfoApi/categoryInfoToInformationList", req -> {
            List<JSONObject> news = news(s, req.intParam("id", -1), false);
            // a column split by valueType (党建增值服务 501) lists only the asked kind
            news.removeIf(n -> req.has("valueType") && n.optInt("valueType") != req.intParam("valueType", 0));
            return news.isEmpty() ? fail(306, "暂无数据") : ok(StubServer.page(new JSONArray(news), req));
        });
        s.route("categoryInfoApi/categoryInfoToInformationBannerList", req ->
                ok(new JSONArray(news(s, req.intParam("id", -1), true))));
        s.route("integral/integralList", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            JSONArray tasks = s.table("integralTasks");
            JSONArray list = new JSONArray();
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject t = tasks.getJSONObject(i);
                int left = Math.max(0, t.optInt("limit") - todayCount(s, req.uid(), t.optInt("id")));
                list.put(new JSONObject().put("id", t.optInt("id")).put("task", t.optString("task")).put("num", left)
                        .put("description", t.optString("name") + "：每次" + t.optInt("score") + "分，每日" + t.optInt("limit") + "次"));
            }
            return ok(new JSONObject().put("list", list).put("totalIntegral", totalIntegral(s, req.uid()))
                    .put("isSign", todayCount(s, req.uid(), 1) == 0));
        });
        s.route("columInfoApi/shImageDetail", req -> {
            JSONObject splash = s.db.getJSONObject("splash");
            return ok(new JSONObject().put("id", splash.optInt("id")).put("fileUrl", BASE + "/files/" + splash.optString("file")));
        });
        s.route("versionNew/info", req -> {
            JSONObject v = s.db.getJSONObject("version");
            s.files.put(v.optString("file"), apk(v));
            return ok(new JSONObject().put("versionCode", v.optInt("versionCode")).put("versionName", v.optString("versionName"))
                    .put("description", v.optString("description")).put("downloadUrl", BASE + "/files/" + v.optString("file")));
        });
        s.route("login", req -> {
            if (!req.method.equals("POST")) {
                return fail(405, "登录须以POST提交");
            }
            JSONObject u = s.find("users", "workNo", req.param("workNo").trim());
            if (u == null || !u.optString("password").equalsIgnoreCase(req.param("password"))) {
                return fail(500, "工号或密码错误");
            }
            return ok(StubServer.copy(u, "password", "registrationId"));
        });
        s.route("user/checkRegistrationId", req -> {
            JSONObject u = s.user(req);
            if (u == null) {
                return fail(401, "请先登录");
            }
            u.put("registrationId", req.param("registrationId"));
            return ok(null);
        });
        s.route("user/getUserInfoByUId", req -> {
            JSONObject u = s.find("users", "id", req.has("nsuid") ? req.param("nsuid") : req.uid());
            return u == null ? fail(500, "用户不存在") : ok(StubServer.copy(u, "password", "registrationId"));
        });
        s.route("userPromise/hasCurYearPro", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            JSONArray all = s.table("promises");
            int status = 1;
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                if (p.optString("uid").equals(req.uid()) && p.optString("create_time").startsWith(StubServer.today().substring(0, 4))) {
                    status = 0;
                }
            }
            return ok(new JSONObject().put("status", status));
        });
    }

    /** The category's news (or only its banners), newest first, each with its detail page URL. */
    static List<JSONObject> news(StubServer s, int categoryId, boolean banners) throws JSONException {
        JSONArray all = s.table("news");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.optInt("categoryId") == categoryId && (!banners || n.optBoolean("banner"))) {
                JSONObject c = StubServer.copy(n);
                if (!c.has("detailUrl")) {
                    c.put("detailUrl", BASE + "/shf-dangjian-console/web/info/infoDetail?infoId=" + n.optInt("id"));
                }
                out.add(c);
            }
        }
        out.sort((a, b) -> {
            int d = b.optString("publicationDate").compareTo(a.optString("publicationDate"));
            return d != 0 ? d : b.optInt("id") - a.optInt("id");
        });
        return out;
    }

    /** How often the user earned points for the task today (integralLog rows {uid, taskId, integral, opType 0 earned / 1 spent, createTime}). */
    static int todayCount(StubServer s, String uid, int taskId) throws JSONException {
        JSONArray log = s.table("integralLog");
        int n = 0;
        for (int i = 0; i < log.length(); i++) {
            JSONObject e = log.getJSONObject(i);
            if (e.optString("uid").equals(uid) && e.optInt("taskId") == taskId && e.optString("createTime").startsWith(StubServer.today())) {
                n++;
            }
        }
        return n;
    }

    static int totalIntegral(StubServer s, String uid) throws JSONException {
        JSONArray log = s.table("integralLog");
        int total = 0;
        for (int i = 0; i < log.length(); i++) {
            JSONObject e = log.getJSONObject(i);
            if (e.optString("uid").equals(uid)) {
                total += e.optInt("opType") == 1 ? -e.optInt("integral") : e.optInt("integral");
            }
        }
        return total;
    }

    /** The offered package: a zip naming its version. */
    private static byte[] apk(JSONObject v) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write((v.optString("versionName") + " (" + v.optInt("versionCode") + ")").getBytes(UTF_8));
        }
        return out.toByteArray();
    }
}
