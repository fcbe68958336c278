package com.gardarix.course.bean;

/**
 * 发表文章返回的相关信息实体结构
 */
public class PostArticleBean {

    /**是否成功*/
    public int status;
    /**用户手机号码*/
    public String tel;
    /**用户token*/
    public String token;
    /**信息*/
    public String message;

    public ResultBean result;
    /**用户aid*/
    public int aid;
    /**用户uid*/
    public int uid;

    public class ResultBean {
        /**主键aid*/
        public int aid;
        /**用户uid*/
        public int uid;
        /**板块PID*/
        public int pid;
        /**标题*/
        public String title;
        /**内容*/
        public String content;
        public String img;
        /**发帖时间*/
        public int created;
        /**最后回复时间*/
        public int btime;
        /**id*/
        public String id;

    }
}
