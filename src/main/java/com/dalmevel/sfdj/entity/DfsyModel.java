/*
 * Holds one approval record: an operator, four leaders labelled a to d (each with a status int, a
 * time, an image URL and a reply), plus target, matter, total, organisation data, attachments and
 * project rows. The static getListDfsy turns a JSONArray of such records into models. For each
 * record it calls getAttachesList on the record's 'attaches' array and builds DfModel rows from
 * its 'projects' array. getUserInfos then flattens the operator and the four leaders into a
 * five-entry UserInfo list in fixed order. The nested Attaches type is Serializable too, so
 * attachment lists can be serialised along with their parent record.
 */
package com.dalmevel.sfdj.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DfsyModel implements Serializable {

    private int id;
    private String operator;
    private String leadera;
    private String leaderb;
    private String leaderc;
    private String leaderd;
    /**
     * Overall status of the record; getListDfsy fills it from the JSON key 'stat', not
     * 'checkStat'.
     */
    private int checkStat;
    private String createTime;
    private int checkStata;
    private String checkTimea;
    private int checkStatb;
    private String checkTimeb;
    private int checkStatc;
    private String checkTimec;
    private int checkStatd;
    private String checkTimed;
    private String target;
    private String matter;
    private String orgName;
    private int orgId;
    /**
     * Read with optDouble, so a missing or non-numeric 'total' becomes NaN rather than 0.
     */
    private double total;
    private String checkUser;
    private String leaderaImageUrl;
    private String leaderbImageUrl;
    private String leadercImageUrl;
    private String leaderdImageUrl;
    private String operateImageUrl;
    private String checkReplya;
    private String checkReplyb;
    private String checkReplyc;
    private String checkReplyd;
    private String checkTime;
    /**
     * Starts as an empty list so getListDfsy can append project rows through the getter without
     * creating the list first. After setDfModelList, later appends go to whatever list was passed
     * in.
     */
    private ArrayList<DfModel> dfModelList = new ArrayList<>();
    /**
     * Attachment list; unlike dfModelList it starts null and is filled only by setArrayList, which
     * getListDfsy calls for every record.
     */
    private ArrayList<Attaches> arrayList;

    public String getCheckReplya() {
        return checkReplya;
    }

    public void setCheckReplya(String checkReplya) {
        this.checkReplya = checkReplya;
    }

    public String getCheckReplyb() {
        return checkReplyb;
    }

    public void setCheckReplyb(String checkReplyb) {
        this.checkReplyb = checkReplyb;
    }

    public String getCheckReplyc() {
        return checkReplyc;
    }

    public void setCheckReplyc(String checkReplyc) {
        this.checkReplyc = checkReplyc;
    }

    public String getCheckReplyd() {
        return checkReplyd;
    }

    public void setCheckReplyd(String checkReplyd) {
        this.checkReplyd = checkReplyd;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public ArrayList<Attaches> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<Attaches> arrayList) {
        this.arrayList = arrayList;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getMatter() {
        return matter;
    }

    public void setMatter(String matter) {
        this.matter = matter;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getLeadera() {
        return leadera;
    }

    public void setLeadera(String leadera) {
        this.leadera = leadera;
    }

    public String getLeaderb() {
        return leaderb;
    }

    public void setLeaderb(String leaderb) {
        this.leaderb = leaderb;
    }

    public String getLeaderc() {
        return leaderc;
    }

    public void setLeaderc(String leaderc) {
        this.leaderc = leaderc;
    }

    public String getLeaderd() {
        return leaderd;
    }

    public void setLeaderd(String leaderd) {
        this.leaderd = leaderd;
    }

    public int getCheckStat() {
        return checkStat;
    }

    public void setCheckStat(int checkStat) {
        this.checkStat = checkStat;
    }

    public String getCheckUser() {
        return checkUser;
    }

    public void setCheckUser(String checkUser) {
        this.checkUser = checkUser;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOperateImageUrl() {
        return operateImageUrl;
    }

    public void setOperateImageUrl(String operateImageUrl) {
        this.operateImageUrl = operateImageUrl;
    }

    public String getCheckTimea() {
        return checkTimea;
    }

    public void setCheckTimea(String checkTimea) {
        this.checkTimea = checkTimea;
    }

    public String getCheckTimeb() {
        return checkTimeb;
    }

    public void setCheckTimeb(String checkTimeb) {
        this.checkTimeb = checkTimeb;
    }

    public String getCheckTimec() {
        return checkTimec;
    }

    public void setCheckTimec(String checkTimec) {
        this.checkTimec = checkTimec;
    }

    public String getCheckTimed() {
        return checkTimed;
    }

    public void setCheckTimed(String checkTimed) {
        this.checkTimed = checkTimed;
    }

    public int getCheckStata() {
        return checkStata;
    }

    public void setCheckStata(int checkStata) {
        this.checkStata = checkStata;
    }

    public int getCheckStatb() {
        return checkStatb;
    }

    public void setCheckStatb(int checkStatb) {
        this.checkStatb = checkStatb;
    }

    public int getCheckStatc() {
        return checkStatc;
    }

    public void setCheckStatc(int checkStatc) {
        this.checkStatc = checkStatc;
    }

    public int getCheckStatd() {
        return checkStatd;
    }

    public void setCheckStatd(int checkStatd) {
        this.checkStatd = checkStatd;
    }

    public String getLeaderaImageUrl() {
        return leaderaImageUrl;
    }

    public void setLeaderaImageUrl(String leaderaImageUrl) {
        this.leaderaImageUrl = leaderaImageUrl;
    }

    public String getLeaderbImageUrl() {
        return leaderbImageUrl;
    }

    public void setLeaderbImageUrl(String leaderbImageUrl) {
        this.leaderbImageUrl = leaderbImageUrl;
    }

    public String getLeadercImageUrl() {
        return leadercImageUrl;
    }

    public void setLeadercImageUrl(String leadercImageUrl) {
        this.leadercImageUrl = leadercImageUrl;
    }

    public String getLeaderdImageUrl() {
        return leaderdImageUrl;
    }

    public void setLeaderdImageUrl(String leaderdImageUrl) {
        this.leaderdImageUrl = leaderdImageUrl;
    }

    public ArrayList<DfModel> getDfModelList() {
        return dfModelList;
    }

    public void setDfModelList(ArrayList<DfModel> dfModelList) {
        this.dfModelList = dfModelList;
    }

    /**
     * Builds one DfsyModel per array element, in array order. With org.json's opt methods, missing
     * string keys become empty strings, missing int keys 0 and a missing total NaN. The array
     * itself must be non-null and each element must be a JSON object, since length() and the opt
     * calls run on them directly.
     */
    public static List<DfsyModel> getListDfsy(JSONArray jsonArray) {
        List<DfsyModel> dfsyModelList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dfsyObj = jsonArray.optJSONObject(i);
            DfsyModel dfsyModel = new DfsyModel();
            dfsyModel.setCreateTime(dfsyObj.optString("createTime"));
            dfsyModel.setCheckStat(dfsyObj.optInt("stat"));
            dfsyModel.setCheckTime(dfsyObj.optString("checkTime"));
            dfsyModel.setCheckUser(dfsyObj.optString("checkUser"));
            dfsyModel.setLeadera(dfsyObj.optString("leadera"));
            dfsyModel.setOperateImageUrl(dfsyObj.optString("operateImageUrl"));
            dfsyModel.setLeaderaImageUrl(dfsyObj.optString("leaderaImageUrl"));
            dfsyModel.setLeaderbImageUrl(dfsyObj.optString("leaderbImageUrl"));
            dfsyModel.setLeadercImageUrl(dfsyObj.optString("leadercImageUrl"));
            dfsyModel.setLeaderdImageUrl(dfsyObj.optString("leaderdImageUrl"));
            dfsyModel.setCheckStata(dfsyObj.optInt("checkStata"));
            dfsyModel.setCheckTimea(dfsyObj.optString("checkTimea"));
            dfsyModel.setLeaderb(dfsyObj.optString("leaderb"));
            dfsyModel.setCheckStatb(dfsyObj.optInt("checkStatb"));
            dfsyModel.setCheckTimeb(dfsyObj.optString("checkTimeb"));
            dfsyModel.setLeaderc(dfsyObj.optString("leaderc"));
            dfsyModel.setCheckStatc(dfsyObj.optInt("checkStatc"));
            dfsyModel.setCheckTimec(dfsyObj.optString("checkTimec"));
            dfsyModel.setLeaderd(dfsyObj.optString("leaderd"));
            dfsyModel.setCheckStatd(dfsyObj.optInt("checkStatd"));
            dfsyModel.setCheckTimed(dfsyObj.optString("checkTimed"));
            dfsyModel.setOperator(dfsyObj.optString("operator"));
            dfsyModel.setTarget(dfsyObj.optString("target"));
            dfsyModel.setMatter(dfsyObj.optString("matter"));
            dfsyModel.setOrgName(dfsyObj.optString("orgName"));
            dfsyModel.setOrgId(dfsyObj.optInt("orgId"));
            dfsyModel.setId(dfsyObj.optInt("id"));
            dfsyModel.setTotal(dfsyObj.optDouble("total"));
            dfsyModel.setCheckReplya(dfsyObj.optString("checkReplya"));
            dfsyModel.setCheckReplyb(dfsyObj.optString("checkReplyb"));
            dfsyModel.setCheckReplyc(dfsyObj.optString("checkReplyc"));
            dfsyModel.setCheckReplyd(dfsyObj.optString("checkReplyd"));

            // Each record must carry an 'attaches' array: optJSONArray yields null for a missing
            // key, and getAttachesList calls length() on its argument.
            JSONArray attachesArray = dfsyObj.optJSONArray("attaches");
            ArrayList<Attaches> attachesList = getAttachesList(attachesArray);
            dfsyModel.setArrayList(attachesList);

            // Adding the record before the project loop is fine: the result list holds the same
            // object, so project rows appended below still show up in the returned element.
            dfsyModelList.add(dfsyModel);

            //获取 项目
            JSONArray projectArray = dfsyObj.optJSONArray("projects");

            // As with attachments, 'projects' must be present, because length() is called on the
            // optJSONArray result. For example, a record with two project objects gets two DfModel
            // rows appended to its dfModelList in array order.
            for (int j = 0; j < projectArray.length(); j++) {
                JSONObject projectObj = projectArray.optJSONObject(j);


                DfModel dfModel = new DfModel();

                dfModel.setMoney(projectObj.optString("money"));
                // The JSON key 'project' feeds the project name. Money and number are kept as
                // strings, while type is read as an int that defaults to 0.
                dfModel.setProjectName(projectObj.optString("project"));
                dfModel.setNumber(projectObj.optString("number"));
                dfModel.setType(projectObj.optInt("type"));

                dfsyModel.getDfModelList().add(dfModel);

            }

        }
        return dfsyModelList;
    }

    /**
     * Converts each array element into an Attaches holding name, creation time and id, keeping
     * array order. An empty array gives an empty list; a null array is not accepted, since
     * length() is called on it.
     */
    public static ArrayList<Attaches> getAttachesList(JSONArray array) {

        ArrayList<Attaches> attachesArrayList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Attaches attaches = new Attaches();
            JSONObject object = array.optJSONObject(i);

            attaches.setAttachName(object.optString("attachName"));
            attaches.setCreateTime(object.optString("createTime"));
            attaches.setId(object.optInt("id"));
            attachesArrayList.add(attaches);
        }

        return attachesArrayList;

    }

    /**
     * 获取审核流程
     */
    public List<UserInfo> getUserInfos() {

        // Always returns five entries in fixed order: the operator, then leaders a, b, c and d.
        // Each entry carries the person's image URL as headImgUrl and name as nickName, a fixed
        // Chinese role label in branchJob, the check status in workIn and the relevant time in
        // birthday.
        List<UserInfo> userInfoList = new ArrayList<>();

        UserInfo userInfoJBR = new UserInfo();
        userInfoJBR.setHeadImgUrl(getOperateImageUrl());
        userInfoJBR.setNickName(getOperator());
        userInfoJBR.setBranchJob("经办人");
        // The operator has no check status of its own, so -1 marks this entry. The leaders'
        // statuses come from JSON ints that default to 0 when missing.
        userInfoJBR.setWorkIn(-1);
        // The operator's time is the record's creation time; each leader entry uses that leader's
        // own check time instead.
        userInfoJBR.setBirthday(getCreateTime());
        userInfoList.add(userInfoJBR);


        UserInfo userInfoA = new UserInfo();
        userInfoA.setHeadImgUrl(getLeaderaImageUrl());
        userInfoA.setNickName(getLeadera());
        userInfoA.setBranchJob("党总支部、直属党支部负责人");
        userInfoA.setWorkIn(getCheckStata());
        userInfoA.setBirthday(getCheckTimea());
        userInfoList.add(userInfoA);

        UserInfo userInfoB = new UserInfo();
        userInfoB.setHeadImgUrl(getLeaderbImageUrl());
        userInfoB.setNickName(getLeaderb());
        userInfoB.setBranchJob("党委工作部负责人");
        // The setters run in a different order than in the other leader entries, but they set the
        // same fields, so the resulting entry has the same shape.
        userInfoB.setBirthday(getCheckTimeb());
        userInfoB.setWorkIn(getCheckStatb());
        userInfoList.add(userInfoB);

        UserInfo userInfoC = new UserInfo();
        userInfoC.setHeadImgUrl(getLeadercImageUrl());
        userInfoC.setNickName(getLeaderc());
        userInfoC.setBranchJob("党委副书记");
        userInfoC.setWorkIn(getCheckStatc());
        userInfoC.setBirthday(getCheckTimec());
        userInfoList.add(userInfoC);

        UserInfo userInfoD = new UserInfo();
        userInfoD.setHeadImgUrl(getLeaderdImageUrl());
        userInfoD.setNickName(getLeaderd());
        userInfoD.setBranchJob("党委书记");
        userInfoD.setWorkIn(getCheckStatd());
        userInfoD.setBirthday(getCheckTimed());
        userInfoList.add(userInfoD);


        return userInfoList;

    }


    /**
     * Attachment entry that is serialised together with its parent record. getAttachesList fills
     * all three of its fields from the JSON keys attachName, createTime and id.
     */
    public static class Attaches implements Serializable {

        public String attachName;
        public String createTime;
        private int id;

        public String getAttachName() {
            return attachName;
        }

        public void setAttachName(String attachName) {
            this.attachName = attachName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }


}
