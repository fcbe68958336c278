package com.gardarix.course.bean;

//条目实体结构
public class MineOfficialMessageDeleteBean {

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

        /**mid*/
        public int mid;
        /**用户编号*/
        public int uid;
        /**消息标题*/
        public String title;
        /**创建时间*/
        public int mtime;
        /**文章内容*/
        public String content;
        /**是否已读*/
        public int isread;
        /**是否删除*/
        public int deleted;
        public int pid;

    }
}
