package com.gardarix.course.widget;

import android.graphics.Canvas;

/**
 * 上下拉动中的底部区域
 * 
 */
public interface Footable {
	/**
	 * 画View逻辑
	 * canvas
	 * 		画布
	 * width
	 * 		PullViewLayout的宽度
	 * height
	 * 		显示部分的高度
	 * footerTop
	 * 		Header顶部到PullViewLayout顶部的距离
	 * @return
	 * 		false表示没有更新所以不用重绘
	 */
	boolean draw(Canvas canvas, int width, int height, int footerTop, int footerHeight);

	/**
	 * 返回PullViewLayout下部区域总共的高度
	 */
	int getHeight();
}
