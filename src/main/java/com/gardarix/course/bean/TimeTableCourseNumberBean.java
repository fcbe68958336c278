/*
 * A reply holder like the others, except that result is a plain int, so a Gson parse only succeeds
 * when the reply's result is a number.
 */
package com.gardarix.course.bean;

public class TimeTableCourseNumberBean {

    /**
     *结果标识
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
     *结果
     */
    public int result;
    /**
     *标识符
     */
    public int aid;
    /**
     *用户的标识
     */
    public int uid;

}
