/*
 * Button built on HIcon. Every constructor delegates to the seven-argument one, which installs the
 * current context's default graphic look, stores an optional active image and creates the
 * ActionDispatcher. Each action method forwards to that dispatcher. Action events reach it only
 * while the button is enabled.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.ralvavia.ActionDispatcher;
import com.ralvavia.InteractionStateHolder;

import java.awt.Image;

import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

public class HGraphicButton extends HIcon implements InteractionStateHolder,
    HActionable {
	
	ActionDispatcher m_actionHelper;
	
	public static HGraphicLook getDefaultLook(){
		// The default look is read from and written to the current MainXletContext, so each
		// context keeps its own default.
		return MainXletContext.current().looks.getHighlightGraphicLook();
	}
	
	public static void setDefaultLook(HGraphicLook mDefaultLook){
		MainXletContext.current().looks.setHighlightGraphicLook(mDefaultLook);
	}
	
	public HGraphicButton(){
		this(null, null, null, 0, 0, 0, 0);
	}
	
	public HGraphicButton(Image image){
		this(image, null, null, 0, 0, 0, 0);
	}
	
	public HGraphicButton(Image image, Image focusImage, Image activeImage){
		//仅设置内容，位置大小默认
		this(image,focusImage, activeImage, 0, 0, 0, 0);
	}
	
	public HGraphicButton(Image image, Image focusImage, Image activeImage,
	        int x, int y, int width, int height){
		super(image, focusImage, x, y, width, height);
		try {
			setLook(getDefaultLook());
		} catch (HInvalidLookException e) {
			// If setLook rejects the look, this is reported through an assertion instead of being
			// thrown to the caller.
			Assert.assertTrueMessage(false, "default look can't be set");
		}
		// A null active image leaves keys 130 and 131 with whatever content the HIcon constructor
		// set.
		if(activeImage != null){
			super.setGraphicContent(activeImage, 130);
			super.setGraphicContent(activeImage, 131);
		}
		m_actionHelper = new ActionDispatcher(this);
	}
	
	public HGraphicButton(Image image, int x, int y, int width, int height){
		this(image, null, null, x, y, width, height);
	}

	@Override
	public void addHActionListener(HActionListener l) {
		m_actionHelper.addActionListener(l);
	}

	@Override
	public String getActionCommand() {
		return m_actionHelper.getActionCommand();
	}

	@Override
	public HSound getActionSound() {
		return m_actionHelper.getSound();
	}

	@Override
	public void privateSetInteractionState(int state) {
		setInteractionState(state);
	}

	@Override
	public void processHActionEvent(HActionEvent e) {
		// Events that arrive while the button is disabled are dropped, so no listener is notified.
		if(!isEnabled())
			return;
		m_actionHelper.processActionEvent(e, this);
	}

	@Override
	public void removeHActionListener(HActionListener l) {
		m_actionHelper.removeActionListener(l);
	}

	@Override
	public void setActionCommand(String cmd) {
		m_actionHelper.setActionCommand(cmd);
	}

	@Override
	public void setActionSound(HSound sound) {
		m_actionHelper.setSound(sound);
	}

}
