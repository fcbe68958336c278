/*
 * Holds a server reply whose result is one record with an address, logos, region ids, coordinates
 * and a nested list of lesson entries. The fields are public and carry the reply's key names, so a
 * name-based parser such as Gson fills them directly, and renaming a field stops that key from
 * being read.
 */
package com.gardarix.course.bean;

import java.util.List;

public class OrgDetailsBean {

    public String message;

    public int status;

    public ResultBean result;

    public String tel;

    public String token;

    public int uid;

    public class ResultBean {

        public String addr;

        public String biglogo;

        public int cityid;

        public String content;

        public int created;

        public int deleted;

        public String id;

        public String img;

        public int lv;

        public int orders;

        public int people;

        public int pid;

        public int provid;

        public String stitle;

        public String tel;

        public String title;

        public int townid;

        /**
         * Coordinates are decimal doubles and stay 0.0 when the reply leaves them out.
         */
        public double lat;

        public double lng;

        public String logo;

        /**
         * The lesson entries of this record, kept as a list field with no initial value, so it is
         * null rather than empty when nothing fills it.
         */
        public List<DetailsLessonBean> lesson;
    }

    public class DetailsLessonBean{
        public int aid;

        public int btime;

        public String cname;

        public int created;

        public int deleted;

        public int etime;

        public String grade;

        public String id;

        public String img;

        public int instid;

        public String instsort;

        public double lat;

        public double lng;

        public String logo;

        public int orders;

        public int people;

        public int pid;

        public String pname;

        public String stime;

        public String title;

        public int uid;

        public int zan;
    }

}
