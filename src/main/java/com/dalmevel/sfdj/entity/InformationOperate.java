/*
 * Holds the interaction state of one information item: totals for comments, likes, hits and
 * shares; the server's switches for whether liking, sharing, commenting and collecting are
 * allowed; the current user's like and collect state; and share and advert details.
 * getInformationOperate fills only the switches, the user state and the share cover from a JSON
 * object. Every other field keeps its default of 0, false or null until a setter writes it.
 */
package com.dalmevel.sfdj.entity;

import org.json.JSONObject;

public class InformationOperate {
    private long id;
    private String title;
    /**
     * Counters that nothing in this class reads from JSON, so they hold 0 unless set through their
     * setters.
     */
    private int commentTotal;
    private int thumbsUpTotal;
    private int hitTotal;
    private int shareTotal;
    /**
     * Whether the current user has collected the item; its accessors are named getIsCollection and
     * setIsCollection rather than the usual boolean form.
     */
    private boolean isCollection;
    private String operationPersonnel;
    /**
     * Permission switches sent by the server; each reads false until getInformationOperate or a
     * setter sets it.
     */
    private boolean canShare;
    private boolean canTopic;
    private boolean canLike;
    private boolean canCollect;
    /**
     * Share and advert text, link and image fields; of these, only shareCover is filled by
     * getInformationOperate.
     */
    private String shareTitle;
    private String shareContent;
    private String shareLink;
    private String shareCover;
    private String adLink;
    private String adCover;
    private String adTitle;
    private boolean isThumbsUp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public int getThumbsUpTotal() {
        return thumbsUpTotal;
    }

    public void setThumbsUpTotal(int thumbsUpTotal) {
        this.thumbsUpTotal = thumbsUpTotal;
    }

    public int getHitTotal() {
        return hitTotal;
    }

    public void setHitTotal(int hitTotal) {
        this.hitTotal = hitTotal;
    }

    public int getShareTotal() {
        return shareTotal;
    }

    public void setShareTotal(int shareTotal) {
        this.shareTotal = shareTotal;
    }

    public boolean getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(boolean collection) {
        isCollection = collection;
    }

    public String getOperationPersonnel() {
        return operationPersonnel;
    }

    public void setOperationPersonnel(String operationPersonnel) {
        this.operationPersonnel = operationPersonnel;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public boolean isCanTopic() {
        return canTopic;
    }

    public void setCanTopic(boolean canTopic) {
        this.canTopic = canTopic;
    }

    public boolean isCanLike() {
        return canLike;
    }

    public void setCanLike(boolean canLike) {
        this.canLike = canLike;
    }

    public boolean isCanCollect() {
        return canCollect;
    }

    public void setCanCollect(boolean canCollect) {
        this.canCollect = canCollect;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareCover() {
        return shareCover;
    }

    public void setShareCover(String shareCover) {
        this.shareCover = shareCover;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdCover() {
        return adCover;
    }

    public void setAdCover(String adCover) {
        this.adCover = adCover;
    }

    public boolean isThumbsUp() {
        return isThumbsUp;
    }

    public void setThumbsUp(boolean thumbsUp) {
        isThumbsUp = thumbsUp;
    }

    /**
     * Returns null for a null object, otherwise a new instance. Keys read with optBoolean give
     * false when absent, so a response without res_is_like leaves liking disabled.
     */
    public static InformationOperate getInformationOperate(JSONObject json){
        InformationOperate io=new InformationOperate();
        if (json!=null) {
            io.setCanLike(json.optBoolean("res_is_like"));
            io.setCanShare(json.optBoolean("res_is_share"));
            io.setCanCollect(json.optBoolean("res_is_collect"));
            // The comment switch res_is_comment is stored as canTopic.
            io.setCanTopic(json.optBoolean("res_is_comment"));

            io.setThumbsUp(!json.optBoolean("user_is_like"));
            io.setIsCollection(!json.optBoolean("user_is_collect"));
            // The share cover comes from image_url; optString yields an empty string, not null,
            // when the key is absent.
            io.setShareCover(json.optString("image_url"));
            io.setCanShare(json.optBoolean("res_is_share"));
           return io;
        }
        return null;
    }

}
