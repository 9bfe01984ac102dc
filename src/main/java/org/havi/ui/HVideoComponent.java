/*
 * Keeps the screen-location-modified listeners in one multicaster field. Construction and
 * getVideoDevice always throw AssertionFailure.
 */
package org.havi.ui;

import com.prinerex.AssertionFailure;

import org.havi.ui.event.HScreenLocationModifiedListener;

public class HVideoComponent extends HComponent
{
/**
 * Direct construction is not supported; always throws.
 */
protected HVideoComponent()
{
	throw new AssertionFailure();
}

/**
 * Stays null until the first add; HEventMulticaster combines the listeners added and removed.
 */
HScreenLocationModifiedListener m_listener;

public void addOnScreenLocationModifiedListener(HScreenLocationModifiedListener listener)
{
	m_listener = HEventMulticaster.add(m_listener, listener);
}

/**
 * Not supported; always throws.
 */
public HVideoDevice getVideoDevice()
{
	throw new AssertionFailure();
}

public void removeOnScreenLocationModifiedListener(HScreenLocationModifiedListener listener)
{
	m_listener = HEventMulticaster.remove(m_listener, listener);
}

}
