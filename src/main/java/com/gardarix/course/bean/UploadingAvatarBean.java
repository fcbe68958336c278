/*
 * A reply holder with only status, message, tel, token and uid.
 */
package com.gardarix.course.bean;

/**
 * 头像上传时返回的相关信息实体结构
 */
public class UploadingAvatarBean {

    public int status;

    public String tel;

    public String token;

    public String message;

    public int uid;
}
