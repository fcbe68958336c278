/*
 * Holds a reply with a list of ResultBean records that can be sorted by lv. compareTo orders
 * ascending by lv while the static isAccordingStarLv flag is true; with the flag false, every pair
 * of records compares equal.
 */
package com.gardarix.course.bean;

import java.util.List;

public class GetOrgEntryBean {

    public int status;
    public String message;
    public String token;
    public String tel;
    public int aid;
    public int uid;

    public List<ResultBean> result;

    public static class ResultBean implements Comparable{
        public int id;
        public String title;
        public int lv;
        public int created;
        public int deleted;
        public String stitle;
        public String logo;
        public int people;
        public int orders;
        public int provid;
        public int cityid;
        public int townid;
        public String tel;
        public String content;
        public String addr;
        public double lng;
        public double lat;
        public int pid;

        @Override
        public int compareTo(Object another) {

            if (this == another) {
                return 0;
            }
            if (!(another instanceof ResultBean)) {
                return 0;
            }
            ResultBean data = (ResultBean) another;

            int result = 0;
            // The smaller lv comes first: lv 3 against 5 gives -1. With the flag off, result stays
            // 0, so a stable sort such as Collections.sort leaves the list as it was.
            if (ResultBean.isAccordingStarLv) {
                // 根据lv升序排序
                if (this.lv > data.lv) {
                    result = 1;
                } else if (this.lv < data.lv) {
                    result = -1;
                }
            }
            return result;
        }

        public static boolean isAccordingStarLv = true;// 为true时根据星级排序
    }
}
