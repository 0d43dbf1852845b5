/*
 * Models the rows of the home screen's multi-type list. Each instance is either a column header
 * carrying the column id and title, or a content row carrying that column's news list, and
 * getItemType hands the stored type to the multi-item adapter so it can pick the row layout.
 * getListAsJson expands a JSON array of columns into these rows, two per column.
 */
package com.dalmevel.sfdj.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页返回的模块对象实体模型
 */

public class HomeModel implements MultiItemEntity {

    /**
     * Row type values returned by getItemType: PARENT marks a column header row and CONTENT marks
     * the row holding its news.
     */
    public static final int PARENT=1;
    public static final int CONTENT=2;

    public static final int FOOTER=3;//底部信息
    private String columnTitle;//栏目标题
    private List<Information> columnNews;//这个栏目下的新闻列表
    public int columnId;//栏目的id
    private int type;//类型是标题还是内容

    public String getColumnTitle() {
        return columnTitle;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public List<Information> getColumnNews() {
        return columnNews;
    }

    public void setColumnNews(List<Information> columnNews) {
        this.columnNews = columnNews;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null, not an empty list, for a null or empty array. Each column yields a header row
     * followed by its content row, so an array of 3 columns gives 6 rows ordered header, content,
     * header, content, header, content.
     */
    public static List<HomeModel> getListAsJson(JSONArray array){
        if(array==null||array.length()<=0)
            return null;

        List<HomeModel> list=new ArrayList<>();
        for(int i=0;i<array.length();i++){
            JSONObject json=array.optJSONObject(i);
            HomeModel model=new HomeModel();//父布局，栏目标题，栏目下面的数据
            model.setType(HomeModel.PARENT);
            model.setColumnId(json.optInt("id"));
            model.setColumnTitle(json.optString("title"));

            HomeModel model1 = new HomeModel();//栏目下面的数据
            model1.setType(HomeModel.CONTENT);
            model1.setColumnNews(Information.getHotNewList(json.optJSONArray("data"),0));

            list.add(model);
            list.add(model1);
        }
        return list;
    }


    @Override
    public int getItemType() {
        return type;
    }
}
