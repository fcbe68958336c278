/*
 * Holds a reply's status fields and a list of ResultBottomBean posts, from which PostsListsAdapter
 * shows each post's title, stitle, people count, btime and username.
 */
package com.gardarix.course.bean;

import java.util.List;

public class ArticleEntryBottomBean {

    public int status;
    public String message;
    public String time_stamp;
    public String tel;
    public String token;
    public String username;

    public List<ResultBottomBean> result;

    public class ResultBottomBean {
        public int uid;
        public String img;
        public String content;
        public String username;
        public String stitle;
        public String title;
        public long deleted;
        public long created;
        /**
         * Kept as long, so PostsListsAdapter's btime * 1000 is computed in long arithmetic.
         */
        public long btime;
        public int aid;
        public int istop;
        public int people;
        public int pid;
        public int orders;
        public String uimg;
        public String id;
    }
}
