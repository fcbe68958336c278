/*
 * Holds a reply with a list of ResultBean entries, each with id, title, an int url and order;
 * App.filterGradeInfoBean is a static field of this type.
 */
package com.gardarix.course.bean;

import java.util.List;

public class FilterGradeInfoBean {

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
        public int url;
        public int created;
        public int deleted;
        public int order;
    }
}
