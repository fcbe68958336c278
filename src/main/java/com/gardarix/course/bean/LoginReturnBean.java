/*
 * Holds a reply with one ResultBean of user fields, the same as GetPersonInfoBean.ResultBean plus
 * a qq string, but not Serializable; the reply has no aid field.
 */
package com.gardarix.course.bean;

public class LoginReturnBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int uid;

    public ResultBean result;

    public class ResultBean {
        public int id;
        public String username;
        public String email;
        public String qq;
        public String logo;
        public int sex;
        public int bk;
        public int provid;
        public int cityid;
        public int townid;
        public int lastlogin;
        public int created;
        public int deleted;
        public int ismessage;
        public int inter;
        public int acce;
        public String addr;
        public String tel;


    }
}
