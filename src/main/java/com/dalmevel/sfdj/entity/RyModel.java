/*
 * Models one honor entry: the holder's head image, name and organisation, the honor level name,
 * the honor time and a detail text. getRyList turns a JSON array into these in array order. Every
 * field is a String read with optString, so a missing key becomes "" rather than null. The parser
 * returns an ArrayList rather than a List.
 */
package com.dalmevel.sfdj.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 荣誉（honor/honorOutList）
 */
public class RyModel {
    private String headImgUrl;
    private String realName;
    private String orgName;
    private String level;//层级名称
    private String honorTime;
    private String detail;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHonorTime() {
        return honorTime;
    }

    public void setHonorTime(String honorTime) {
        this.honorTime = honorTime;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Never returns null: a null array gives an empty list.
     */
    public static ArrayList<RyModel> getRyList(JSONArray array) {
        // Returned as the concrete ArrayList type, so callers can hand it on where an ArrayList is
        // required.
        ArrayList<RyModel> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                RyModel model = new RyModel();
                model.setHeadImgUrl(json.optString("headImgUrl"));
                model.setRealName(json.optString("realName"));
                model.setOrgName(json.optString("orgName"));
                // The level is kept as the name string from the reply, not as a numeric code.
                model.setLevel(json.optString("level"));
                model.setHonorTime(json.optString("honorTime"));
                model.setDetail(json.optString("detail"));
                list.add(model);
            }
        }
        return list;
    }
}
