// Stand-in backend: org structure (framework, departments, leaders, sub-branches), party honours, a branch's news.
package com.dalmevel.sfdj.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static com.dalmevel.sfdj.server.StubServer.fail;
import static com.dalmevel.sfdj.server.StubServer.ok;

public class OrgRoutes {

    public static void register(StubServer s) {
        // orgs rows: {id, name, type 0 committee / 1 general branch / 2 direct branch / 3 branch, parentId, group, count, leaderId (the leaders row who looks after it)}
        s.route("orgInfoApi/orgFramework", req -> {
            int type = req.intParam("type", 0);
            JSONArray orgs = s.table("orgs");
            if (type == 0) {
                JSONArray out = new JSONArray();
                for (JSONObject o : DzzbRoutes.branches(s)) {
                    out.put(new JSONObject().put("id", o.optInt("id")).put("name", o.optString("name")));
                }
                return ok(out);
            }
            Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
            for (int i = 0; i < orgs.length(); i++) {
                JSONObject o = orgs.getJSONObject(i);
                if (o.optInt("type") == type) {
                    groups.computeIfAbsent(o.optString("group"), k -> new ArrayList<>()).add(o);
                }
            }
            return ok(grouped(groups));
        });
        s.route("orgInfoApi/orgUserInfos", req -> ok(s.table("deptUsers")));
        s.route("orgInfoApi/orgInfoLeaderList", req -> {
            List<JSONObject> out = new ArrayList<>();
            JSONArray leaders = s.table("orgLeaders");
            for (int i = 0; i < leaders.length(); i++) {
                JSONObject l = leaders.getJSONObject(i);
                if (l.optString("orgId").equals(req.param("oid"))) {
                    out.add(l);
                }
            }
            out.sort((a, b) -> a.optInt("titleType") - b.optInt("titleType"));
            return ok(new JSONArray(out));
        });
        s.route("orgInfoApi/listSubOrg", req -> subOrgs(s, req, false));
        s.route("orgInfoApi/listLeaderSubOrg", req -> subOrgs(s, req, true));

        // partyHonors rows: {type 7001 member / 7002 organisation / 7003 party worker, year, level (honorLevels id), tagName, realName}
        s.route("honor/yearList", req -> {
            TreeSet<String> years = new TreeSet<>();
            JSONArray honors = s.table("partyHonors");
            for (int i = 0; i < honors.length(); i++) {
                years.add(honors.getJSONObject(i).optString("year"));
            }
            JSONArray out = new JSONArray();
            for (String y : years.descendingSet()) {
                out.put(new JSONObject().put("id", y).put("name", y + "年"));
            }
            return ok(out);
        });
        s.route("honor/honorList", req -> {
            String year = req.param("year"), level = req.param("level"), key = req.param("keyword").trim();
            JSONArray honors = s.table("partyHonors");
            JSONArray levels = s.table("honorLevels");
            TreeSet<String> years = new TreeSet<>();
            List<JSONObject> hits = new ArrayList<>();
            for (int i = 0; i < honors.length(); i++) {
                JSONObject h = honors.getJSONObject(i);
                if (h.optString("type").equals(req.param("type")) && all(year, h.optString("year")) && all(level, h.optString("level"))
                        && (key.isEmpty() || h.optString("realName").contains(key) || h.optString("tagName").contains(key))) {
                    hits.add(h);
                    years.add(h.optString("year"));
                }
            }
            JSONArray out = new JSONArray();
            for (String y : years.descendingSet()) {
                JSONArray levelList = new JSONArray();
                for (int i = 0; i < levels.length(); i++) {
                    Map<String, JSONArray> tags = new LinkedHashMap<>();
                    for (JSONObject h : hits) {
                        if (h.optString("year").equals(y) && h.optInt("level") == levels.getJSONObject(i).optInt("id")) {
                            tags.computeIfAbsent(h.optString("tagName"), k -> new JSONArray()).put(new JSONObject().put("realName", h.optString("realName")));
                        }
                    }
                    if (!tags.isEmpty()) {
                        JSONArray categoryList = new JSONArray();
                        for (Map.Entry<String, JSONArray> e : tags.entrySet()) {
                            categoryList.put(new JSONObject().put("tagName", e.getKey()).put("userList", e.getValue()));
                        }
                        levelList.put(new JSONObject().put("level", levels.getJSONObject(i).optString("name")).put("categoryList", categoryList));
                    }
                }
                out.put(new JSONObject().put("year", y).put("levelList", levelList));
            }
            return ok(out);
        });
    }

    /** "0" or "" asks for all. */
    private static boolean all(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals("0") || wanted.equals(value);
    }

    /** The branches under org oid, in one group named after it; a leader's contact org shows only the branches he is linked to. */
    private static JSONObject subOrgs(StubServer s, Request req, boolean byLeader) throws JSONException {
        JSONObject parent = s.find("orgs", "id", req.param("oid"));
        if (parent == null) {
            return fail(500, "组织不存在");
        }
        List<JSONObject> children = new ArrayList<>();
        JSONArray orgs = s.table("orgs");
        for (int i = 0; i < orgs.length(); i++) {
            JSONObject o = orgs.getJSONObject(i);
            if (o.optInt("parentId") == parent.optInt("id")
                    && (!byLeader || req.intParam("isInner", 0) == 1 || o.optString("leaderId").equals(req.param("leaderId")))) {
                children.add(o);
            }
        }
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        if (!children.isEmpty()) {
            groups.put(parent.optString("name"), children);
        }
        return ok(grouped(groups));
    }

    /** [{name, list:[{id, name, count}]}] */
    static JSONArray grouped(Map<String, List<JSONObject>> groups) throws JSONException {
        JSONArray out = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> g : groups.entrySet()) {
            JSONArray list = new JSONArray();
            for (JSONObject o : g.getValue()) {
                list.put(new JSONObject().put("id", o.optInt("id")).put("name", o.optString("name")).put("count", o.optInt("count")));
            }
            out.put(new JSONObject().put("name", g.getKey()).put("list", list));
        }
        return out;
    }
}
