package com.gardarix.course.bean;

//条目实体结构
public class MineDeleteCommentsBean {

    /**是否成功*/
    public int status;
    /**用户手机号码*/
    public String tel;
    /**用户token*/
    public String token;
    /**信息*/
    public String message;
    /**唯一标识符*/
    public int aid;
    /**用户编号*/
    public int uid;


    public class ResultBean {

    }


}
