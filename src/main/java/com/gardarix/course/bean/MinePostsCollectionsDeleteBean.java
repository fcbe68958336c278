package com.gardarix.course.bean;

//条目实体结构
public class MinePostsCollectionsDeleteBean {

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

        /**帖子ID*/
        public int id;
        /**用户id*/
        public int uid;
        /**删除标纸*/
        public int deleted;
        /**页数*/
        public int orders;
        /**人气*/
        public int people;
        /**点赞数量*/
        public int zan;
        public int interzan;
        /**标题*/
        public String intertitle;
        /**内容*/
        public String intercontent;
        /**文章创建时间*/
        public int created;
        /**板块ID*/
        public int pid;
        /**文章内容*/
        public String content;
        /**最后回复时间*/
        public int btime;

    }


}
