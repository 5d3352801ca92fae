/*
 * Shared constants: telRegex matches 11 digits, a 1, then 3–9, then nine more; plus two mutable
 * static flags.
 */
package com.alrevio.ifzxh.utils;

/**
 * 常量类
 */

public class MyConstants {
    //验证手机号
    public static final String telRegex = "[1][3456789]\\d{9}";
    public static boolean isActive = true;
    //网络图片
    public static final String imageUrl = "http://assets.example/officiAlauthority/nav_logo.png?x-oss-process=image/resize,h_600";
    public static int isInit = -1;
}
