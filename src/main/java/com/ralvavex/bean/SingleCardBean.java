/*
 * Nearby single user card filled by one constructor call; only the avatar and the distance have
 * getters, and the other fields are stored but not read here.
 */
package com.ralvavex.bean;

/**
 * 附近的单身用户卡片，distance 以米为单位
 */
public class SingleCardBean {
    private long userId;
    private String username;
    private String vip;
    private String avatar;
    private String lat;
    private String lng;
    private long distance;

    public SingleCardBean(long userId, String username, String vip, String avatar, String lat, String lng, long distance) {
        this.userId = userId;
        this.username = username;
        this.vip = vip;
        this.avatar = avatar;
        this.lat = lat;
        this.lng = lng;
        this.distance = distance;
    }

    /**
     * Returns the avatar field under the name icon.
     */
    public String getIcon() {
        return avatar;
    }

    public long getDistance() {
        return distance;
    }
}
