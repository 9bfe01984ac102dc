/*
 * Implements a text button that fires actions. It builds on HText's focus handling and adds an
 * ActionDispatcher for each instance, which keeps the listeners, the action command and the sound.
 * processHActionEvent forwards events to it only while the button is enabled.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.ralvavia.ActionDispatcher;
import com.ralvavia.InteractionStateHolder;

import java.awt.Color;
import java.awt.Font;

import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

/**
 *org.havi.ui.HTextButton
*/
 
public class HTextButton extends HText implements InteractionStateHolder,HActionable{
	private ActionDispatcher actionHandler;//for action distributing

	public HTextButton(){
		this(null, 0, 0, 0, 0);
	}

	public HTextButton(String text){
		this(text, 0, 0, 0, 0);
	}

	public HTextButton(String text, Font font, Color foreground, Color background, HTextLayoutManager textLayoutMgr){
		this(text, 0, 0, 0, 0, font, foreground, background, textLayoutMgr);
	}

	public HTextButton(String text, int x, int y, int width, int height){
		// HText's constructor reuses the text as the focused text and sets its own look, which is
		// replaced here.
		super(text, x, y, width, height);
		try{
			this.setLook(HTextButton.getDefaultLook());
		}
		catch( HInvalidLookException e){// default update will always be success
			Assert.assertTrueMessage( false, "default look can't be set");
		}
		this.actionHandler = new ActionDispatcher(this);
		// The button text is passed as the initial action command, even when it is null.
		this.setActionCommand(text);
	}

	public HTextButton(String text, int x, int y, int width, int height, Font font, Color foreground, Color background, HTextLayoutManager textLayoutMgr){
		this( text, x, y, width, height);
		this.setFont(font);
		this.setForeground(foreground);
		this.setBackground(background);
		this.setTextLayoutManager(textLayoutMgr);
	}
	
	public void addHActionListener(HActionListener listener){
		this.actionHandler.addActionListener(listener);
	}

	public String getActionCommand(){
		return this.actionHandler.getActionCommand();
	}

	public HSound getActionSound(){
		return this.actionHandler.getSound();
	}

	public void privateSetInteractionState(int interactionstate){
			// Implements InteractionStateHolder by passing the state straight to
			// setInteractionState.
			this.setInteractionState(interactionstate);
	}

	public void processHActionEvent(HActionEvent actionEvent){
		// Events on a disabled button are dropped here, so nothing is dispatched.
		if(!this.isEnabled()){
			return;
		}
		this.actionHandler.processActionEvent(actionEvent, this);
	}

	public void removeHActionListener(HActionListener listener){
		this.actionHandler.removeActionListener(listener);
	}
	
	public void setActionCommand(String command){
		this.actionHandler.setActionCommand(command);
	}

	public void setActionSound(HSound sound){
		this.actionHandler.setSound(sound);
	}

	public static HTextLook getDefaultLook(){
		MainXletContext context = MainXletContext.current();
		// Uses the context's text selected look, not the focus look that HText installs.
		return context.looks.getTextSelectedLook();
	}

	public static void setDefaultLook(HTextLook look){
		MainXletContext context = MainXletContext.current();
		context.looks.setTextSelectedLook( look);
	}
}
