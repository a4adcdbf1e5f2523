/*
 * Plain holder of game, device, channel and version strings; deviceType starts as "2" and oaid as
 * an empty string, while every other field starts as null.
 */
package com.xz.gamesdk.bean;

/**
 * =========================================
 * 描    述：游戏参数
 * =========================================
 */
public class GameParams {
    public String gameId;
    public String deviceType = "2";
    public String deviceImei;
    public String sdkVersion;
    public String deviceName;
    public String deviceVersion;
    public String channelId;
    public String channelName;
    public String extra;
    public String key;
    public String oaid = "";
    public String packageVersion;
    public String time;
    public String uuid;
}
