/*
 * Holds only status fields, typing uid as a String instead of an int.
 */
package com.gardarix.course.bean;

public class LogoutBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int aid;
    public String uid;

    public class ResultBean {
    }

}
