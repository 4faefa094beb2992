/*
 * Holds a user info answer: the server's error_code and error_msg, plus a nested DataBean with the
 * profile. The fields are private, with getter and setter pairs that keep the underscored names.
 * Until they are set, the numbers read 0 and everything else reads null.
 */
package com.dorlenex.hygrowingxopensdk.entity;

/**
 * A user info answer, filled from its JSON by json2Bean; data holds the profile.
 */
public class UserInfoBean {

    private int error_code;
    private String error_msg;
    /**
     * Null until setData is called. After that, getData() returns that same DataBean object, not a
     * copy.
     */
    private DataBean data;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without a UserInfoBean. It carries the user's
     * ids, name, phone, icon and registration time.
     */
    public static class DataBean {

        private String uid;
        private String name;
        private String phone;
        private String unionid;
        private String openid;
        private String icon;
        /**
         * Kept as a long, and 0 until it is set.
         */
        private long app_register_time;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public long getApp_register_time() {
            return app_register_time;
        }

        public void setApp_register_time(long app_register_time) {
            this.app_register_time = app_register_time;
        }
    }
}
