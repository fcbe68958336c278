/*
 * Plain holder for shared content: an image given as a local path, a title, text and a link, each
 * stored and returned by its own setter and getter with no checks, so unset fields stay null.
 */
package com.gardarix.course.bean;

/**
 * 分享内容: 图片(本地路径)、标题、文字和链接
 */
public class ShareModel {

    private String imageUrl;
    private String title;
    private String text;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
