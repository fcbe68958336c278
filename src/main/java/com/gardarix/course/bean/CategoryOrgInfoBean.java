/*
 * Holds a reply listing ResultBean categories, each with an inst list of InstBean entries carrying
 * title, logo, content, addr, tel, region ids and lv. App.orgCategory is a static field of this
 * type. Both nested classes override toString to print their fields on one line.
 */
package com.gardarix.course.bean;

import java.util.List;

public class CategoryOrgInfoBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int aid;
    public int uid;

    public List<ResultBean> result;

    public class ResultBean {
        public int id;
        public int pid;
        public String title;
        public int orders;
        public int created;
        public int deleted;

        public List<InstBean> inst;

        @Override
        public String toString() {
            // Embeds inst through List.toString, which calls InstBean.toString on each entry, so
            // one call prints the category with all its entries; a null inst prints as null.
            return "ResultBean{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", pid=" + pid +
                    ", orders=" + orders +
                    ", created=" + created +
                    ", deleted=" + deleted +
                    ", inst=" + inst +
                    '}';
        }
    }

    public class InstBean {
        public int id;
        public String title;
        public String logo;
        public String content;
        public String addr;
        public String tel;
        public int provid;
        public int cityid;
        public int townid;
        public int lv;
        public int pid;
        public String biglogo;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and numbers are left bare, giving for
            // example title='Art', lv=3.
            return "InstBean{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", logo='" + logo + '\'' +
                    ", content='" + content + '\'' +
                    ", addr='" + addr + '\'' +
                    ", tel='" + tel + '\'' +
                    ", provid=" + provid +
                    ", cityid=" + cityid +
                    ", townid=" + townid +
                    ", lv=" + lv +
                    ", pid=" + pid +
                    '}';
        }
    }
}
