/*
 * Holds session values in static fields shared across the whole process: authCode, version, ekUid
 * and DeviceSystemVersion.
 */
package com.lanvifen.lanvifen_race.entity;

//用户会话信息
public class InfoEntity {

    //连接码
    public static String authCode;
    public static String version;
    public static String ekUid;
    public static String DeviceSystemVersion;
}
