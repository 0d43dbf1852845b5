/*
 * Holds one party branch's numeric id and name. getList builds these in array order from a JSON
 * array of {id, name} objects. A missing id becomes 0 and a missing name the empty string,
 * following the org.json opt defaults.
 */
package com.dalmevel.sfdj.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 党支部（组织）
 */
public class Dzb {
    private int id;
    private String name;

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

    /**
     * Never returns null: a null array gives an empty list.
     */
    public static List<Dzb> getList(JSONArray array) {
        List<Dzb> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                Dzb dzb = new Dzb();
                // optInt also accepts an id sent as a numeric string and converts it.
                dzb.setId(json.optInt("id"));
                dzb.setName(json.optString("name"));
                list.add(dzb);
            }
        }
        return list;
    }
}
