/*
 * Runs LoopView work on the handler's looper thread for messages posted by the timer tasks.
 * Message 1000 redraws the view, 2000 starts a smooth scroll to settle on an item, and 3000
 * reports the selected item. Any other code only reaches super.handleMessage.
 */
package com.gardarix.course.loopview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	public static final int WHAT_INVALIDATE_LOOP_VIEW = 1000; //刷新
	public static final int WHAT_SMOOTH_SCROLL = 2000; //滚动
	public static final int WHAT_ITEM_SELECTED = 3000; //选择

	final LoopView loopView;

	MessageHandler(LoopView loopview) {
		this.loopView = loopview;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == WHAT_INVALIDATE_LOOP_VIEW) {
			loopView.invalidate();
		}

		if (msg.what == WHAT_SMOOTH_SCROLL) {
			LoopView.smoothScroll(loopView);
		} else if (msg.what == WHAT_ITEM_SELECTED) {
			loopView.onItemSelected();
		}
		super.handleMessage(msg);
	}
	
}
