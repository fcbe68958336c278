package com.gardarix.course.loopview;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Scrolls toward targetItem at a fixed 10 px per tick, trimming the last step to land exactly.
 */
final class MyTimerTask extends TimerTask {
	float distance;
	final int targetItem; //最终停止在哪.
	float speed;
	final Timer timer;
	final LoopView loopView;

	MyTimerTask(LoopView loopview, int item, Timer timer) {
		loopView = loopview;
		this.targetItem = item;
		this.timer = timer;
		this.distance = 2.147484E09F; //未初始化的标记值.
		this.speed = 0.0F;
	}

	@Override
	public final void run() {
		if (this.distance == 2.147484E09F) { //未初始化时.
			// For example, from item 1 to item 3, distance is 2*itemHeight and speed is -1000. Each
			// tick then raises totalScrollY by 10 and lowers distance by 10.
			this.distance = ((this.targetItem - LoopView.getSelectItem(loopView)) * loopView.lineSpacingMultiplier
					* loopView.textHeight);
			if (this.targetItem > LoopView.getSelectItem(loopView))
				this.speed = -1000.0F;
			else
				this.speed = 1000.0F;
		}

		// Stops once less than 1 px remains.
		if (Math.abs(distance) < 1.0F) {
			this.timer.cancel();
			loopView.handler
					.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL); //终止定时任务.
		}
		else {
			int step = (int) (this.speed * 10.0F / 1000.0F);
			
			// Uses the remaining distance so the scroll does not overshoot.
			if (Math.abs(distance) < Math.abs(step)) {
				//距离过小.
				step = (int) -distance;
			}

			loopView.totalScrollY -= step;
			this.distance += step;
			loopView.handler
					.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
		}
	}
}
