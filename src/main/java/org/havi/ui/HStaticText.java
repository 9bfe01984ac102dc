/*
 * Shows a string as a non-interactive component. Every constructor reaches the (text, x, y, width,
 * height) form, which installs the current context's text look and sets the text content. The font
 * and color forms then apply the font, foreground, background and layout manager on top of that.
 */
package org.havi.ui;

import com.cyvotor.context.MainXletContext;

import java.awt.Color;
import java.awt.Font;

/**
 *org.havi.ui.HStaticText
*/
 
public class HStaticText extends HVisible implements HNoInputPreferred{
	public HStaticText(){
		this(null, 0, 0, 0, 0);
	}

	public HStaticText(String text){
		this(text, 0, 0, 0, 0);
	}

	public HStaticText(String text, Font font, Color color, Color bgcolor, HTextLayoutManager textLM){
		this(text, 0, 0, 0, 0);
		this.setFont(font);
		this.setForeground(color);
		this.setBackground(bgcolor);
		this.setTextLayoutManager(textLM);
	}

	public HStaticText(String text, int x, int y, int width, int height){
		super( getDefaultLook(), x, y, width, height );
		// Text may be null, as the no-argument constructor passes it.
		super.setTextContent(text, 7);
	}

	public HStaticText(String _string, int _x, int _y, int _width, int _height, Font _font, Color _color, Color _bgcolor,HTextLayoutManager _textLM){
		this(_string, _x, _y, _width, _height);
		this.setFont(_font);
		this.setForeground(_color);
		this.setBackground(_bgcolor);
		this.setTextLayoutManager(_textLM);
	}

	public void setLook(HLook look) throws HInvalidLookException{
		// Only null or an HTextLook gets past this check.
		if( look != null && !(look instanceof HTextLook)){
			throw new HInvalidLookException("invalid look for HStaticText.setLook()");
		}
		super.setLook( look);
	}

	public static HTextLook getDefaultLook(){
		MainXletContext context = MainXletContext.current();
		return context.looks.getTextLook();
	}

	public static void setDefaultLook(HTextLook look){
		MainXletContext context = MainXletContext.current();
		context.looks.setTextLook( look);
	}
}
