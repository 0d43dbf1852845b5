package com.dalmevel.sfdj.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用条目：字典/弹框选项（id + text）、图片格子（type 0 图片 1 添加占位 3 只读图片）、
 * 组织框架分组（type 1 标题，type 2 内容，内容在 childList）
 */
public class CommonModel implements MultiItemEntity {

    public static final int HEADER = 1;
    public static final int CONTENT = 2;

    private String id;
    private String text;
    private int type;
    private String desc;
    private String imgUrl;
    private int imgRes;
    private int count;//未读数
    private List<CommonModel> childList;

    public CommonModel() {
    }

    public CommonModel(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public CommonModel(String text, String desc) {
        this.text = text;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CommonModel> getChildList() {
        return childList;
    }

    public void setChildList(List<CommonModel> childList) {
        this.childList = childList;
    }

    /**
     * ZbzxRecyclerAdapter picks the header or content layout by this value.
     */
    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Dictionary or group items {id, name}: id becomes the text form of the id, name the text.
     * Never returns null.
     */
    public static List<CommonModel> getZzmmItemAsJson(JSONArray array) {
        List<CommonModel> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                CommonModel model = new CommonModel();
                model.setId(json.optString("id"));
                model.setText(json.optString("name"));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Honour years {id, name}, led by a "全部" entry with id "0" (the value the requests use for
     * all years).
     */
    public static List<CommonModel> getDnryYearListAsJson(JSONArray array) {
        List<CommonModel> list = getZzmmItemAsJson(array);
        list.add(0, getAllItem());
        return list;
    }

    /**
     * Honour levels {id, name}, led by a "全部" entry with id "0"; AddRyActivity removes it.
     */
    public static List<CommonModel> getDnryLevelListAsJson(JSONArray array) {
        List<CommonModel> list = getZzmmItemAsJson(array);
        list.add(0, getAllItem());
        return list;
    }

    private static CommonModel getAllItem() {
        CommonModel all = new CommonModel();
        all.setId("0");
        all.setText("全部");
        return all;
    }

    /**
     * Groups [{name, list:[{id, name, count}]}] flattened to a HEADER row holding the group name
     * and a CONTENT row holding the children. Never returns null.
     */
    public static List<CommonModel> getZzjgList(JSONArray array) {
        List<CommonModel> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                list.add(new CommonModel(HEADER, json.optString("name")));

                CommonModel content = new CommonModel();
                content.setType(CONTENT);
                List<CommonModel> children = new ArrayList<>();
                JSONArray childArray = json.optJSONArray("list");
                if (childArray != null) {
                    for (int j = 0; j < childArray.length(); j++) {
                        JSONObject childJson = childArray.optJSONObject(j);
                        CommonModel child = new CommonModel();
                        child.setId(childJson.optString("id"));
                        child.setText(childJson.optString("name"));
                        child.setCount(childJson.optInt("count"));
                        children.add(child);
                    }
                }
                content.setChildList(children);
                list.add(content);
            }
        }
        return list;
    }

    /**
     * 强支部模块，与组织框架同一结构
     */
    public static List<CommonModel> getZbListAsJson(JSONArray array) {
        return getZzjgList(array);
    }
}
