/*
 * Holds a reply with a list of ResultBean comments; PostsDetailsCommentAdapter shows their
 * content, username, uimg avatar and created date, and reads iszan for the praise icon.
 */
package com.gardarix.course.bean;

import java.util.List;

public class InterCommentsInfoBean {

    public int status;
    public String message;
    public String time_stamp;
    public String tel;
    public String token;
    public String username;

    public List<ResultBean> result;

    public class ResultBean {
        public int id;
        public int uid;
        public int pid;
        public String content;
        public String username;
        public String uimg;
        public int created;
        public int deleted;
        public int orders;
        public int zan;
        public int iszan;
    }
}
