/*
 * Holds one meeting or training notice as plain strings, one per JSON key, and implements
 * Serializable so Java serialization can carry it. getMeetingList turns a JSON array into a list
 * of these, copying each key through its setter. qingjiaUrl is the only value copied just when its
 * key is present.
 */
package com.dalmevel.sfdj.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议返回实体模型
 */
public class MeetingModel implements Serializable{
    /**
     * These fields have package access, so code in the same package can read or write them without
     * the accessors.
     */
    String detail_url; //会议通知详情的url
    String month_str; //会议 的月份
    String org_code;
    String published_time; //会议发布时间
    String sign_status;    //报名状态 0 未报名  1 已报名
    String time_status;    //会议的进行状态 结束未开始（已报名）进行中（已报名）未开始（可报名）报名未开始（可查看） 未开始 报名已结束 已结束
    String train_address; //会议地点
    String time_str;  //会议 日期范围
    String train_name; //会议
    String id;         //会议id
    String train_start_time; //会议 的开始时间
    String year; //会议 年份

    /**
     * Stays null when the response has no qingjia_url key, unlike the other fields, which become
     * empty strings.
     */
    private String qingjiaUrl;

    public String getTrain_name() {
        return train_name;
    }

    public void setTrain_name(String train_name) {
        this.train_name = train_name;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getTrain_start_time() {
        return train_start_time;
    }

    public void setTrain_start_time(String train_start_time) {
        this.train_start_time = train_start_time;
    }
    public String getPublished_time() {
        return published_time;
    }

    public void setPublished_time(String published_time) {
        this.published_time = published_time;
    }
    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
    public String getTime_status() {
        return time_status;
    }

    public void setTime_status(String time_status) {
        this.time_status = time_status;
    }
    public String getTrain_address() {
        return train_address;
    }

    public void setTrain_address(String train_address) {
        this.train_address = train_address;
    }

    public String getSign_status() {
        return sign_status;
    }

    public void setSign_status(String sign_status) {
        this.sign_status = sign_status;
    }
    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }
    public String getMonth_str() {
        return month_str;
    }

    public void setMonth_str(String month_str) {
        this.month_str = month_str;
    }
    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getQingjiaUrl() {
        return qingjiaUrl;
    }

    public void setQingjiaUrl(String qingjiaUrl) {
        this.qingjiaUrl = qingjiaUrl;
    }

    /**
     * Never returns null: a null or empty array gives an empty list, unlike
     * HomeModel.getListAsJson, which returns null. Items keep the array's order, one model per
     * element.
     */
    public static ArrayList<MeetingModel> getMeetingList(JSONArray array){
        ArrayList<MeetingModel> list=new ArrayList<>();
        if (array!=null&&array.length()>0){
            for (int i=0;i<array.length();i++){
                JSONObject json=array.optJSONObject(i);
                MeetingModel meeting=new MeetingModel();
                    // optString returns an empty string for a missing key, so an object without id
                    // yields a model whose id is empty, not null. Values are kept as text, so a
                    // numeric id of 42 is stored as the string 42.
                    meeting.setId(json.optString("id"));
                    meeting.setDetail_url(json.optString("detail_url"));
                    meeting.setMonth_str(json.optString("month_str"));
                    meeting.setOrg_code(json.optString("org_code"));
                    meeting.setPublished_time(json.optString("published_time"));
                    meeting.setSign_status(json.optString("sign_status"));
                    meeting.setTime_status(json.optString("time_status"));
                    meeting.setTime_str(json.optString("time_str"));
                    meeting.setTrain_address(json.optString("train_address"));
                    meeting.setTrain_start_time(json.optString("train_start_time"));
                    meeting.setYear(json.optString("year"));
                // The has check keeps qingjiaUrl null when the key is absent, while a present
                // empty value still sets an empty string, so callers can tell the two apart.
                if (json.has("qingjia_url")) {
                    meeting.setQingjiaUrl(json.optString("qingjia_url"));
                }
                    meeting.setTrain_name(json.optString("train_name"));
                list.add(meeting);
            }
        }
        return list;
    }

}
