/*
 * Mutable data holder for a user record and its nested withdrawal settings. Each private field is
 * reached through a plain getter and setter with no checks, defaults or derived values, so unset
 * fields return null, zero or false.
 */
package com.dorlenex.hygamexopensdk.entity;

import java.util.List;

public class UserInfoBean {


    private int uid;
    private String username;
    private String openid;
    private String name;
    /**
     * today_coin and money are kept as strings while coin is an int, so callers must parse the
     * string fields before doing arithmetic.
     */
    private String today_coin;
    private String money;
    private String head_img;
    private String last_login_time;
    private String register_time;
    private int coin;
    private String unionid ;

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    /**
     * getOpenid and getOpenId both return the same openid field, and setOpenid is its only setter.
     */
    public String getOpenid() {
        return openid;
    }

    public String getTimer_gold_coefficient() {
        return timer_gold_coefficient;
    }

    public void setTimer_gold_coefficient(String timer_gold_coefficient) {
        this.timer_gold_coefficient = timer_gold_coefficient;
    }

    /**
     * Kept as a string, so any numeric coefficient must be parsed by the caller.
     */
    private String timer_gold_coefficient;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }



    /**
     * Null until setWithdraw_config is called, so getWithdraw_config may return null.
     */
    private WithdrawConfigBean withdraw_config;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getToday_coin() {
        return today_coin;
    }

    public void setToday_coin(String today_coin) {
        this.today_coin = today_coin;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOpenId() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public WithdrawConfigBean getWithdraw_config() {
        return withdraw_config;
    }

    public void setWithdraw_config(WithdrawConfigBean withdraw_config) {
        this.withdraw_config = withdraw_config;
    }

    /**
     * Static nested class, so instances can be built without an enclosing UserInfoBean and can be
     * shared or replaced independently.
     */
    public static class WithdrawConfigBean {

        private int ratio;
        /**
         * The list is stored and returned by reference: changes made through the list returned by
         * getGrade affect this object, and a null list stays null.
         */
        private List<GradeBean> grade;

        public int getRatio() {
            return ratio;
        }

        public void setRatio(int ratio) {
            this.ratio = ratio;
        }

        public List<GradeBean> getGrade() {
            return grade;
        }

        public void setGrade(List<GradeBean> grade) {
            this.grade = grade;
        }

        public static class GradeBean  {

            /**
             * Held as a double, so decimal amounts may carry binary rounding error when added or
             * compared.
             */
            private double amount;
            private boolean is_new_user;
            private boolean is_withdraw;

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            /**
             * Accessor names keep the is_ prefix of the fields, giving isIs_new_user and
             * isIs_withdraw.
             */
            public boolean isIs_new_user() {
                return is_new_user;
            }

            public void setIs_new_user(boolean is_new_user) {
                this.is_new_user = is_new_user;
            }

            public boolean isIs_withdraw() {
                return is_withdraw;
            }

            public void setIs_withdraw(boolean is_withdraw) {
                this.is_withdraw = is_withdraw;
            }


        }
    }
}
