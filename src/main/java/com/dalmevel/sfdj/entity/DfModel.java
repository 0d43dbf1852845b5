/*
 * A plain serializable record holding strings and one int type, with getters and setters only.
 * Nothing is parsed here: money and number stay text as given.
 */
package com.dalmevel.sfdj.entity;

import java.io.Serializable;

/**
 * 党费使用项目（DfsyModel 的 projects），也用作党费缴纳记录（money/message/date）
 */
public class DfModel implements Serializable {
    /**
     * Serializable, so a record can go whole into an Intent or Bundle; any new field must be
     * serializable too.
     */
    private String projectName;
    private String money;
    private String number;
    private int type;
    private String message;
    private String date;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
