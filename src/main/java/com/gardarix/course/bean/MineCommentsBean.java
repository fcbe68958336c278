package com.gardarix.course.bean;

import java.util.List;

//条目实体结构
public class MineCommentsBean {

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

        /**我是谁*/
        public int id;
        /**谁的消息*/
        public int uid;
        /**谁点赞的*/
        public int zan;
        public int interzan;
        public String intertitle;
        public String intercontent;
        /**创建时间*/
        public int created;
        /**上一级id*/
        public int pid;
        /**内容*/
        public String content;
        /**类型id（课程id/帖子id）*/
        public int orders;
        /**人气*/
        public int people;
        /**标志*/
        public String img;
        /**评论中的时间*/
        public int btime;
        /**是否删除*/
        public int deleted;

    }


}
