/*
 * Plain data holder for one comment-style entry, with static helpers that build lists of it from
 * server JSON arrays. getCommentListAsJson maps comment records, including the like count, the
 * replied-to user and the like flag. getDycnListAsJson reuses the same class for a different
 * record shape and fills only the id, date, name and content. Both helpers return an empty list,
 * not null, when the array is null or has no elements.
 */
package com.dalmevel.sfdj.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentModel {
    private int id;
    private String content;
    /**
     * Filled from the upvoteNum key by getCommentListAsJson.
     */
    private int zanCount;
    /**
     * Filled from the pid key; pCommentName holds the matching pcommonUserName.
     */
    private int pid;
    private String pCommentName;
    private String date;
    private String commentName;
    /**
     * Set from the negated res_is_upvote key in getCommentListAsJson.
     */
    private boolean isZan;
    private String commentHeadUrl;

    public CommentModel(String content, int zanCount, String date, String commentName, String commentHeadUrl) {
        super();
        this.content = content;
        this.zanCount = zanCount;
        this.date = date;
        this.commentName = commentName;
        this.commentHeadUrl = commentHeadUrl;
    }

    public CommentModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public String getCommentHeadUrl() {
        return commentHeadUrl;
    }

    public void setCommentHeadUrl(String commentHeadUrl) {
        this.commentHeadUrl = commentHeadUrl;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getpCommentName() {
        return pCommentName;
    }

    public void setpCommentName(String pCommentName) {
        this.pCommentName = pCommentName;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setZan(boolean zan) {
        isZan = zan;
    }

    /**
     * 将json Array转化为集合
     *
     * @param jsonArray
     * @return
     */
    public static List<CommentModel> getCommentListAsJson(JSONArray jsonArray) {
        List<CommentModel> commentList = new ArrayList<CommentModel>();
        // Keys missing from a record fall back to the opt defaults: 0 for numbers, an empty string
        // for text and false for booleans.
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject commentJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                commentJson = jsonArray.optJSONObject(i);
                CommentModel commentModel = new CommentModel();
                commentModel.setId(commentJson.optInt("id"));
                commentModel.setPid(commentJson.optInt("pid"));
                commentModel.setContent(commentJson.optString("content"));// 评论内容
                commentModel.setDate(commentJson.optString("createTime"));// 发布时间
                commentModel.setCommentName(commentJson.optString("commonUserName"));// 评论人
                commentModel.setpCommentName(commentJson.optString("pcommonUserName"));// 被评论人
                commentModel.setZanCount(commentJson.optInt("upvoteNum"));// 点赞数量
                // Stores the negation: a res_is_upvote of false, or no such key, gives true, and
                // true gives false.
                commentModel.setZan(!commentJson.optBoolean("res_is_upvote"));
                commentModel.setCommentHeadUrl(commentJson.optString("head_img_url"));
                commentList.add(commentModel);
            }
        }
        return commentList;
    }


    public static List<CommentModel> getDycnListAsJson(JSONArray jsonArray) {
        // Reads a different key set from the comment parser: create_time, update_user and promise
        // fill the date, name and content. The count, parent, reply-name and like fields keep
        // their defaults of 0, 0, null and false.
        List<CommentModel> dycnList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dycnObj = jsonArray.optJSONObject(i);
                CommentModel dycn = new CommentModel();
                dycn.setId(dycnObj.optInt("id"));
                dycn.setDate(dycnObj.optString("create_time"));
                dycn.setCommentName(dycnObj.optString("update_user"));
                dycn.setContent(dycnObj.optString("promise"));
                dycnList.add(dycn);
            }
        }
        return dycnList;
    }
}
