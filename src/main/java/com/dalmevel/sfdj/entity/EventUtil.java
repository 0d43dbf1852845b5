/*
 * Immutable wrapper around one message string, which is set in the constructor and only read
 * afterwards through getMsg.
 */
package com.dalmevel.sfdj.entity;

/**
 * EventBus 消息，msg 区分事件（如 "refresh"、"reg_ok"、"jfsq_refuse_ok"）
 */
public class EventUtil {
    private String msg;

    public EventUtil(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
