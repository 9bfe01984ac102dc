/*
 * Holds a value inside a min/max range for a non-interactive slider or scroll bar. Every setter
 * for range, thumb offsets or behavior first writes the new fields and checks them with
 * isRangeValid, restoring the old fields if the check fails. It then calls checkStateId to clamp
 * the stored value into the new bounds. Change notices for range, thumb offsets and value are sent
 * only when the object is also an HAdjustmentValue, while orientation changes are always notified.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;

/**
 *org.havi.ui.HStaticRange
*/
 
public class HStaticRange extends HVisible implements HNoInputPreferred, HOrientable{
	public static final int SLIDER_BEHAVIOR = 0;
	public static final int SCROLLBAR_BEHAVIOR = 1;

	private int behavior = SLIDER_BEHAVIOR;
	private int maxValue = 100;
	private int minValue = 0;
	private int orientation = 0;
	/**
	 * Thumb offsets matter only in scrollbar behavior, where the value is kept between minValue +
	 * thumbMinOffset and maxValue - thumbMaxOffset.
	 */
	private int thumbMaxOffset = 0;
	private int thumbMinOffset = 0;
	private int value = 0;

	public HStaticRange(){
		this(0, 0, 100, 0, 0, 0, 0, 0);
	}

	public HStaticRange(int orientation, int minValue, int maxValue, int value){
		this(orientation, minValue, maxValue, value, 0, 0, 0, 0);
	}

	public HStaticRange(int orientation, int minValue, int maxValue, int value, int x, int y, int width, int height){
		super(getDefaultLook(), x, y, width, height);
		// The range is set after the orientation and before the value, so the value is clamped
		// against the new range. An invalid range is refused without an exception, and the field
		// defaults 0 and 100 remain.
		this.setOrientation(orientation);
		this.setRange(minValue, maxValue);
		this.setValue(value);
	}

	public int getBehavior(){
		return this.behavior;
	}

	public int getMaxValue(){
		return this.maxValue;
	}

	public int getMinValue(){
		return this.minValue;
	}

	public int getOrientation(){
		return this.orientation;
	}

	public int getThumbMaxOffset(){
		return this.thumbMaxOffset;
	}

	public int getThumbMinOffset(){
		return this.thumbMinOffset;
	}

	public int getValue(){
		return this.value;
	}

	public void setBehavior(int behavior){
		int oldBehavior = this.behavior;
		if( behavior == HStaticRange.SLIDER_BEHAVIOR || behavior == HStaticRange.SCROLLBAR_BEHAVIOR){
			// The new behavior is stored first because isRangeValid reads it; on failure the old
			// one is put back before throwing.
			this.behavior = behavior;
			if(this.isRangeValid() == false){
				this.behavior = oldBehavior;
				throw new IllegalArgumentException("new behavior make the control's settings for range and thumb offsets illegal");
			}
			// Switching to scrollbar behavior can tighten the bounds, so the value is clamped
			// again.
			this.checkStateId( this.value);
		}
		else{
			throw new IllegalArgumentException("invalid behavior");
		}
	}
	
	public void setLook(HLook look) throws HInvalidLookException{
		if( look != null && !(look instanceof HRangeLook)){
			throw new HInvalidLookException("invalid look for HStaticRange.setLook()");
		}
		super.setLook( look);
	}
	
	public void setOrientation(int orientation){
		int oldOrientation = this.orientation;
		if( orientation == this.orientation){
			return;
		}
		// Only 0 to 3 are accepted; anything else throws and leaves the orientation unchanged.
		if( orientation == 0 || orientation == 1 || orientation == 2 || orientation == 3){
			this.orientation = orientation;
			this.callWidgetChanged(10, new Integer( oldOrientation));
		}
		else{
			throw new IllegalArgumentException("invalid orientation");
		}
	}

