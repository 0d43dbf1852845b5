/*
 * Holds one float, set once in the constructor; nothing can change it afterwards.
 */
package com.dalmevel.sfdj.entity;

/**
 * EventBus 消息：字体缩放比例已修改
 */
public class MessageEvent {
    private float fontScale;

    public MessageEvent(float fontScale) {
        this.fontScale = fontScale;
    }

    public float getFontScale() {
        return fontScale;
    }
}
