/*
 * A reply holder with status, message, tel, token, aid and uid, and no result payload.
 */
package com.gardarix.course.bean;

public class TelVerifyBean {

    /**
     *返回结果标识
     */
    public int status;
    /**
     *用户的电话号码
     */
    public String tel;
    /**
     *用户的token
     */
    public String token;
    /**
     *提示信息
     */
    public String message;
    /**
     *唯一标识符
     */
    public int aid;
    /**
     *用户编号
     */
    public int uid;
}
