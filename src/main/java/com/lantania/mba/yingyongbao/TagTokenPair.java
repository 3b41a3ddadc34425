/*
 * Holds a tag group and its reply token as two public fields set by the constructor.
 */
package com.lantania.mba.yingyongbao;

/**
 * 自定义类，封装单个标签组与应答码
 *
 */
public class TagTokenPair {
    public String tag;
    public String token;

    public TagTokenPair(String tag, String token) {
        this.tag = tag;
        this.token = token;
    }
}
