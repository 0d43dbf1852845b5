// Stand-in backend: meetings and sign-in (PHP Train/Api), the company party committee's leaders.
package com.dalmevel.sfdj.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.dalmevel.sfdj.server.StubServer.BASE;
import static com.dalmevel.sfdj.server.StubServer.fail;
import static com.dalmevel.sfdj.server.StubServer.ok;

public class QdGsdwRoutes {

    private static final String WAP = BASE + "/sfapp/index.php?s=/w1/Train/Wap/";

    public static void register(StubServer s) {
        // time=yyyy-MM-dd: that day's meetings; code 0 when there are none.
        s.route("w1/Train/Api/get_day_info_meetingList2", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            JSONArray out = new JSONArray();
            for (JSONObject m : meetings(s, req.uid())) {
                if (m.getString("train_start_time").startsWith(req.param("time"))) {
                    out.put(m);
                }
            }
            return out.length() == 0 ? StubServer.reply(0, "当天没有会议", new JSONArray()) : ok(out);
        });
        // startTime/endTime: epoch milliseconds (the days they fall on, both included), optional trainName, page (ten a page).
        s.route("w1/Train/Api/search", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            LocalDate from;
            LocalDate to;
            try {
                from = day(Long.parseLong(req.param("startTime")));
                to = day(Long.parseLong(req.param("endTime")));
            } catch (NumberFormatException e) {
                return fail(0, "请选择查询时间");
            }
            JSONArray out = new JSONArray();
            for (JSONObject m : meetings(s, req.uid())) {
                LocalDate d = LocalDate.parse(m.getString("train_start_time").substring(0, 10));
                if (!d.isBefore(from) && !d.isAfter(to) && m.getString("train_name").contains(req.param("trainName"))) {
                    out.put(row(m, m.getString("detail_url")));
                }
            }
            return ok(page(out, req));
        });
        // The meetings not yet ended, with the user's leave state (ten a page); a row opens the leave page.
        s.route("w1/Train/Api/get_leave", req -> {
            if (s.user(req) == null) {
                return fail(401, "请先登录");
            }
            JSONArray out = new JSONArray();
            for (JSONObject m : meetings(s, req.uid())) {
                if (!m.getString("time_status").equals("1")) {
                    out.put(row(m, WAP + "qingjia&id=" + m.getInt("id")));
                }
            }
            return ok(page(out, req));
        });
        s.route("w1/Train/Wap/*", req -> {
            JSONObject m = s.find("meetings", "id", req.param("id"));
            return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + (m == null ? req.path : m.optString("train_name"))
                    + "</h3><p>" + req.path.substring("w1/Train/Wap/".length()) + "</p></body></html>";
        });
        s.route("partyOrgApi/listLeader", req -> {
            JSONArray leaders = s.table("leaders");
            return leaders.length() == 0 ? fail(306, "暂无数据") : ok(leaders);
        });
    }

    /**
     * Every meeting as the PHP app gives it, by start time: the seed rows hold "day" (days from today), "start" and "end"
     * (HH:mm); the user's state comes from meetingSigns {meetingId, uid, status 1 signed / 2 on leave}.
     */
    static List<JSONObject> meetings(StubServer s, String uid) throws JSONException {
        JSONArray all = s.table("meetings");
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            LocalDate d = LocalDate.now().plusDays(r.optInt("day"));
            String start = d + " " + r.optString("start");
            String end = d + " " + r.optString("end");
            String status = now.compareTo(start) < 0 ? "0" : now.compareTo(end) > 0 ? "1" : "2";
            int id = r.getInt("id");
            int sign = 0;
            JSONArray signs = s.table("meetingSigns");
            for (int j = 0; j < signs.length(); j++) {
                JSONObject g = signs.getJSONObject(j);
                if (g.optInt("meetingId") == id && g.optString("uid").equals(uid)) {
                    sign = g.optInt("status");
                }
            }
            out.add(new JSONObject().put("id", id).put("train_name", r.optString("train_name"))
                    .put("train_address", r.optString("train_address")).put("org_code", r.optString("org_code"))
                    .put("train_start_time", start).put("time_str", r.optString("start") + "-" + r.optString("end"))
                    .put("year", String.valueOf(d.getYear())).put("month_str", d.getMonthValue() + "月")
                    .put("published_time", d.minusDays(3).toString()).put("time_status", status)
                    .put("sign_status", String.valueOf(sign))
                    .put("detail_url", WAP + "detail&id=" + id)
                    .put("qingjia_url", status.equals("1") ? "" : WAP + "qingjia&id=" + id));
        }
        out.sort((a, b) -> a.optString("train_start_time").compareTo(b.optString("train_start_time")));
        return out;
    }

    /** A sign or leave record: sign_status as a number. */
    private static JSONObject row(JSONObject m, String url) throws JSONException {
        return new JSONObject().put("id", m.getInt("id")).put("train_name", m.getString("train_name"))
                .put("train_start_time", m.getString("train_start_time"))
                .put("sign_status", Integer.parseInt(m.getString("sign_status"))).put("detail_url", url);
    }

    /** The PHP app pages by "page" (1…), ten a page. */
    private static JSONArray page(JSONArray all, Request req) throws JSONException {
        JSONArray out = new JSONArray();
        int from = (Math.max(1, req.intParam("page", 1)) - 1) * 10;
        for (int i = from; i < all.length() && i < from + 10; i++) {
            out.put(all.get(i));
        }
        return out;
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
