/*
 * Holds a reply with a list of ResultBean sections, each carrying a lesson list of LessonBean
 * records with place, image, grade, time and people fields. Unlike GetCourseEntryBean.LessonBean,
 * this LessonBean is non-static, not Serializable and has no ordering. It also stores btime as
 * long and adds a biglogo field.
 */
package com.gardarix.course.bean;

import java.util.List;

public class GetHomePageBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int aid;
    public int uid;

    public List<ResultBean> result;

    public class ResultBean {
        public int id;
        public String title;
        public int pid;
        public int created;
        public int deleted;
        public int orders;

        public List<LessonBean> lesson;

    }

    public class LessonBean {
        public int pid;
        public String title;
        public String img;
        public String addr;
        public String logo;
        public String biglogo;
        public String content;
        public String stime;
        public int etime;
        public long btime;
        public String grade;
        public int id;
        public double lng;
        public double lat;
        public int created;
        public int deleted;
        public int orders;
        public int cid;
        public String cname;
        public int people;
        public String instsort;
        public int instid;
        public String pname;
    }
}
