/*
 * Holds one question, or one reply mapped onto question fields, and moves it between JSON and
 * Android Parcels. analyzeDataToList builds question models from a JSONArray.
 * analyzeReplyDataToList reuses the same class for answers by storing the reply time, author name
 * and answer text in createTime, createUser and quesDetail. writeToParcel and the Parcel
 * constructor must handle the ten fields in the same order, and CREATOR connects that constructor
 * to Android's Parcelable mechanism.
 */
package com.dalmevel.sfdj.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DwwdQuestionModel implements Parcelable {

    private String quesTitle;
    private String quesDetail;
    private String operRoleIds;
    private String createUser;
    private String realName;
    private boolean isAnswered;
    private String quesTypeName;
    private int quesType;
    private String createTime;
    private String id;

    public String getQuesTitle() {
        return quesTitle;
    }

    public void setQuesTitle(String quesTitle) {
        this.quesTitle = quesTitle;
    }

    public String getQuesDetail() {
        return quesDetail;
    }

    public void setQuesDetail(String quesDetail) {
        this.quesDetail = quesDetail;
    }

    public String getOperRoleIds() {
        return operRoleIds;
    }

    public void setOperRoleIds(String operRoleIds) {
        this.operRoleIds = operRoleIds;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public boolean isIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    public String getQuesTypeName() {
        return quesTypeName;
    }

    public void setQuesTypeName(String quesTypeName) {
        this.quesTypeName = quesTypeName;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public int getQuesType() {
        return quesType;
    }

    public void setQuesType(int quesType) {
        this.quesType = quesType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }




    /**
     * A null array gives an empty list rather than null. Each object yields one model in array
     * order; missing strings become empty strings, a missing quesType becomes 0 and a missing
     * isAnswered becomes false.
     */
    public static List<DwwdQuestionModel> analyzeDataToList(JSONArray array) {

        List<DwwdQuestionModel> modelList = new ArrayList<>();

        if (array != null) {

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);

                DwwdQuestionModel model = new DwwdQuestionModel();
                model.setQuesTitle(object.optString("quesTitle"));
                model.setQuesDetail(object.optString("quesDetail"));
                model.setOperRoleIds(object.optString("operRoleIds"));
                model.setCreateUser(object.optString("createUser"));
                model.setRealName(object.optString("realName"));
                model.setIsAnswered(object.optBoolean("isAnswered",false));
                model.setQuesTypeName(object.optString("quesTypeName"));
                model.setQuesType(object.optInt("quesType"));
                model.setCreateTime(object.optString("createTime"));
                model.setId(object.optString("id"));


                modelList.add(model);
            }

        }

        return modelList;
    }


    /**
     * Like analyzeDataToList, a null array gives an empty list. Only three fields are filled;
     * title, type, type name, role ids, realName, id and isAnswered stay null, 0 or false on reply
     * entries.
     */
    public static List<DwwdQuestionModel> analyzeReplyDataToList(JSONArray array) {

        List<DwwdQuestionModel> modelList = new ArrayList<>();

        if (array != null) {

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);

                DwwdQuestionModel model = new DwwdQuestionModel();

                //将answer 的model 赋值到 问题deMODEL

                model.setCreateTime(object.optString("updateTime"));
                // The JSON realName goes into createUser, not into the realName field, so a
                // reply's author is read with getCreateUser.
                model.setCreateUser(object.optString("realName"));
                model.setQuesDetail(object.optString("ansDetail"));


                modelList.add(model);
            }

        }

        return modelList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order is the Parcel layout: the constructor reads id first and createTime last. Any
        // added field must go in the same position in both places, or every later value would be
        // read into the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.quesTitle);
        dest.writeString(this.quesDetail);
        dest.writeString(this.operRoleIds);
        dest.writeString(this.realName);
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isAnswered ? (byte) 1 : (byte) 0);
        dest.writeString(this.quesTypeName);
        dest.writeString(this.createUser);
        dest.writeInt(this.quesType);
        dest.writeString(this.createTime);
    }

    public DwwdQuestionModel() {
    }

    protected DwwdQuestionModel(Parcel in) {
        this.id = in.readString();
        this.quesTitle = in.readString();
        this.quesDetail = in.readString();
        this.operRoleIds = in.readString();
        this.realName = in.readString();
        this.isAnswered = in.readByte() != 0;
        this.quesTypeName = in.readString();
        this.createUser = in.readString();
        this.quesType = in.readInt();
        this.createTime = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays of a given size.
     */
    public static final Parcelable.Creator<DwwdQuestionModel> CREATOR = new Parcelable.Creator<DwwdQuestionModel>() {
        @Override
        public DwwdQuestionModel createFromParcel(Parcel source) {
            return new DwwdQuestionModel(source);
        }

        @Override
        public DwwdQuestionModel[] newArray(int size) {
            return new DwwdQuestionModel[size];
        }
    };
}
