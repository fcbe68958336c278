/*
 * Has the same six reply fields as CommonInfoBean, with no result payload.
 */
package com.gardarix.course.bean;

public class CompleteInformationBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int aid;
    public int uid;
}
