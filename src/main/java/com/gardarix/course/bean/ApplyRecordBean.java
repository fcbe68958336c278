/*
 * Holds a reply's status fields plus a list of ResultBean records pairing lid and uid with title,
 * content, addr, logo, status and three int times.
 */
package com.gardarix.course.bean;

import java.util.List;

public class ApplyRecordBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int aid;
    public int uid;

    public List<ResultBean> result;

    public class ResultBean {
        public int atime;
        public int btime;
        public int etime;
        public String title;
        public String content;
        public String addr;
        public String logo;
        public int status;
        public int uid;
        public int lid;
    }
}
