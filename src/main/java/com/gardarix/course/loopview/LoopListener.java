/*
 * Callback that receives the int position of the item selected when scrolling stops.
 */
package com.gardarix.course.loopview;

/**
 * 滚动停止监听接口
 */
public interface LoopListener {
	void onItemSelect(int position);
}
