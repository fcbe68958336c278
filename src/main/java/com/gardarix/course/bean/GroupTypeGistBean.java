/*
 * Holds a reply with a list of ResultBean entries, each giving id, pid, orders, title, stitle, img
 * and logo plus created and deleted ints.
 */
package com.gardarix.course.bean;

import java.util.List;

public class GroupTypeGistBean {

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
        public int orders;
        public String img;
        public String stitle;
        public String logo;
        public int created;
        public int deleted;
    }
}
