package com.gardarix.course.bean;

import java.util.List;

//条目实体结构
public class MinePostsEntryBean {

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
    public List<ResultBean> result;

    public class ResultBean {

        /**帖子ID*/
        public int id;
        /**文章标题*/
        public String title;
        /**文章标题*/
        public String stitle;
        /**图片标纸*/
        public String img;
        public int lid;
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
        /**文章创建时间*/
        public int created;
        /**板块ID*/
        public int pid;
        /**发帖人的ID*/
        public int aid;
        /**文章内容*/
        public String content;
        /**最后回复时间*/
        public int btime;
        /**是否置顶*/
        public int istop;

    }


}
