/*
 * Two JSON readers fill the same record from different arrays. getGiftList sets id, product, img,
 * num and integral; getHistoryList sets those except num, and adds realName, detail, create_time
 * and stat. A field that a reader does not set keeps its Java default (null or 0). Both readers
 * return an empty list, not null, for a null array.
 */
package com.dalmevel.sfdj.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分兑换：可兑换礼品（getGiftList）与兑换记录（getHistoryList）共用
 */
public class DhjlModel {
    private int id;
    private String product;
    private String img;
    private int num;//剩余数量
    private int integral;//所需积分
    private String realName;
    private String detail;
    /**
     * Named after the server key it is read from; the getter and setter keep that spelling.
     */
    private String create_time;
    private int stat;//1 已领取

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    /**
     * 礼品列表：id, product, img, num, integral
     */
    public static List<DhjlModel> getGiftList(JSONArray array) {
        List<DhjlModel> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                DhjlModel model = new DhjlModel();
                // optInt and optString do not throw on a missing key: a missing number reads 0 and
                // a missing string reads "".
                model.setId(json.optInt("id"));
                model.setProduct(json.optString("product"));
                model.setImg(json.optString("img"));
                model.setNum(json.optInt("num"));
                model.setIntegral(json.optInt("integral"));
                list.add(model);
            }
        }
        // Items keep the array's order; an empty array gives an empty list.
        return list;
    }

    /**
     * 兑换记录：id, integral, realName, product, img, detail, create_time, stat
     */
    public static List<DhjlModel> getHistoryList(JSONArray array) {
        List<DhjlModel> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                DhjlModel model = new DhjlModel();
                model.setId(json.optInt("id"));
                model.setIntegral(json.optInt("integral"));
                model.setRealName(json.optString("realName"));
                model.setProduct(json.optString("product"));
                model.setImg(json.optString("img"));
                model.setDetail(json.optString("detail"));
                model.setCreate_time(json.optString("create_time"));
                // A missing stat reads 0, so such a record is not marked as collected (1).
                model.setStat(json.optInt("stat"));
                list.add(model);
            }
        }
        return list;
    }
}
