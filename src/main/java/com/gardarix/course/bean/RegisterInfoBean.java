/*
 * A serializable reply holder with status, message, tel, token and uid.
 */
package com.gardarix.course.bean;

import java.io.Serializable;

/**
 * 用户注册时返回的相关信息实体结构
 */
public class RegisterInfoBean implements Serializable {

    public int status;

    public String tel;

    public String token;

    public String message;

    public int uid;
}
