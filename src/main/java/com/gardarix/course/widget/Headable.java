package com.gardarix.course.widget;

import android.content.Context;
import android.graphics.Canvas;

/**
 * 上下拉动中的顶部区域
 * 
 */
public interface Headable {

	/**
	 * State codes passed to stateChange and returned by getState. Implementers compare against
	 * these values, so each must stay distinct.
	 */
	int STATE_REST = 0; //整体静默状态
	int STATE_LOADING = 1; //服务器交互中状态
	int STATE_SUCCESS = 2; //服务器交互服务器返回成功
	int STATE_FAIL = 3; //服务器交互服务器返回失败
	int STATE_PULL = 4; //PullView的内容部分被下拉
	int STATE_RELEASE = 5; //PullView的内容部分被上拉

	/**
	 * 画View逻辑
	 * canvas
	 * 		画布
	 * width
	 * 		PullViewLayout的宽度
	 * height
	 * 		显示部分的高度
	 * headerHeight
	 * 		整個Header区域的高度
	 * pullContentTop
	 * 		Header顶部到PullContent顶部的距离
	 */
	boolean draw(Canvas canvas, int width, int height, int headerHeight, int pullContentTop);

	/**
	 * 状态改变
	 * @param state
	 * 		this.STATE_XXX
	 * @param status
	 * 		服务器返回成功的status或服务器返回失败的errMsg
	 */
	void stateChange(int state, String status);
	
	/**
	 * 获得当前状态
	 * @return
	 * 		this.STATE_XXX
	 */
	int getState();
	
	
	/**
	 * 利用Toast显示错误信息
	 * @param context
	 * 		上下文对象
	 * @param errMsg
	 * 		状态改变
	 */
	void toastResultInOtherWay(Context context, int errMsg);
	
	/**
	 * 返回Header的长度
	 */
	int getHeight();
}
