/*
 * Holds a reply whose ResultBean carries a lesson list of LessonBean records. Every class here is
 * Serializable, so instances can be written with Java serialization or put in a Bundle. LessonBean
 * implements raw Comparable: with the static isAccordingTime flag true it orders by btime,
 * otherwise by people, in both cases largest first.
 */
package com.gardarix.course.bean;

import java.io.Serializable;
import java.util.List;

public class GetCourseEntryBean implements Serializable {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int uid;

    public ResultBean result;

    /**
     * This is an inner, non-static class, so serializing a ResultBean also writes the enclosing
     * GetCourseEntryBean.
     */
    public class ResultBean implements Serializable {
        public int id;
        public String title;
        public int pid;
        public int created;
        public int deleted;
        public int orders;

        public List<LessonBean> lesson;

    }


    public static class LessonBean implements Comparable , Serializable {
        public int pid;
        public String title;
        public String img;
        public String addr;
        public String logo;
        public String content;
        public String stime;
        public int etime;
        public int btime;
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

        /**
         * Static, so one switch changes the order for every LessonBean; set it before calling
         * Collections.sort, not during the sort.
         */
        public static boolean isAccordingTime = true;// true 按时间排序，false 按人数排序

        @Override
        public int compareTo(Object o) {
            int result = 0;

            if (this == o) {
                return result;
            }
            if (!(o instanceof LessonBean)) {
                return result;
            }
            LessonBean data = (LessonBean) o;
            // The larger value sorts first: btime 200 against 100 gives -1, placing 200 ahead;
            // equal values give 0, so a stable sort keeps their earlier order.
            if (isAccordingTime) {
                // 按时间排序
                if (this.btime > data.btime) {
                    result = -1;
                } else if (this.btime < data.btime) {
                    result = 1;
                }
            } else {
                // 按人数排序
                if (this.people > data.people) {
                    result = -1;
                } else if (this.people < data.people) {
                    result = 1;
                }
            }

            return result;
        }
    }
}
