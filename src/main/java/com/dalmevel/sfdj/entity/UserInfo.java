/*
 * Models a user or party member: ids, personal data, coded attributes each paired with a display
 * name, organisation and group membership, and two permission flags. getUserInfo and toJson form a
 * round trip over the same thirty-four keys, so a user can be written out as JSON and rebuilt
 * later. getDzbPersonListAsJson maps a member array through getUserInfo. Serializable works as
 * declared because every field is a String, int or boolean.
 */
package com.dalmevel.sfdj.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户/党员信息。getUserInfo 与 toJson 使用同一组键，登录用户可存入缓存后再还原。
 * In the fee review flow (DfsyModel.getUserInfos) nickName, branchJob, birthday and workIn hold
 * the name, role, time and state of each step.
 */
public class UserInfo implements Serializable {

    private String id;//用户 id
    private String workNo;//工号
    private String realName;
    /**
     * Starts as "" rather than null only for objects built with the constructor; getUserInfo
     * always overwrites it with optString.
     */
    private String sex = "";//1001 男 1002 女
    private String birthday;//yyyy-MM-dd
    private String joinPartyDate;//入党日期 yyyy-MM-dd
    private String realJoinPartyDate;//转正日期 yyyy-MM-dd
    private String mobile;
    private String tel;//座机
    /**
     * The int codes workIn, userType, diploma and nation each come with a separate name field; the
     * name is sent by the server, not looked up from the code here.
     */
    private int workIn;//工作岗位
    private String workInName;
    private int userType;//政治面貌
    private String userTypeName;
    private int diploma;//学历
    private String diplomaName;
    private int nation;//民族
    private String nationName;
    private String job;//职位
    private int sort;//排序 1-8
    private String honor;//荣誉
    /**
     * orgId is an int while groupId is a String, so the two ids are read with optInt and optString
     * respectively and must not be swapped.
     */
    private int orgId;
    private String orgName;
    private String groupId;//党小组
    private String groupName;
    private String headImgUrl;
    /**
     * Kept as one comma-separated string; splitting it into ids is left to the caller.
     */
    private String roleIds;//角色 id，逗号分隔
    private boolean ischeck;//经费审批权限
    private boolean isapply;//经费申请权限
    private int joinPartyAge;//党龄
    private int titleType;//分组标题 id
    private String title;//分组标题
    private String nickName;
    private String branchJob;
    private String branchJobName;//支部职务

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getJoinPartyDate() {
        return joinPartyDate;
    }

    public void setJoinPartyDate(String joinPartyDate) {
        this.joinPartyDate = joinPartyDate;
    }

    public String getRealJoinPartyDate() {
        return realJoinPartyDate;
    }

