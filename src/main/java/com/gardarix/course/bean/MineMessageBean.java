package com.gardarix.course.bean;

/**
 * 我的消息条目 (目前只作为列表的类型参数)
 */
public class MineMessageBean {
}
