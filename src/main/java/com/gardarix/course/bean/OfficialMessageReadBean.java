/*
 * Holds a server reply whose result is a single record with title, content, author uid, timestamps
 * and flags, next to status, message, tel, token and uid.
 */
package com.gardarix.course.bean;

public class OfficialMessageReadBean {

    public String message;

    public int status;

    public ResultBean result;

    public String tel;

    public String token;

    public int uid;

    public class ResultBean {
        public int created;

        public int deleted;

        public int editor;

        public int id;

        public int order;

        public int pid;

        public String title;

        public int uid;

        public String content;
    }
}
