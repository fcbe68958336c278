/*
 * Holds a reply with a list of ResultBean records, each giving title, content, addr, grade, logo,
 * people count, int btime and etime, pname, cname, instsort, and its lid and id.
 */
package com.gardarix.course.bean;

import java.util.List;

public class MineCollectionCourseBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int aid;
    public int uid;

    public List<ResultBean> result;

    public class ResultBean {
        public int btime;
        public int etime;
        public String title;
        public String content;
        public int id;
        public String addr;
        public String grade;
        public String logo;
        public int people;
        public int lid;
        public String pname;
        public String cname;
        public String instsort;
        public int created;
    }
}
