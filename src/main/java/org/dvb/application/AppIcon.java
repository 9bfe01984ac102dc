/*
 * Icon descriptor whose two accessors both fail an assertion and then return null.
 */
package org.dvb.application;

import com.prinerex.Assert;

import java.util.BitSet;

import org.davic.net.Locator;

public class AppIcon
{
	protected AppIcon()
	{
	}
	
	public BitSet getIconFlags()
	{
		Assert.assertTrueMessage(false, "it shouldn't go there");
		return null;
	}
	
	public Locator getLocator()
	{
		Assert.assertTrueMessage(false, "it shouldn't go there");
		return null;
	}
}
