/*
 * Builds a three-level tree from the honour JSON. There is one item per year; under it, one
 * DnryChildItem per level; under that, one TagName per category holding its people, which
 * UserInfo.getDzbPersonListAsJson parses. Every list is created with its owner and filled through
 * the getters. For example, a year with two levels of one category each gives one item with two
 * children, each holding one TagName. The personList of DnryChildItem holds categories; only the
 * personList of TagName holds people.
 */
package com.dalmevel.sfdj.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 党内荣誉树（honor/honorList），与 DygrItemModel 读同一结构：
 * [{year, levelList:[{level, categoryList:[{tagName, userList:[UserInfo]}]}]}]
 */
public class DnryItemModel {
    private String year;
    private List<DnryChildItem> childList = new ArrayList<>();

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<DnryChildItem> getChildList() {
        return childList;
    }

    /**
     * Never returns null; no list inside the result is null either.
     */
    public static List<DnryItemModel> getListAsJson(JSONArray array) {
        List<DnryItemModel> list = new ArrayList<>();
        // A null array gives an empty list, not null.
        if (array == null)
            return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject yearJson = array.optJSONObject(i);
            DnryItemModel model = new DnryItemModel();
            model.setYear(yearJson.optString("year"));
            JSONArray levelArray = yearJson.optJSONArray("levelList");
            // The null check sits in the loop condition, so a missing levelList leaves the year
            // with no children instead of throwing; categoryList is handled the same way.
            for (int j = 0; levelArray != null && j < levelArray.length(); j++) {
                JSONObject levelJson = levelArray.optJSONObject(j);
                DnryChildItem childItem = new DnryChildItem();
                childItem.setLevel(levelJson.optString("level"));
                JSONArray tagArray = levelJson.optJSONArray("categoryList");
                for (int k = 0; tagArray != null && k < tagArray.length(); k++) {
                    JSONObject tagJson = tagArray.optJSONObject(k);
                    DnryChildItem.TagName tagName = new DnryChildItem.TagName();
                    tagName.setTagName(tagJson.optString("tagName"));
                    // Appends to the tag's own list, which exists from construction, instead of
                    // replacing it.
                    tagName.getPersonList().addAll(UserInfo.getDzbPersonListAsJson(tagJson.optJSONArray("userList")));
                    childItem.getPersonList().add(tagName);
                }
                model.getChildList().add(childItem);
            }
            list.add(model);
        }
        return list;
    }

    /**
     * 一个层级及其各类别
     */
    public static class DnryChildItem {
        private String level;
        /**
         * Holds TagName categories, despite the name.
         */
        private List<TagName> personList = new ArrayList<>();

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public List<TagName> getPersonList() {
            return personList;
        }

        /**
         * 一个类别及其人员
         */
        public static class TagName {
            private String tagName;
            private List<UserInfo> personList = new ArrayList<>();

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }

            public List<UserInfo> getPersonList() {
                return personList;
            }
        }
    }
}