	public boolean setRange(int minValue, int maxValue){
		int oldMinValue = this.minValue;
		int oldMaxValue = this.maxValue;

		this.minValue = minValue;
		this.maxValue = maxValue;
		if( this.isRangeValid()){
			if (this instanceof HAdjustmentValue){
				this.callWidgetChanged(8, new Integer[]{new Integer(oldMinValue),new Integer(oldMaxValue)});
			}
			// Example: with value 80, setRange(0, 50) leaves the value at 50.
			this.checkStateId( this.value);
			return true;
		}
		else{
			// An invalid range, such as setRange(10, 10) in slider behavior, is undone and
			// reported through the false result rather than an exception.
			this.minValue = oldMinValue;
			this.maxValue = oldMaxValue;
			return false;
		}		
	}
	
	public void setThumbOffsets(int minOffset, int maxOffset){
		int oldMinOffset = this.thumbMinOffset;
		int oldMaxOffset = this.thumbMaxOffset;

		this.thumbMinOffset = minOffset;
		this.thumbMaxOffset = maxOffset;
		// In slider behavior only minValue < maxValue is checked, so any offsets, even negative
		// ones, pass here; they are tested once setBehavior switches to scrollbar.
		if( this.isRangeValid()){
			Integer[]	rangeInteger = {new Integer(oldMinOffset),new Integer(oldMaxOffset)};
			if (this instanceof HAdjustmentValue){
				this.callWidgetChanged(9, rangeInteger);
			}
			this.checkStateId( this.value);
		}
		else{
			this.thumbMinOffset = oldMinOffset;
			this.thumbMaxOffset = oldMaxOffset;
			throw new IllegalArgumentException("illegal state");
		}	
	}

	public void setValue(int value){
		this.checkStateId( value);
	}

	private boolean isRangeValid(){
		if( this.getBehavior() == SLIDER_BEHAVIOR){ //if slider behavior
			// Equal min and max also fail, so the range must span at least one step.
			if( this.minValue >= this.maxValue){
				return false;
			}
		}
		else if( this.getBehavior() == SCROLLBAR_BEHAVIOR){// if scrollbar behavior
			// Example: min 0, max 100 and offsets 10 and 20 give usable bounds 10 and 80, which is
			// valid because 10 < 80; offsets 50 and 50 give 50 >= 50 and fail.
			if( (this.minValue + this.thumbMinOffset) >= (this.maxValue - this.thumbMaxOffset)){
				return false;
			}
			else if( this.thumbMinOffset < 0 || this.thumbMaxOffset < 0){
				return false;
			}
		}
		else{
			Assert.assertTrueMessage(false, "invalid orientation");
			return false;
		}
		return true;
	}
	
	// clamps the value into the valid range and stores it
	private void checkStateId(int value){
		int oldValue = this.value;

		if( this.getBehavior() == HStaticRange.SLIDER_BEHAVIOR){ //if slider behavior
			// Slider example: with a range of 0 to 100, setValue(150) stores 100.
			if(value > this.maxValue){
				this.value = this.maxValue;
			}
			else if(value < this.minValue){
				this.value = this.minValue;
			}
			else{
				this.value = value;
			}
		}
		else if( this.getBehavior() == HStaticRange.SCROLLBAR_BEHAVIOR){
			// Scrollbar example: with usable bounds 10 and 80, setValue(90) stores 80 and
			// setValue(5) stores 10.
			if(value > this.maxValue - this.thumbMaxOffset){
				this.value = this.maxValue - this.thumbMaxOffset;
			}
			else if(value < this.minValue + this.thumbMinOffset){
				this.value = this.minValue + this.thumbMinOffset;
			}
			else{
				this.value = value;
			}
		}
		else{
			Assert.assertTrueMessage(false, "invalid orientation");
		}
		// The notice carries the old value and is skipped when clamping leaves the value
		// unchanged.
		if(oldValue != this.value && this instanceof HAdjustmentValue){
			this.callWidgetChanged(13, new Integer( oldValue));
		}
	}

	public static HRangeLook getDefaultLook(){
		MainXletContext context = MainXletContext.current();
		return context.looks.getRangeLook();
	}

	public static void setDefaultLook(HRangeLook look){
		MainXletContext context = MainXletContext.current();
		context.looks.setRangeLook( look);
	}	
}
