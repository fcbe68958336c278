/*
 * Holds a reply whose single ResultBean gives one entry's id, title, stitle, img and logo, and
 * carries a top list of TopBean items. TopBean stores every numeric field as int, btime included,
 * unlike the long btime in ArticleEntryBottomBean.ResultBottomBean.
 */
package com.gardarix.course.bean;

import java.util.List;

public class ArticleEntryTopBean {

    public int status;
    public String message;
    public String time_stamp;
    public String tel;
    public String token;
    public String username;

    public ResultBean result;

    public class ResultBean {
        public String id;
        public int pid;
        public int orders;
        public String title;
        public String stitle;
        public String img;
        public int created;
        public int deleted;
        public String logo;

        public List<TopBean> top;
    }

    public class TopBean {
        public String id;
        public int pid;
        public String title;
        public String stitle;
        public String img;
        public String content;
        public int uid;
        public int aid;
        public int btime;
        public int zan;
        public int created;
        public int deleted;
        public int orders;
        public int people;
        public int istop;
    }
}
