/*
 * Container with no layout manager whose child stacking order is changed through a
 * ContainerReorderer created in the constructor. Every insert, push and pop method forwards to
 * that reorderer and returns its result. Incoming events go to InputEventRouter first and reach
 * normal AWT processing only when the router returns false, which is the reverse of the component
 * class's order. The grouped flag is only stored and reported, and mattes are refused.
 */
package org.havi.ui;

import com.cl.bdj.main.BDJCFacade;
import com.event.UserInputDispatcher;
import com.ralvavia.ContainerReorderer;
import com.ralvavia.InputEventRouter;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;

import org.dvb.ui.TestOpacity;

@SuppressWarnings("serial")
public class HContainer extends Container implements TestOpacity,
    HComponentOrdering, HMatteLayer {
	private boolean grouped = false;
	private HMatte matte = null;

	private ContainerReorderer childOrdering;

	public HContainer(){
		this(0,0,0,0);
	}
	
	public HContainer(int x, int y, int width, int height){
		// A null layout keeps children at the bounds they are given, instead of letting a manager
		// move them.
		super.setLayout(null);
		setBounds(x,y,width,height);
		// This must exist before any ordering method runs, because each of them dereferences it.
		childOrdering = new ContainerReorderer(this);
	}
	
	@Override
	public Component addAfter(Component predecessor, Component child) {
		return childOrdering.insertAfter(predecessor, child);
	}

	@Override
	public Component addBefore(Component successor, Component child) {
		return  childOrdering.insertBefore(successor, child);
	}

	/** Tells the platform that the application takes mouse input, as the platform's runtime did. */
	@Override
	public void addMouseListener(MouseListener l) {
		super.addMouseListener(l);
		BDJCFacade.notifyAddMouseListener(new Throwable().getStackTrace());
	}


	@Override
	public HMatte getMatte() {
		return null;
	}
	
	public void group() {
		grouped = true;
	}

	@Override
	public boolean isDoubleBuffered() {
		return false;
	}

	public boolean isGrouped() {
		return grouped;
	}

	@Override
	public boolean isOpaque() {
		return false;
	}

	
	@Override
	public boolean pop(Component comp) {
	  return childOrdering.moveUp(comp);
	}

	@Override
	public boolean popInFrontOf(Component comp, Component next) {
		return childOrdering.moveBefore( comp, next);
	}
	
	@Override
	public boolean popToFront(Component comp) {
		return childOrdering.moveToFront(comp);
	}

	public void processHEvent(AWTEvent event) {
		// Goes straight to AWT processing and skips the router check that processEvent makes.
		super.processEvent(event);
	}
	
	@Override
	public boolean push(Component comp) {
		return childOrdering.moveDown(comp);
	}

	@Override
	public boolean pushBehind(Component comp, Component prev) {
		return childOrdering.moveAfter(comp, prev);
	}
	
	@Override
	public boolean pushToBack(Component comp) {
		return childOrdering.moveToEnd(comp);
	}
	
	@Override
	public void requestFocus() {
		super.requestFocus();
		// Only a focusable container is registered with the dispatcher, while the component class
		// registers unconditionally.
		if(isFocusable()){
			UserInputDispatcher.getInstance().setFocused(this);
		}
		
	}
	
	@Override
	public void setMatte(HMatte matte) throws HMatteException {
		throw new HMatteException("Matte is not supported");
	}
	
	
	public void ungroup() {
		grouped = false;
	}
	
	@Override
	protected void processEvent(AWTEvent evt) {
		if (InputEventRouter.routeInputEvent(this, evt)){
			return;
		}
		super.processEvent(evt);
	}
}
