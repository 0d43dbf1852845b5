/*
 * Parses the leader list into one DwldModel per leader. Each leader carries two organisation
 * lists: contactOrgList read into ContactOrg and innerOrgList read into InnerOrg, both with the
 * keys id, name and type. The lists exist from construction and the parser appends through the
 * getters, so a leader without either key just has an empty list. getIntegral is the only reader
 * and returns an empty list for a null array.
 */
package com.dalmevel.sfdj.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 党委领导（partyOrgApi/listLeader）：联系支部与所在支部
 */
public class DwldModel {
    private int id;
    private String name;
    private String job;
    /**
     * Kept as one string: "A、B" stays whole, and splitting it is left to the reader.
     */
    private String detail;//分管部门，以"、"分隔
    private String headImgUrl;
    /**
     * These lists have no setters; they are filled in place, so anyone holding a reference sees
     * later additions.
     */
    private ArrayList<ContactOrg> contactOrgArrayList = new ArrayList<>();
    private ArrayList<InnerOrg> innerOrgArrayList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public ArrayList<ContactOrg> getContactOrgArrayList() {
        return contactOrgArrayList;
    }

    public ArrayList<InnerOrg> getInnerOrgArrayList() {
        return innerOrgArrayList;
    }

    /**
     * Keys: {id, name, job, detail, headImgUrl, contactOrgList:[{id, name, type}],
     * innerOrgList:[{id, name, type}]}. Never returns null.
     */
    public static List<DwldModel> getIntegral(JSONArray array) {
        List<DwldModel> list = new ArrayList<>();
        // Null input gives an empty list, unlike DycnModel.getCnZjListAsJson, which returns null.
        if (array == null)
            return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            DwldModel model = new DwldModel();
            model.setId(json.optInt("id"));
            model.setName(json.optString("name"));
            model.setJob(json.optString("job"));
            model.setDetail(json.optString("detail"));
            model.setHeadImgUrl(json.optString("headImgUrl"));
            JSONArray contactArray = json.optJSONArray("contactOrgList");
            // A missing contactOrgList fails the null check at once and adds nothing.
            for (int j = 0; contactArray != null && j < contactArray.length(); j++) {
                JSONObject orgJson = contactArray.optJSONObject(j);
                ContactOrg org = new ContactOrg();
                org.setId(orgJson.optInt("id"));
                org.setName(orgJson.optString("name"));
                // A missing type reads 0, so such an organisation is never treated as type 1.
                org.setType(orgJson.optInt("type"));
                model.getContactOrgArrayList().add(org);
            }
            JSONArray innerArray = json.optJSONArray("innerOrgList");
            // Same keys as the contact list, but read into the separate InnerOrg class, so the two
            // kinds stay distinct types.
            for (int j = 0; innerArray != null && j < innerArray.length(); j++) {
                JSONObject orgJson = innerArray.optJSONObject(j);
                InnerOrg org = new InnerOrg();
                org.setId(orgJson.optInt("id"));
                org.setName(orgJson.optString("name"));
                org.setType(orgJson.optInt("type"));
                model.getInnerOrgArrayList().add(org);
            }
            list.add(model);
        }
        return list;
    }

    /**
     * 联系支部
     */
    public static class ContactOrg {
        private int id;
        private String name;
        private int type;//1 打开下级组织

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * 所在支部
     */
    public static class InnerOrg {
        private int id;
        private String name;
        private int type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
