/*
 * Parses the point-task list into TaskListDate rows, one row per JSON element and in array order.
 * The outer class has no fields and only groups the static parser with its row type.
 */
package com.dalmevel.sfdj.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 党员积分任务（integral/integralList 的 data.list）
 */
public class IntegralModel {

    /**
     * Never returns null: a null array gives an empty list.
     */
    public static List<TaskListDate> getIntegral(JSONArray list) {
        List<TaskListDate> tasks = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.optJSONObject(i);
                TaskListDate task = new TaskListDate();
                // A missing task or description key becomes an empty string, so comparing task
                // keys never meets null.
                task.setTask(json.optString("task"));
                // A missing num reads as 0.
                task.setNum(json.optInt("num"));
                task.setDescription(json.optString("description"));
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * One task: task is its key ("dayStudy", "infoBro", ...), num the times still counted today.
     */
    public static class TaskListDate {
        private String task;
        private int num;
        private String description;

        public String getTask() {
            return task;
        }

        public void setTask(String task) {
            this.task = task;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
