/*
 * The constructor checks a URL-style string and keeps it as the external form. A static,
 * lock-guarded map links an external form to the transport dependent locators found for it:
 * addTransformations fills the map, and getTransformations reads it, falling back to the locator
 * itself.
 */
package com.garravel;

import java.util.HashMap;
import java.util.Vector;

import javax.tv.locator.Locator;

/**
 * A locator for any URL-form string "scheme:rest". It also keeps, per external form, the
 * transport dependent locators that transformLocator hands out.
 */
final class GenericLocator implements Locator
{
	/** External form to Locator[]. */
	private static final HashMap transformations = new HashMap();

	private String url = null;

	/**
	 * A string without a valid scheme (a letter, then letters, digits, '+', '-' or '.', then
	 * ':') leaves the external form null.
	 */
	public GenericLocator( String s )
	{
		int colon = s.indexOf( ':' );
		if ( colon <= 0 || !Character.isLetter( s.charAt( 0 ) ) )
		{
			return;
		}
		for ( int i = 1; i < colon; i++ )
		{
			char c = s.charAt( i );
			if ( !Character.isLetterOrDigit( c ) && c != '+' && c != '-' && c != '.' )
			{
				return;
			}
		}
		url = s;
	}

	public final String toExternalForm()
	{
		return url;
	}

	static boolean isBDLocator( GenericLocator locator )
	{
		// The scheme is compared ignoring case, so "BD:" counts too, and a locator whose string
		// was rejected never counts.
		return locator.url != null && locator.url.regionMatches( true, 0, "bd:", 0, 3 );
	}

	/**
	 * Replaces what was kept for the locator's external form.
	 */
	static void addTransformations( Locator locator, Vector locators )
	{
		synchronized ( transformations )
		{
			// The Vector is copied into a new array, so later changes to the Vector do not alter
			// what is kept.
			transformations.put( locator.toExternalForm(), locators.toArray( new Locator[locators.size()] ) );
		}
	}

	/**
	 * A locator with nothing kept transforms to itself.
	 */
	static Locator[] getTransformations( Locator locator )
	{
		synchronized ( transformations )
		{
			Locator alocator[] = (Locator[])transformations.get( locator.toExternalForm() );
			return alocator != null ? alocator : new Locator[] { locator };
		}
	}
}
