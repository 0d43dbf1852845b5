/*
 * Holds one sign-in or leave record and parses a list of them from a reply with underscore keys
 * such as train_name and sign_status. Each key maps onto a camel-case field. The parser keeps
 * array order. A missing sign_status becomes 0, the not-signed-in value in the field's own code
 * list.
 */
package com.dalmevel.sfdj.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到/请假记录（PHP Train/Api/search、get_leave）
 */
public class LeaveModel {
    private String trainName;
    private String trainStartTime;
    private int signStatus;//0 未签到 1 已签到 2 已请假
    private String detailUrl;

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getTrainStartTime() {
        return trainStartTime;
    }

    public void setTrainStartTime(String trainStartTime) {
        this.trainStartTime = trainStartTime;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Returns null for a null array.
     */
    public static List<LeaveModel> getLeaveModels(JSONArray array) {
        // A null array gives null rather than an empty list, unlike most list parsers in this
        // package, so callers must test the result before iterating.
        if (array == null)
            return null;
        List<LeaveModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            LeaveModel model = new LeaveModel();
            // The reply keys differ from the field names, so renaming a field does not change
            // which key is read.
            model.setTrainName(json.optString("train_name"));
            model.setTrainStartTime(json.optString("train_start_time"));
            model.setSignStatus(json.optInt("sign_status"));
            model.setDetailUrl(json.optString("detail_url"));
            list.add(model);
        }
        return list;
    }
}
