/*
 * Holds a search reply whose result carries a list of lesson entries, and lets those entries be
 * sorted by btime or by people, larger values first. A single static flag on LessonBean picks the
 * key for every comparison, so it must be set before a sort starts and it changes how all later
 * sorts order their entries.
 */
package com.gardarix.course.bean;

import java.util.List;

public class SearchCourseEntryBean {

    public int status;
    public String tel;
    public String token;
    public String message;
    public ResultBean result;
    public int uid;

    public class ResultBean {

        public int created;
        public int deleted;
        public int id;
        public String title;
        public int orders;
        public int pid;
        public List<LessonBean> lesson;
    }

    /**
     * Static nested class, so entries can be built without an enclosing SearchCourseEntryBean. It
     * implements raw Comparable, so compareTo accepts any Object.
     */
    public static class LessonBean implements Comparable {

        public String addr;
        public int btime;
        public int cid;
        public String cname;
        public int created;
        public int deleted;
        public int etime;
        public String grade;
        public String img;
        public int instid;
        public String instsort;
        public double lat;
        public double lng;
        public String logo;
        public String content;
        public int orders;
        public int people;
        public int pid;
        public String pname;
        public String stime;
        public String title;
        public int id;


        // true 按时间排序，false 按人气排序
        public static boolean isAccordingTime = true;

        /**
         * Returns -1 when this entry's key is larger, which makes an ascending sort put larger
         * keys first. For example, btime 200 against 100 gives -1, so 200 comes ahead. Equal keys
         * give 0.
         */
        @Override
        public int compareTo(Object another) {
            int flag = 0;
            if (this == another) {
                return flag;
            } else if (another instanceof LessonBean) {
                LessonBean bean = (LessonBean) another;
                // The static flag is read on every call, so changing it partway through a sort
                // mixes the two orderings.
                if (isAccordingTime) {
                    if (btime > bean.btime) {
                        flag = -1;
                    } else if (btime < bean.btime) {
                        flag = 1;
                    }
                } else {
                    if (people > bean.people) {
                        flag = -1;
                    } else if (people < bean.people) {
                        flag = 1;
                    }
                }
            } else {
                // An argument that is not a LessonBean compares as equal instead of throwing.
                return flag;
            }
            return flag;
        }
    }
}
