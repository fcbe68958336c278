/*
 * Holds a reply's status fields and one ResultBean of title, content and url text.
 */
package com.gardarix.course.bean;

public class AndroidVersionBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int aid;
    public int uid;

    public ResultBean result;

    public class ResultBean {
        public String title;
        public String content;
        public String url;
    }
}
