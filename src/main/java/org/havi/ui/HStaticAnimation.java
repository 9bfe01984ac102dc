/*
 * Shows a sequence of images as an animation, advancing one frame per timer tick. start schedules
 * a repeating TVTimerSpec whose listener moves position by step on each tick and counts a repeat
 * at each end of the sequence. stop deschedules the timer, either when called directly or when
 * repeatsDone reaches repeatCount. Frames are read on every tick from the animate content of the
 * current interaction state. Each frame change goes through setPosition, so a widget-changed
 * notice with the old position is raised.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;

import java.awt.Image;

import javax.tv.util.TVTimer;
import javax.tv.util.TVTimerScheduleFailedException;
import javax.tv.util.TVTimerSpec;
import javax.tv.util.TVTimerWentOffEvent;
import javax.tv.util.TVTimerWentOffListener;

/**
 *org.havi.ui.HStaticAnimation
*/
 
public class HStaticAnimation extends HVisible implements HAnimateEffect, HNoInputPreferred{

	/**
	 * True only from a successful schedule in start until the next stop.
	 */
	private boolean animated;
	/**
	 * Frame delay in units that start multiplies by 100 to get the timer period in milliseconds;
	 * never below 1.
	 */
	private int delay;
	private int playMode;
	private int position;
	/**
	 * Number of end-of-sequence repeats before the animation stops itself, or -1 to run until stop
	 * is called.
	 */
	private int repeatCount;

	private AnimationTimerListner timerListener = new AnimationTimerListner();//another way is : anonumous inner class
	private TVTimerSpec timer = new TVTimerSpec();
	/**
	 * Reset to 0 by start and by setRepeatCount, so changing the count restarts the tally.
	 */
	private int repeatsDone = 0;	//已经播放过的次数
	/**
	 * Reset to 1 by setPlayMode; only mode 2 ever flips it to -1.
	 */
	private int step = 1;			//frame step, +1 or -1

	public HStaticAnimation ()
	{
		// No images, delay 1, mode 1 and repeatCount -1, so once started it loops until stopped.
		this(null ,1 ,1 ,-1);
	}

	public HStaticAnimation(Image[] images, int delay, int playMode, int repeatCount){
		this(images, delay, playMode, repeatCount, 0, 0, 0, 0);
	}

	public HStaticAnimation(Image[] images, int delay, int playMode, int repeatCount, int x, int y, int width, int height){
		super( getDefaultLook(), x, y, width, height);
		super.setAnimateContent( images, 128);
		this.setDelay(delay);
		this.setPlayMode(playMode);
		this.setRepeatCount(repeatCount);
		this.setBackgroundMode(0);
		this.setHorizontalAlignment(1);
		this.setVerticalAlignment(4);
		this.setResizeMode(0);
		this.setBordersEnabled(true);
		this.setPosition(0);

		// The listener is added once here, so repeated start calls reuse the same spec without
		// stacking listeners.
		this.timer.addTVTimerWentOffListener(this.timerListener);
	}

	public static HAnimateLook getDefaultLook(){
		MainXletContext context = MainXletContext.current();
		// The default is read from the looks of the context that MainXletContext.current()
		// returns, not from a static field of this class.
		return context.looks.getAnimateLook();
	}

	public static void setDefaultLook(HAnimateLook look){
		MainXletContext context = MainXletContext.current();
		context.looks.setAnimateLook( look);
	}

	public int getDelay(){
		return this.delay;
	}
	
	public int getPlayMode(){
		return this.playMode;
	}

	public int getPosition(){
		return this.position;
	}

	public int getRepeatCount(){
		return this.repeatCount;
	}

	public boolean isAnimated(){
		return this.animated;
	}

	public void setDelay(int delay){
		// A delay below 1 is raised to 1, so setDelay(0) stores 1 and start then uses a 100 ms
		// period.
		if( delay < 1){
			delay = 1;
		}
		this.delay = delay;
	}
	
