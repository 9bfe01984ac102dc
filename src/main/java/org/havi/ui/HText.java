/*
 * Implements a text component that can take focus. Focus state, listeners, sounds and navigation
 * targets are held by a FocusNavigator created for each instance, and the public focus methods
 * hand straight to it. processHFocusEvent applies the interaction state that the navigator
 * computes from each event. All constructors end in the (text, focusedText, x, y, width, height)
 * form, and the single-text forms reuse the text as the focused text.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;
import com.prinerex.Assert;
import com.ralvavia.FocusNavigator;

import java.awt.Color;
import java.awt.Font;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

/**
 *org.havi.ui.HText
*/
 
public class HText extends HStaticText implements HNavigable{
	private FocusNavigator focusHandler;

	public HText(){
		this(null, null, 0, 0, 0, 0);
	}

	public HText(String text){
		this(text, text, 0, 0, 0, 0);
	}

	public HText(String text, Font font, Color foreground, Color background, HTextLayoutManager textLayoutMgr){
		this(text, text, 0, 0, 0, 0, font, foreground, background, textLayoutMgr);
	}

	public HText(String text, int x, int y, int width, int height){
		this(text, text, x, y, width, height);
	}

	public HText(String text, int x, int y, int width, int height, Font font, Color foreground, Color background, HTextLayoutManager textLayoutMgr){
		this(text, text, x, y, width, height, font, foreground, background, textLayoutMgr);
	}

	public HText(String text, String focusedText){
		this(text, focusedText, 0, 0, 0, 0);
	}

	public HText(String text, String focusedText, Font font, Color foreground, Color background, HTextLayoutManager textLayoutMgr){
		this(text, focusedText, 0, 0, 0, 0, font, foreground, background, textLayoutMgr);
	}

	public HText(String text, String focusedText, int x, int y, int width, int height){
		// The superclass constructor first installs the static-text look; it is replaced here by
		// this class's default look.
		super(text, x, y, width, height);
		try{
			this.setLook(HText.getDefaultLook());
		}
		catch( HInvalidLookException e){// default update will always be success
			// A failure here only raises an assertion, and construction goes on.
			Assert.assertTrueMessage( false, "default look can't be set");
		}
		// Every focus method below dereferences this field, so it has to be set before the object
		// is used.
		this.focusHandler = new FocusNavigator(this);
		// A null focused text, as from the no-argument constructor, leaves these states unchanged.
		if(focusedText != null){
			//the focused text is used for all focused states
			super.setTextContent(focusedText, 129);
			super.setTextContent(focusedText, 131);
			super.setTextContent(focusedText, 133);
			super.setTextContent(focusedText, 135);	
		}
	}

	public HText(String text, String focusedText, int x, int y, int width, int height, Font font, Color foreground, Color background, HTextLayoutManager textLayoutMgr){
		// The font, colors and layout manager are applied only after the look and text are in
		// place.
		this( text, focusedText, x, y, width, height);
		this.setFont(font);
		this.setForeground(foreground);
		this.setBackground(background);
		this.setTextLayoutManager(textLayoutMgr);		
	}

	public void addHFocusListener(HFocusListener listener){
		this.focusHandler.addFocusListener( listener);
	}

	public HSound getGainFocusSound(){
		return this.focusHandler.getFocusSound();
	}

	public HSound getLoseFocusSound(){
		return this.focusHandler.getBlurSound();
	}

	public HNavigable getMove(int key){
		return this.focusHandler.getNavigable( key);
	}

	public int[] getNavigationKeys(){
		return this.focusHandler.getNavigableKeys();
	}
	
	public boolean isFocusable(){
		// Always true, whatever the content.
		return true;
	}
	
	public boolean isSelected(){
		return this.focusHandler.hasComponentFocus();
	}

	public void processHFocusEvent(HFocusEvent e){
		// The navigator computes the new interaction state from the event, and this call stores it
		// on the component.
		this.setInteractionState( this.focusHandler.processFocusEvent( e));
	}

	public void removeHFocusListener(HFocusListener listener){
		this.focusHandler.removeFocusListener( listener);
	}

	public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right){
		this.focusHandler.setNavigables( up, down, left, right);
	}

	public void setGainFocusSound(HSound gainSound){
		this.focusHandler.setFocusSound( gainSound);
	}

	public void setLoseFocusSound(HSound loseSound){
		this.focusHandler.setBlurSound( loseSound);
	}

	public void setMove(int key, HNavigable navigable){
        this.focusHandler.setNavigable(key, navigable);
	}

	public static HTextLook getDefaultLook(){
		MainXletContext context = MainXletContext.current();
		// Reads the text focus look of the current context, not the plain text look that
		// HStaticText uses.
		return context.looks.getTextFocusLook();
	}

	public static void setDefaultLook(HTextLook look){
		MainXletContext context = MainXletContext.current();
		context.looks.setTextFocusLook( look);
	}
 }
