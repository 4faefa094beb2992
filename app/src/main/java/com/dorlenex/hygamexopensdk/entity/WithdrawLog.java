/*
 * Plain data holder for one withdrawal record, whose public fields are read directly.
 */
package com.dorlenex.hygamexopensdk.entity;

/**
 * 提现记录
 */
public class WithdrawLog {
    public int userId;
    public String openId;
    public String date;
    public int status;
    public double amount;
    public String wechatResp;
}
