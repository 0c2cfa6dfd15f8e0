/*
 * Row model for the mine page: an int icon and a name, set once in the constructor.
 */
package com.ralvavex.bean;

/**
 * “我的”页面的设置项
 */
public class SettingContentBean {
    private int icon;
    private String name;

    public SettingContentBean(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
