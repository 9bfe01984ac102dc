/*
 * Builds a focusable icon whose focus handling is delegated to a FocusNavigator: listeners, focus
 * sounds and navigation targets are kept there. processHFocusEvent asks the navigator for the
 * interaction state that matches a focus event and applies it to the icon. The default look is
 * read from and stored in the current xlet context, so each context can have its own.
 */
package org.havi.ui;

import com.prinerex.Assert;
import com.ralvavia.FocusNavigator;
import com.cyvotor.context.MainXletContext;

import java.awt.Image;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

public class HIcon extends HStaticIcon implements HNavigable
{
	private FocusNavigator focusNavigator;

	public static HGraphicLook getDefaultLook()
	{
		MainXletContext current = MainXletContext.current();
		return current.looks.getGraphicFocusLook();
	}

	public static void setDefaultLook(HGraphicLook defaultLook)
	{
		MainXletContext current = MainXletContext.current();
		current.looks.setGraphicFocusLook(defaultLook);
	}

	public HIcon()
	{
		this(null, null, 0, 0, 0, 0);
	}

	public HIcon(Image image)
	{
		this(image, null, 0, 0, 0, 0);
	}

	public HIcon(Image iconContent, Image selectedIconContent, int x, int y, int width, int height)
	{
		super(iconContent, x, y, width, height);
		try
		{
			// If the context's look is rejected, the failure is reported through an assertion
			// rather than thrown, and construction continues.
			setLook(getDefaultLook());
		}
		catch (HInvalidLookException e)
		{
			Assert.assertTrueMessage(false, "default look can't be set");
		}
		// The navigator exists only after this line, so every focus method relies on construction
		// having finished.
		this.focusNavigator = new FocusNavigator(this);
		// 所有带焦点的状态都使用第二张图
		if (selectedIconContent != null)
		{
			super.setGraphicContent(selectedIconContent, 129);
			super.setGraphicContent(selectedIconContent, 131);
			super.setGraphicContent(selectedIconContent, 133);
			super.setGraphicContent(selectedIconContent, 135);
		}
	}

	public HIcon(Image iconContent, int x, int y, int width, int height)
	{
		this(iconContent, null, x, y, width, height);
	}

	public void addHFocusListener(HFocusListener listener)
	{
		this.focusNavigator.addFocusListener(listener);
	}

	public HSound getGainFocusSound()
	{
		return this.focusNavigator.getFocusSound();
	}

	public HSound getLoseFocusSound()
	{
		return this.focusNavigator.getBlurSound();
	}

	public HNavigable getMove(int event)
	{
		return this.focusNavigator.getNavigable(event);
	}

	public int[] getNavigationKeys()
	{
		return this.focusNavigator.getNavigableKeys();
	}

	public boolean isFocusable()
	{
		return true;
	}

//获取当前图标是否聚焦
	public boolean isSelected()
	{
		// This reports whether the component has focus, as tracked by the navigator, not a
		// separate selection flag.
		return this.focusNavigator.hasComponentFocus();
	}

	public void processHFocusEvent(HFocusEvent event)
	{
		int state = this.focusNavigator.processFocusEvent(event);

		// The navigator maps the event to a state, and setting it here is what makes the look
		// redraw with the focused or unfocused content.
		setInteractionState(state);
	}

	public void removeHFocusListener(HFocusListener listener)
	{
		this.focusNavigator.removeFocusListener(listener);
	}

	public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right)
	{
		this.focusNavigator.setNavigables(up, down, left, right);
	}

	public void setGainFocusSound(HSound sound)
	{
		this.focusNavigator.setFocusSound(sound);
	}

	public void setLoseFocusSound(HSound sound)
	{
		this.focusNavigator.setBlurSound(sound);
	}

	public void setMove(int event, HNavigable target)
	{
		this.focusNavigator.setNavigable(event, target);
	}
}
