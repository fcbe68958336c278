/*
 * Holds the reply to posting a comment or reply: status, message, session fields, a time stamp,
 * the user's nickname, and the stored comment in result.
 */
package com.gardarix.course.bean;

/**
 * 发表评论/回复返回的相关信息实体结构
 */
public class PostCommentBean {

    /**是否成功*/
    public int status;
    /**用户手机号码*/
    public String tel;
    /**用户token*/
    public String token;
    /**时间戳*/
    public String time_stamp;
    /**提示信息*/
    public String message;
    /**用户昵称*/
    public String username;
    public ResultBean result;

    /**
     * Joins the top-level fields into one debug line. ResultBean has no toString of its own, so
     * result prints as its class name and hash, or as null when it is absent.
     */
    @Override
    public String toString() {
        return "GetAreaIdInfoBean{" + "status=" + status + ", tel='" + tel + '\'' + ", "
                + "token='" + token + '\'' + ", time_stamp='" + time_stamp + '\'' + ", "
                + "message='" + message + '\'' + ", username='" + username + '\''
                + ", result=" + result + '}';
    }

    public class ResultBean {
        /**pid*/
        public int pid;
        /**用户内容*/
        public String content;
        /**用户创建时间*/
        public int created;
        /**id*/
        public String id;
        /**uid*/
        public int uid;


    }
}
