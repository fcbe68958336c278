/*
 * Holds a reply with status fields and a list of ResultBean items, each carrying id, pid, order,
 * img, url and title.
 */
package com.gardarix.course.bean;

import java.util.List;

public class AdvViewPagerBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int aid;
    public int uid;

    public List<ResultBean> result;

    public class ResultBean {
        public int id;
        public int pid;
        public int order;
        public String img;
        public String url;
        public String title;
    }
}
