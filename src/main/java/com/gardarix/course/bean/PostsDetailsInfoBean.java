package com.gardarix.course.bean;

/**
 * 帖子详情的相关信息实体结构
 */
public class PostsDetailsInfoBean {

    /**是否成功*/
    public int status;
    /**用户手机号码*/
    public String tel;
    /**用户token*/
    public String token;
    /**信息*/
    public String message;

    public ResultBean result;
    /**用户aid编号*/
    public int aid;
    /**用户uid编号*/
    public int uid;


    public class ResultBean {

        /**主键ID(编号）*/
        public int aid;
        /**帖子中的标志图片*/
        public String logo;
        /**帖子标题*/
        public String title;
        /**帖子简述*/
        public String stitle;
        /**帖子创建时间*/
        public int created;
        /**帖子最后回复时间*/
        public int btime;
        /**用户uid*/
        public int uid;
        /**帖子内容图片*/
        public String img;
        /**帖子内容*/
        public String content;
        /**当前帖子收藏人数*/
        public int people;
        /**是否被当前用户收藏*/
        public int isfavorite;
        /**当前帖子点赞人数*/
        public int zan;
        /**发帖人名称*/
        public String username;
        /**发帖人图片*/
        public String uimg;
        /**发帖人当前用户是否点赞*/
        public int iszan;
        /**是否置顶*/
        public int istop;


        public int orders;
        public int deleted;
        public int id;



    }
}
