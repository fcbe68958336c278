/*
 * Fling animation for LoopView, run repeatedly by a Timer. Each tick moves totalScrollY by a step
 * derived from the velocity, reduces the speed by 20 and posts an invalidate message. Once the
 * speed is 20 or less, the task cancels its timer and posts a smooth-scroll message so the view
 * can settle. When the view does not loop, the offset is clamped to the first and last items. The
 * velocity is then set to 40 away from the end, which makes a short bounce before the task stops.
 */
package com.gardarix.course.loopview;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
	float velocity;
	final float initialVelocity;

	final Timer timer;
	final LoopView loopView;

	LoopTimerTask(LoopView loopview, float velocity, Timer timer) {
		this.loopView = loopview;
		this.initialVelocity = velocity; //初始化的速度
		this.timer = timer;
		this.velocity = 2.147484E09F; //未初始化的标记值
	}
	@Override
	public final void run() {
		if (velocity == 2.147484E09F) {
			// The first tick caps the initial velocity at ±2000; for example, 3500 becomes 2000
			// and -2600 becomes -2000.
			if (Math.abs(this.initialVelocity) > 2000.0F) {
				if (this.initialVelocity > 0.0F)
					velocity = 2000.0F;
				else {
					velocity = -2000.0F;
				}
			} else
				velocity = this.initialVelocity;
		}

		if ((Math.abs(velocity) >= 0.0F)
				&& (Math.abs(velocity) <= 20.0F)) {
			this.timer.cancel();
			this.loopView.handler
					.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL); //终止定时任务.
		} else { //否则就飞行
			// The step is velocity/100 truncated toward zero. A velocity of 2000 moves 20 pixels,
			// and -750 moves -7.
			int step = (int) (velocity * 10.0F / 1000.0F); 
			loopView.totalScrollY -= step; 

			if (!loopView.isLoop) {
				// Without looping, the offset is held between -positon*itemHeight and
				// (size-1-positon)*itemHeight.
				if (loopView.totalScrollY <= (int) (-loopView.positon * (loopView.lineSpacingMultiplier * loopView.textHeight))) {
					velocity = 40.0F;
					loopView.totalScrollY = (int) (-loopView.positon * (loopView.lineSpacingMultiplier * loopView.textHeight));
				} else if (loopView.totalScrollY >= (int) ((loopView.arrayList.size() - 1 - loopView.positon)
								* (loopView.lineSpacingMultiplier * loopView.textHeight))) {
					loopView.totalScrollY = (int) ((loopView.arrayList.size() - 1 - loopView.positon)
							* (loopView.lineSpacingMultiplier * loopView.textHeight));
					velocity = -40.0F;
				}
			}
			if (velocity < 0.0F)
				velocity += 20.0F;
			else
				velocity -= 20.0F;
			loopView.handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
		}
	}
}
