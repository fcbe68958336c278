/*
 * Single callback through which callers fill a given SwipeMenu.
 */
package com.gardarix.course.swipemenulistview;

/**
 * SwipeMenu的接口实现侧滑栏的填充
 *
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