    public void setRealJoinPartyDate(String realJoinPartyDate) {
        this.realJoinPartyDate = realJoinPartyDate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getWorkIn() {
        return workIn;
    }

    public void setWorkIn(int workIn) {
        this.workIn = workIn;
    }

    public String getWorkInName() {
        return workInName;
    }

    public void setWorkInName(String workInName) {
        this.workInName = workInName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    public int getDiploma() {
        return diploma;
    }

    public void setDiploma(int diploma) {
        this.diploma = diploma;
    }

    public String getDiplomaName() {
        return diplomaName;
    }

    public void setDiplomaName(String diplomaName) {
        this.diplomaName = diplomaName;
    }

    public int getNation() {
        return nation;
    }

    public void setNation(int nation) {
        this.nation = nation;
    }

    public String getNationName() {
        return nationName;
    }

    public void setNationName(String nationName) {
        this.nationName = nationName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    /**
     * The getter is named ischeck() rather than isIscheck(), so tools that look for bean-style
     * getters will not find this flag.
     */
    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public boolean isapply() {
        return isapply;
    }

    public void setIsapply(boolean isapply) {
        this.isapply = isapply;
    }

    public int getJoinPartyAge() {
        return joinPartyAge;
    }

    public void setJoinPartyAge(int joinPartyAge) {
        this.joinPartyAge = joinPartyAge;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBranchJob() {
        return branchJob;
    }

    public void setBranchJob(String branchJob) {
        this.branchJob = branchJob;
    }

    public String getBranchJobName() {
        return branchJobName;
    }

    public void setBranchJobName(String branchJobName) {
        this.branchJobName = branchJobName;
    }

    /**
     * Returns null for a null object. Missing strings become "" and missing numbers 0.
     */
    public static UserInfo getUserInfo(JSONObject json) {
        if (json == null)
            return null;
        // The order of the setters does not matter; each key is read independently.
        UserInfo userInfo = new UserInfo();
        userInfo.setId(json.optString("id"));
        userInfo.setWorkNo(json.optString("workNo"));
        userInfo.setRealName(json.optString("realName"));
        userInfo.setSex(json.optString("sex"));
        userInfo.setBirthday(json.optString("birthday"));
        userInfo.setJoinPartyDate(json.optString("joinPartyDate"));
        userInfo.setRealJoinPartyDate(json.optString("realJoinPartyDate"));
        userInfo.setMobile(json.optString("mobile"));
        userInfo.setTel(json.optString("tel"));
        userInfo.setWorkIn(json.optInt("workIn"));
        userInfo.setWorkInName(json.optString("workInName"));
        userInfo.setUserType(json.optInt("userType"));
        userInfo.setUserTypeName(json.optString("userTypeName"));
        userInfo.setDiploma(json.optInt("diploma"));
        userInfo.setDiplomaName(json.optString("diplomaName"));
        userInfo.setNation(json.optInt("nation"));
        userInfo.setNationName(json.optString("nationName"));
        userInfo.setJob(json.optString("job"));
        userInfo.setSort(json.optInt("sort"));
        userInfo.setHonor(json.optString("honor"));
        userInfo.setOrgId(json.optInt("orgId"));
        userInfo.setOrgName(json.optString("orgName"));
        userInfo.setGroupId(json.optString("groupId"));
        userInfo.setGroupName(json.optString("groupName"));
        userInfo.setHeadImgUrl(json.optString("headImgUrl"));
        userInfo.setRoleIds(json.optString("roleIds"));
        // optBoolean gives false for a missing key, so a user without the flag has no approval
        // right.
        userInfo.setIscheck(json.optBoolean("ischeck"));
        userInfo.setIsapply(json.optBoolean("isapply"));
        userInfo.setJoinPartyAge(json.optInt("joinPartyAge"));
        userInfo.setTitleType(json.optInt("titleType"));
        userInfo.setTitle(json.optString("title"));
        userInfo.setNickName(json.optString("nickName"));
        userInfo.setBranchJob(json.optString("branchJob"));
        userInfo.setBranchJobName(json.optString("branchJobName"));
        return userInfo;
    }

    /**
     * The same keys that getUserInfo reads.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key instead of storing it, so a null
            // field is left out here and comes back as "" through getUserInfo.
            json.put("id", id);
            json.put("workNo", workNo);
            json.put("realName", realName);
            json.put("sex", sex);
            json.put("birthday", birthday);
            json.put("joinPartyDate", joinPartyDate);
            json.put("realJoinPartyDate", realJoinPartyDate);
            json.put("mobile", mobile);
            json.put("tel", tel);
            json.put("workIn", workIn);
            json.put("workInName", workInName);
            json.put("userType", userType);
            json.put("userTypeName", userTypeName);
            json.put("diploma", diploma);
            json.put("diplomaName", diplomaName);
            json.put("nation", nation);
            json.put("nationName", nationName);
            json.put("job", job);
            json.put("sort", sort);
            json.put("honor", honor);
            json.put("orgId", orgId);
            json.put("orgName", orgName);
            json.put("groupId", groupId);
            json.put("groupName", groupName);
            json.put("headImgUrl", headImgUrl);
            json.put("roleIds", roleIds);
            // Booleans and ints are written as JSON values, not strings, so getUserInfo's
            // optBoolean and optInt read them back unchanged.
            json.put("ischeck", ischeck);
            json.put("isapply", isapply);
            json.put("joinPartyAge", joinPartyAge);
            json.put("titleType", titleType);
            json.put("title", title);
            json.put("nickName", nickName);
            json.put("branchJob", branchJob);
            json.put("branchJobName", branchJobName);
        } catch (JSONException e) {
            // put declares the checked JSONException, so it must be caught; if one is thrown, the
            // keys already written stay in the returned object.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 支部人员列表，never returns null.
     */
    public static List<UserInfo> getDzbPersonListAsJson(JSONArray array) {
        // Example: an array of three member objects gives three UserInfo entries in the same
        // order.
        List<UserInfo> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // An element that is not a JSON object yields null from optJSONObject, and
                // getUserInfo then adds a null entry to the list.
                list.add(getUserInfo(array.optJSONObject(i)));
            }
        }
        return list;
    }
}
