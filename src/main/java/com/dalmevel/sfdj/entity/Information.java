/*
 * Models one news article; list rows, banner slides, home-section news and prompt dialogs all
 * share this class. getItemAsJson fills every field except the two dialog ones from one JSON
 * object. getItemListAsJson maps an array through it element by element. getHotNewList and
 * getHomeBannerListAsJson are plain delegates to that list parser. As a MultiItemEntity, the class
 * reports its view type through getItemType, which is derived from tmplNo.
 */
package com.dalmevel.sfdj.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯实体：列表项（ListAdapter 按 tmplNo 选模板）、轮播图、首页栏目新闻、提示弹框内容
 */
public class Information implements MultiItemEntity {
    private int id;
    private String title;
    private String detailUrl;
    private String publicationDate;
    private String source;
    private String coverUrl;//轮播图
    private List<String> covers = new ArrayList<>();//列表封面，不为 null
    /**
     * Read as 0 when the key is missing, which is also the layout getItemType falls back to.
     */
    private int tmplNo;//列表模板 0-4
    private int mediaType;//1 视频
    private int upvoteNum;
    private int readCount;
    private String roundUp;//摘要
    private String dialogTitle;
    private String dialogBtnTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<String> getCovers() {
        return covers;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public int getTmplNo() {
        return tmplNo;
    }

    public void setTmplNo(int tmplNo) {
        this.tmplNo = tmplNo;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getUpvoteNum() {
        return upvoteNum;
    }

    public void setUpvoteNum(int upvoteNum) {
        this.upvoteNum = upvoteNum;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getRoundUp() {
        return roundUp;
    }

    public void setRoundUp(String roundUp) {
        this.roundUp = roundUp;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogBtnTitle() {
        return dialogBtnTitle;
    }

    public void setDialogBtnTitle(String dialogBtnTitle) {
        this.dialogBtnTitle = dialogBtnTitle;
    }

    /**
     * ListAdapter registers layouts 0 to 4 only, so any other template falls back to 0.
     */
    @Override
    public int getItemType() {
        // Example: tmplNo 3 gives type 3, while tmplNo 7 or -1 gives type 0.
        return tmplNo >= 0 && tmplNo <= 4 ? tmplNo : 0;
    }

    /**
     * Reads one article; returns null for a null object. Every caller passes type 0, which the
     * parse does not use.
     */
    public static Information getItemAsJson(JSONObject json, int type) {
        if (json == null)
            return null;
        // dialogTitle and dialogBtnTitle are not read here; they stay null unless a caller sets
        // them.
        Information info = new Information();
        info.setId(json.optInt("id"));
        info.setTitle(json.optString("title"));
        info.setDetailUrl(json.optString("detailUrl"));
        info.setPublicationDate(json.optString("publicationDate"));
        info.setSource(json.optString("source"));
        info.setCoverUrl(json.optString("coverUrl"));
        info.setTmplNo(json.optInt("tmplNo"));
        info.setMediaType(json.optInt("mediaType"));
        info.setUpvoteNum(json.optInt("upvoteNum"));
        info.setReadCount(json.optInt("readCount"));
        info.setRoundUp(json.optString("roundUp"));
        // Cover URLs are appended in array order to the list created with the object, so without a
        // covers key the list stays empty rather than null.
        JSONArray coverArr = json.optJSONArray("covers");
        if (coverArr != null) {
            for (int i = 0; i < coverArr.length(); i++) {
                info.getCovers().add(coverArr.optString(i));
            }
        }
        return info;
    }

    /**
     * Returns null for a null array, otherwise one item per element.
     */
    public static List<Information> getItemListAsJson(JSONArray array, int type) {
        // A null array gives null, not an empty list, so callers must check the result before
        // iterating.
        if (array == null)
            return null;
        List<Information> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // An element that is not a JSON object makes optJSONObject return null, and
            // getItemAsJson then puts a null entry at that index.
            list.add(getItemAsJson(array.optJSONObject(i), type));
        }
        return list;
    }

    /**
     * 首页栏目下的新闻，与列表项相同
     */
    public static List<Information> getHotNewList(JSONArray array, int type) {
        // Section news goes through the same path as list rows, so both carry tmplNo, covers and
        // counters.
        return getItemListAsJson(array, type);
    }

    /**
     * 轮播图：id, title, coverUrl, detailUrl, publicationDate, source
     */
    public static List<Information> getHomeBannerListAsJson(JSONArray array) {
        // Banner slides reuse the full article parse; fields the banner reply lacks simply keep
        // their defaults, such as 0 for tmplNo and an empty covers list.
        return getItemListAsJson(array, 0);
    }
}
