/*
 * Holds a reply with one ResultBean describing a single lesson: its ids, title and content,
 * images, grade, addr and tel, lng and lat, time values, instsort, insttitle and lv, and the int
 * issign and isfavorite flags.
 */
package com.gardarix.course.bean;

public class LessonDetailsInfoBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int aid;
    public int uid;

    public ResultBean result;

    public class ResultBean {
        public int id;
        public int orders;
        public int pid;
        public int cid;
        public int instid;
        public String title;
        public String img;
        public String logo;
        public String biglogo;
        public String content;
        public String grade;
        public String addr;
        public String tel;
        public String stime;
        public int etime;// 时间戳
        public int btime;// 时间戳
        public int people;
        public double lng;
        public double lat;
        public int created;
        public int deleted;
        public String instsort;
        public String insttitle;
        public String cname;
        public String pname;
        public int lv;
        public int issign;
        public int isfavorite;
    }
}
