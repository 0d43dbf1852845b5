/*
 * Holds a record with a title, detail, image, type, creator, checker, check status and check
 * reply, and moves it between JSON and Android Parcels. The static analyzeDataToArray builds
 * models from a JSONArray of objects. writeToParcel and the protected Parcel constructor copy all
 * eighteen fields in one shared order, and CREATOR connects that constructor to Android's
 * Parcelable mechanism. Five fields (isDelete, isShow, updateTime, checkTime and id) are never
 * read from JSON, so they keep their defaults unless a setter or a Parcel fills them.
 */
package com.dalmevel.sfdj.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackModel implements Parcelable {

    /**
     * Kept as an int; it is not read from JSON and changes only through its setter or a Parcel.
     */
    private int isDelete;
    private String sugTitle;
    private String updateTime;
    private String sugImage;
    private String sugDetail;
    /**
     * Like isDelete, an int that only the setter or a Parcel sets.
     */
    private int isShow;
    private String createRealName;
    private String checkUser;
    private String sugTime;
    private String checkRealName;
    private String checkTime;
    private String createTime;
    private String sugTypeName;
    private int sugType;
    private String createUser;
    /**
     * Stays 0 after analyzeDataToArray, because the parser reads no 'id' key.
     */
    private int id;
    /**
     * Read from the JSON key 'checkStat' as an int, 0 when the key is missing.
     */
    private int checkStat;
    private String checkReply;

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getSugTitle() {
        return sugTitle;
    }

    public void setSugTitle(String sugTitle) {
        this.sugTitle = sugTitle;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSugImage() {
        return sugImage;
    }

    public void setSugImage(String sugImage) {
        this.sugImage = sugImage;
    }

    public String getSugDetail() {
        return sugDetail;
    }

    public void setSugDetail(String sugDetail) {
        this.sugDetail = sugDetail;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getCreateRealName() {
        return createRealName;
    }

    public void setCreateRealName(String createRealName) {
        this.createRealName = createRealName;
    }

    public String getCheckUser() {
        return checkUser;
    }

    public void setCheckUser(String checkUser) {
        this.checkUser = checkUser;
    }

    public String getSugTime() {
        return sugTime;
    }

    public void setSugTime(String sugTime) {
        this.sugTime = sugTime;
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


    public String getCheckRealName() {
        return checkRealName;
    }

    public void setCheckRealName(String checkRealName) {
        this.checkRealName = checkRealName;
    }

    public String getSugTypeName() {
        return sugTypeName;
    }

    public void setSugTypeName(String sugTypeName) {
        this.sugTypeName = sugTypeName;
    }

    public int getSugType() {
        return sugType;
    }

    public void setSugType(int sugType) {
        this.sugType = sugType;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCheckStat() {
        return checkStat;
    }

    public void setCheckStat(int checkStat) {
        this.checkStat = checkStat;
    }

    public String getCheckReply() {
        return checkReply;
    }

    public void setCheckReply(String checkReply) {
        this.checkReply = checkReply;
    }


    /**
     * A null array yields an empty list. Thirteen fields come from JSON keys of the same name; the
     * five others stay 0 or null. For example, an object holding only 'sugTitle' and "sugType": 2
     * gives that title, sugType 2, checkStat 0 and empty strings for the other string keys read.
     */
    public static List<FeedBackModel> analyzeDataToArray(JSONArray array) {

        List<FeedBackModel> modelList = new ArrayList<>();
        if (array != null) {

            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.optJSONObject(i);
                FeedBackModel model = new FeedBackModel();

                model.setSugTitle(object.optString("sugTitle"));
                model.setSugTime(object.optString("sugTime"));
                model.setCreateUser(object.optString("createUser"));
                model.setCreateRealName(object.optString("createRealName"));
                model.setCheckUser(object.optString("checkUser"));
                model.setCheckRealName(object.optString("checkRealName"));
                model.setSugDetail(object.optString("sugDetail"));
                model.setSugType(object.optInt("sugType"));
                model.setCheckStat(object.optInt("checkStat"));
                model.setCheckReply(object.optString("checkReply"));
                model.setSugTypeName(object.optString("sugTypeName"));
                model.setCreateTime(object.optString("createTime"));
                // The image value is stored as the raw string from JSON; nothing here splits or
                // checks it.
                model.setSugImage(object.optString("sugImage"));
                modelList.add(model);
            }

        }


        return modelList;

    }

    /**
     * No-argument constructor used by analyzeDataToArray; every field starts as null or 0.
     */
    public FeedBackModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the Parcel layout: the constructor below reads the same eighteen
        // values in the same sequence, ints with readInt and strings with readString. Moving or
        // adding a field on only one side shifts every later value into the wrong field.
        dest.writeInt(this.isDelete);
        dest.writeString(this.sugTitle);
        dest.writeString(this.updateTime);
        dest.writeString(this.sugImage);
        dest.writeString(this.sugDetail);
        dest.writeInt(this.isShow);
        dest.writeString(this.createRealName);
        dest.writeString(this.checkUser);
        dest.writeString(this.sugTime);
        dest.writeString(this.checkRealName);
        dest.writeString(this.checkTime);
        dest.writeString(this.createTime);
        dest.writeString(this.sugTypeName);
        dest.writeInt(this.sugType);
        dest.writeString(this.createUser);
        dest.writeInt(this.id);
        dest.writeInt(this.checkStat);
        dest.writeString(this.checkReply);
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel, reading each value from the
     * position where it was written.
     */
    protected FeedBackModel(Parcel in) {
        this.isDelete = in.readInt();
        this.sugTitle = in.readString();
        this.updateTime = in.readString();
        this.sugImage = in.readString();
        this.sugDetail = in.readString();
        this.isShow = in.readInt();
        this.createRealName = in.readString();
        this.checkUser = in.readString();
        this.sugTime = in.readString();
        this.checkRealName = in.readString();
        this.checkTime = in.readString();
        this.createTime = in.readString();
        this.sugTypeName = in.readString();
        this.sugType = in.readInt();
        this.createUser = in.readString();
        this.id = in.readInt();
        this.checkStat = in.readInt();
        this.checkReply = in.readString();
    }

    /**
     * Lets Android create instances from a Parcel through the protected constructor, and allocate
     * FeedBackModel arrays of a requested size.
     */
    public static final Parcelable.Creator<FeedBackModel> CREATOR = new Parcelable.Creator<FeedBackModel>() {
        @Override
        public FeedBackModel createFromParcel(Parcel source) {
            return new FeedBackModel(source);
        }

        @Override
        public FeedBackModel[] newArray(int size) {
            return new FeedBackModel[size];
        }
    };
}
