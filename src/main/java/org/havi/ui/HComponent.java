/*
 * Base lightweight component for this UI package. Every AWT event delivered to it goes from
 * processEvent into processHEvent, which runs the normal AWT listener dispatch and then hands the
 * same event to InputEventRouter. requestFocus also registers the component with the
 * UserInputDispatcher singleton. Adding a mouse listener reports the caller's stack to BDJCFacade.
 * Mattes are not supported: getMatte always returns null and setMatte always throws.
 */
package org.havi.ui;

import com.cl.bdj.main.BDJCFacade;
import com.event.UserInputDispatcher;
import com.ralvavia.InputEventRouter;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.dvb.ui.TestOpacity;
import org.havi.ui.event.HKeyEvent;

public abstract class HComponent extends Component implements MouseListener,
        TestOpacity, HMatteLayer {
	private HMatte matte = null;

	
	public HComponent(){
		this(0,0,0,0);
	}
	
	public HComponent(int x, int y, int width, int height){
		setBounds(x,y,width,height);
	}
	
	/** Tells the platform that the application takes mouse input, as the platform's runtime did. */
	@Override
	public void addMouseListener(MouseListener l) {
		super.addMouseListener(l);
		BDJCFacade.notifyAddMouseListener(new Throwable().getStackTrace());
	}
	
	/**
	 * The platform's metrics, as drawing uses them (the JDK would measure lightweight components
	 * with its own fonts, which do not know disc fonts).
	 */
	@Override
	public FontMetrics getFontMetrics(Font font) {
		return Toolkit.getDefaultToolkit().getFontMetrics(font);
	}

	//HMatteLayer实现
	@Override
	public HMatte getMatte() {
		return null;
	}

	@Override
	public boolean isDoubleBuffered() {
		return true;
	}
	
	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}

	@Override
	public boolean isOpaque() {
		return false;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	
	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
	
	public void processHEvent(AWTEvent event) {
		// Calls super.processEvent rather than processEvent, because processEvent forwards here
		// and the call would recurse without end.
		super.processEvent(event);
		// The router sees the event only after the component's own AWT listeners have run.
		InputEventRouter.routeInputEvent(this, event);
	}
	
	@Override
	public void requestFocus() {
		super.requestFocus();
		UserInputDispatcher.getInstance().setFocused(this);
	}
	
	@Override
	public void setEnabled(boolean b) {
		// Returns early when the state is unchanged, so repeated calls leave focusability and
		// visibility alone.
		if(b == isEnabled())
			return;
		super.setEnabled(b);
		// Enabling and disabling switch focusability and visibility along with the enabled state,
		// so a disabled component is hidden and cannot take focus.
		super.setFocusable(b);
		super.setVisible(b);
	
	}
		
	@Override
	public void setMatte(HMatte matte) throws HMatteException {
		throw new HMatteException();
	}
	
	@Override
	protected void processEvent(AWTEvent event) {
		processHEvent(event);
	}
	
	/**
	 * Package-private hook that does nothing at this level.
	 */
	void processHKeyEvent(HKeyEvent e){
		
	}
}
