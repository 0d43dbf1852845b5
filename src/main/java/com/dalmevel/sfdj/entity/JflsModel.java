/*
 * Parses a point-history list into LsData rows, one row per JSON element and in array order. Each
 * row holds a description, a creation-time string and an integral amount. The outer class has no
 * fields and only groups the static parser with its row type.
 */
package com.dalmevel.sfdj.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分流水（integral/integralGetList 的 data.list）
 */
public class JflsModel {

    /**
     * Never returns null: a null array gives an empty list.
     */
    public static List<LsData> getIntegral(JSONArray list) {
        List<LsData> lsDatas = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.optJSONObject(i);
                LsData lsData = new LsData();
                lsData.setDescription(json.optString("description"));
                // createTime is kept as the raw string from the reply; no date parsing happens
                // here.
                lsData.setCreateTime(json.optString("createTime"));
                // A missing integral key reads as 0, so a row without an amount shows zero rather
                // than failing.
                lsData.setIntegral(json.optInt("integral"));
                lsDatas.add(lsData);
            }
        }
        return lsDatas;
    }

    public static class LsData {
        private String description;
        private String createTime;
        private int integral;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }
}
