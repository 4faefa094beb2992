/*
 * Plain holder of a WeChat user's profile; BeanToJsonUtil can turn its public fields into JSON.
 */
package com.dorlenex.hygamexsdk.entity;

/**
 * 微信用户信息
 */
public class WeChat {
    public String unionid;
    public String openid;
    public String nickname;
    public String language;
    public String headimgurl;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String privilege;
}
