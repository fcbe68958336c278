/*
 * Holds a reply with one ResultBean of id and title, whose content list holds ContentBean
 * children, each with id, title and pid; this reply has no aid field.
 */
package com.gardarix.course.bean;

import java.util.List;

public class GetAreaIdInfoBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int uid;

    public ResultBean result;

    public static class ContentBean {
        public int id;
        public String title;
        public int pid;
    }

    public class ResultBean {
        public int id;
        public String title;

        public List<ContentBean> content;

    }
}
