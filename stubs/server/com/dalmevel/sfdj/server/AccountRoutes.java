// Stand-in backend: account and "我的" (registration, password, collections).
package com.dalmevel.sfdj.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.dalmevel.sfdj.server.StubServer.BASE;
import static com.dalmevel.sfdj.server.StubServer.fail;
import static com.dalmevel.sfdj.server.StubServer.ok;

public class AccountRoutes {

    public static void register(StubServer s) {
        s.route("regist/registUser", req -> {
            if (s.find("users", "workNo", req.param("workNo")) != null) {
                return fail(500, "该工号已注册");
            }
            JSONObject org = s.find("orgs", "id", req.param("orgId"));
            JSONObject type = ProfileRoutes.dict(s, "usertype", req.param("userType"));
            if (org == null || type == null) {
                return fail(500, "所属支部或政治面貌不存在");
            }
            s.table("users").put(new JSONObject().put("id", s.nextId("users")).put("workNo", req.param("workNo"))
                    .put("password", req.param("password")).put("realName", req.param("realName")).put("sex", req.param("sex"))
                    .put("mobile", req.param("mobile")).put("orgId", org.optInt("id")).put("orgName", org.optString("name"))
                    .put("userType", type.optInt("id")).put("userTypeName", type.optString("name"))
                    .put("headImgUrl", "").put("roleIds", "").put("ischeck", false).put("isapply", false));
            return ok(null);
        });
        s.route("regist/updPassword", req -> {
            JSONObject u = s.user(req);
            if (u == null) {
                return fail(401, "请先登录");
            }
            if (!u.optString("password").equalsIgnoreCase(req.param("oldPassword"))) {
                return fail(500, "旧密码错误");
            }
            u.put("password", req.param("newPassword"));
            return StubServer.reply(200, "密码修改成功", null);
        });
        // The article screen's collect state (shared with the article screen's routes).
        s.route("infoCollect/listCollect", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            List<JSONObject> mine = new ArrayList<>();
            JSONArray t = s.table("collects");
            for (int i = 0; i < t.length(); i++) {
                if (t.getJSONObject(i).optString("uid").equals(req.uid())) {
                    mine.add(t.getJSONObject(i));
                }
            }
            mine.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
            JSONArray out = new JSONArray();
            for (JSONObject c : mine) {
                JSONObject n = StubServer.copy(s.find("news", "id", c.optInt("infoId")));
                if (!n.has("detailUrl")) {
                    n.put("detailUrl", BASE + "/shf-dangjian-console/web/info/infoDetail?infoId=" + n.optInt("id"));
                }
                out.put(n);
            }
            return out.length() == 0 ? fail(306, "暂无数据") : ok(StubServer.page(out, req));
        });
    }
}