	public void setLook( HLook look) throws HInvalidLookException{
		// Null passes this check and goes on to super.setLook.
		if( look != null && !(look instanceof HAnimateLook)){
			throw new HInvalidLookException("Not an instance of HAnimateLook");
		}
		super.setLook( look);
	}

	// 1: restart from the first image, 2: play back and forth
	public void setPlayMode(int mode){
		// Any other mode value is ignored and the mode stays as it was; a valid one also resets
		// the direction to forward.
		if( mode == 1 || mode == 2){
			this.step = 1;
			this.playMode = mode;
		}
	}

	public void setPosition(int position){
		int		oldPosition = this.position;

		//if new position not change
		if( position == this.position){
			// Returning early means no change notice is sent when the requested position equals
			// the current one.
			return;
		}

		//no image or out of range falls back to the first image
		if( this.getAnimateContent( this.getInteractionState()) != null && position > -1 && position < this.getAnimateContent( this.getInteractionState()).length){
			this.position = position;
		}
		else{
			this.position = 0;
		}
		//notify the change with the old position
		this.callWidgetChanged(22, new Integer( oldPosition));
	}
	
	public void setRepeatCount(int repeatCount){
		int oldRepeatCount = this.repeatCount;

		if( repeatCount <= 0 && repeatCount != -1){
			// Zero and negatives other than -1 are rejected before any field changes.
			throw new IllegalArgumentException();
		}
		this.repeatCount = repeatCount;
		this.repeatsDone = 0;
		this.callWidgetChanged(21, new Integer( oldRepeatCount));
	}
	
	public void start(){
		this.animated = true;
		this.repeatsDone = 0;
		// With delay 5 the timer fires every 500 ms; a later setDelay only takes effect at the
		// next start.
		this.timer.setDelayTime( this.delay * 100);
		this.timer.setRepeat( true);
		try	{
			TVTimer.getTimer().scheduleTimerSpec( this.timer);
		}
		catch( TVTimerScheduleFailedException e){
			// On failure animated is cleared, so isAnimated reports false and stop does nothing.
			this.animated = false;
		}
	}

	public void stop(){
		// The guard makes a second stop, or a stop after a failed start, skip the deschedule.
		if( this.animated){
			this.animated = false;
			TVTimer.getTimer().deschedule( this.timer);
		}
	}

	private class AnimationTimerListner implements TVTimerWentOffListener{
		/**
		 * Each tick moves one frame. At an end, mode 2 reverses and mode 1 jumps to frame 0, and
		 * each counts one repeat. With 3 frames in mode 1 and repeatCount 2, the animation stops
		 * on the second wrap.
		 */
		public void timerWentOff( TVTimerWentOffEvent e){
			boolean end = false;
			Image[] multiImage = HStaticAnimation.this.getAnimateContent( HStaticAnimation.this.getInteractionState());

			//如果没有图片
			if( multiImage == null){
				// With no images the tick does nothing, but the timer keeps firing.
				return;
			}
				//如果没有到边界
			if( HStaticAnimation.this.position + HStaticAnimation.this.step < multiImage.length && HStaticAnimation.this.position + HStaticAnimation.this.step >= 0){
				HStaticAnimation.this.setPosition( HStaticAnimation.this.position + HStaticAnimation.this.step);//call repaint for gui
			}
			else if( HStaticAnimation.this.playMode == 2){
				// With 3 frames at position 2 and step 1, step becomes -1 and the frame moves back
				// to 1.
				HStaticAnimation.this.step = HStaticAnimation.this.step * -1;
				HStaticAnimation.this.setPosition( HStaticAnimation.this.position + HStaticAnimation.this.step);
				end = true;
			}
			else if( HStaticAnimation.this.playMode == 1){ //从头开始
				end = true;
				HStaticAnimation.this.setPosition( 0);
			}

			// A count of -1 never counts repeats, so the animation runs until stop is called.
			if( end && HStaticAnimation.this.repeatCount != -1){
				HStaticAnimation.this.repeatsDone++;
				if (HStaticAnimation.this.repeatsDone >= HStaticAnimation.this.repeatCount){
					HStaticAnimation.this.stop();
				}
			}
		}
	}
}
