/*
 * Turns the honor-list reply into a four-level tree of plain objects. Each year becomes one
 * DygrItemModel, which holds LevelModel entries, which hold LevelCategory entries, which hold
 * CategoryUser names. getListDataAsArray walks the JSON arrays depth first and appends each child
 * to its parent's list through that list's getter. None of the classes has a setter for its list,
 * so this in-place filling is the only way the tree grows. The order of every array is kept as it
 * came in the reply.
 */
package com.dalmevel.sfdj.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 党内荣誉树（honor/honorList）：年份 → 层级 → 类别 → 人员。
 * Keys: [{year, levelList:[{level, categoryList:[{tagName, userList:[{realName}]}]}]}], the same
 * reply that DnryItemModel reads.
 */
public class DygrItemModel {
    private String year;
    /**
     * Created with the object and filled in place through getLevelList(), so a year with no levels
     * still gives an empty list that callers can iterate.
     */
    private List<LevelModel> levelList = new ArrayList<>();

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<LevelModel> getLevelList() {
        return levelList;
    }

    /**
     * Never returns null; no list inside the result is null either.
     */
    public static List<DygrItemModel> getListDataAsArray(JSONArray array) {
        // The result holds one model per array element, in array order; an empty array gives an
        // empty list.
        List<DygrItemModel> list = new ArrayList<>();
        if (array == null)
            return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject yearJson = array.optJSONObject(i);
            DygrItemModel model = new DygrItemModel();
            model.setYear(yearJson.optString("year"));
            JSONArray levelArray = yearJson.optJSONArray("levelList");
            // The null test sits in the loop condition, so a year without a levelList key keeps an
            // empty levelList instead of failing; categoryList and userList below are guarded the
            // same way.
            for (int j = 0; levelArray != null && j < levelArray.length(); j++) {
                JSONObject levelJson = levelArray.optJSONObject(j);
                LevelModel level = new LevelModel();
                level.setLevel(levelJson.optString("level"));
                JSONArray categoryArray = levelJson.optJSONArray("categoryList");
                for (int k = 0; categoryArray != null && k < categoryArray.length(); k++) {
                    JSONObject categoryJson = categoryArray.optJSONObject(k);
                    LevelCategory category = new LevelCategory();
                    category.setTagName(categoryJson.optString("tagName"));
                    JSONArray userArray = categoryJson.optJSONArray("userList");
                    for (int m = 0; userArray != null && m < userArray.length(); m++) {
                        CategoryUser user = new CategoryUser();
                        // Only realName is read from each user object; any other keys in it are
                        // ignored.
                        user.setName(userArray.optJSONObject(m).optString("realName"));
                        category.getUserList().add(user);
                    }
                    // The category is added after its users are filled, but the lists hold
                    // references, so adding it earlier would give the same tree; e.g. one year
                    // with two levels whose first level has three categories yields 1 model, 2
                    // LevelModel and 3 LevelCategory under the first.
                    level.getCategoryList().add(category);
                }
                model.getLevelList().add(level);
            }
            list.add(model);
        }
        return list;
    }

    public static class LevelModel {
        private String level;//国家级、省部级、中国商飞级、上飞公司级、其他
        private List<LevelCategory> categoryList = new ArrayList<>();

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public List<LevelCategory> getCategoryList() {
            return categoryList;
        }
    }

    public static class LevelCategory {
        private String tagName;
        private List<CategoryUser> userList = new ArrayList<>();

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public List<CategoryUser> getUserList() {
            return userList;
        }
    }

    public static class CategoryUser {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
