/*
 * Holds one year's promise and summary, the finish level, and the review state of each.
 * getCnZjListAsJson reads these from JSON, mapping server keys onto fields with different names.
 * Serializable, so a record can go whole into an Intent or Bundle.
 */
package com.dalmevel.sfdj.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 党员承诺：一年的承诺与总结（userPromise/isAllFinish）
 */
public class DycnModel implements Serializable {
    private String date;//年份
    private String cn;//承诺
    private String zj;//总结
    private int isFinish;//0 未完成 1 基本完成 2 已完成
    private int cnStatus;//0 审核中 1 已审核 2 审核未通过
    private int zjStatus;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getZj() {
        return zj;
    }

    public void setZj(String zj) {
        this.zj = zj;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public int getCnStatus() {
        return cnStatus;
    }

    public void setCnStatus(int cnStatus) {
        this.cnStatus = cnStatus;
    }

    public int getZjStatus() {
        return zjStatus;
    }

    public void setZjStatus(int zjStatus) {
        this.zjStatus = zjStatus;
    }

    /**
     * Keys follow the request names: year, promise, report, schedule; plus cnStatus and zjStatus.
     * Returns null for a null array.
     */
    public static List<DycnModel> getCnZjListAsJson(JSONArray array) {
        // Null input gives null rather than an empty list, so callers must check before iterating.
        if (array == null)
            return null;
        List<DycnModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            DycnModel model = new DycnModel();
            // Key mapping: year to date, promise to cn, report to zj, schedule to isFinish.
            model.setDate(json.optString("year"));
            model.setCn(json.optString("promise"));
            model.setZj(json.optString("report"));
            // A missing schedule reads 0, which is 未完成 on the scale of isFinish.
            model.setIsFinish(json.optInt("schedule"));
            model.setCnStatus(json.optInt("cnStatus"));
            // Missing status keys read 0, which is 审核中 on the cnStatus scale.
            model.setZjStatus(json.optInt("zjStatus"));
            list.add(model);
        }
        return list;
    }
}
