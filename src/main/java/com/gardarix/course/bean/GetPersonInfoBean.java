/*
 * Serializable holder for a reply with one ResultBean of user fields: username, email, logo, sex,
 * region ids, flags such as ismessage, addr and tel. Being inner, ResultBean is serialized
 * together with its enclosing instance.
 */
package com.gardarix.course.bean;

import java.io.Serializable;

public class GetPersonInfoBean implements Serializable{

    public int status;
    public String message;
    public String token;
    public String tel;
    public int uid;

    public ResultBean result;

    public class ResultBean implements Serializable{
        public int id;
        public String username;
        public String email;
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
