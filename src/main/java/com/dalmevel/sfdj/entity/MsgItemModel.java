/*
 * Models one push message and parses a list of them in array order. Each element gives an id,
 * title, content, time string, an infoType code and a jumpUrl. Missing strings become "" and
 * missing numbers 0, so a message without infoType reads as 0 rather than 1.
 */
package com.dalmevel.sfdj.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息（pushLog/getPushLogList）
 */
public class MsgItemModel {
    private int msgId;
    private String msgTitle;
    private String msgContent;
    private String msgTime;
    private int infoType;//1 资讯，点击打开 jumpUrl
    private String jumpUrl;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Never returns null: a null array gives an empty list.
     */
    public static List<MsgItemModel> getMessageList(JSONArray array) {
        // The result holds one model per array element; an empty or null array gives an empty
        // list.
        List<MsgItemModel> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                MsgItemModel model = new MsgItemModel();
                model.setMsgId(json.optInt("msgId"));
                model.setMsgTitle(json.optString("msgTitle"));
                model.setMsgContent(json.optString("msgContent"));
                model.setMsgTime(json.optString("msgTime"));
                // A missing infoType reads as 0, which is not the 1 value that marks a news item.
                model.setInfoType(json.optInt("infoType"));
                // jumpUrl is stored for every message, including ones whose infoType is not 1; the
                // parse does not check it against infoType.
                model.setJumpUrl(json.optString("jumpUrl"));
                list.add(model);
            }
        }
        return list;
    }
}
