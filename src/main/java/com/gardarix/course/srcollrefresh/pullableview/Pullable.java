/*
 * Lets a view report whether it may now be pulled down or up.
 */
package com.gardarix.course.srcollrefresh.pullableview;

public interface Pullable
{
	/**
	 * 判断是否可以下拉，
	 *
	 */
	boolean canPullDown();
	/**
	 * 判断是否可以上拉
	 *
	 */
	boolean canPullUp();
}
