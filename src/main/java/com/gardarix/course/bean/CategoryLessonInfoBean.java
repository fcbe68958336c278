/*
 * Holds a reply with a list of ResultBean groups, each nesting a lesson_group list of LessonBean
 * entries; App.courseCategory is a static field of this type.
 */
package com.gardarix.course.bean;

import java.util.List;

public class CategoryLessonInfoBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int aid;
    public int uid;

    public List<ResultBean> result;

    public class ResultBean {
        public int created;
        public int deleted;
        public int id;
        public int orders;
        public int pid;
        public String title;

        public List<LessonBean> lesson_group;
    }

    public class LessonBean {
        public int id;
        public int orders;
        public int pid;
        public String title;
    }
}
