/*
 * Turns locator strings into locator objects and lists a locator's transformations, using
 * GenericLocator both to check that a string parses and to hold the transformation lists. A string
 * GenericLocator recognises as a BD locator becomes a BDLocator, and any other parseable string is
 * returned as the GenericLocator itself.
 */
package com.garravel;

import com.prinerex.Logger2;

import java.util.Vector;

import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public final class BDLocatorFactory extends LocatorFactory
{

	public final Locator createLocator( String s ) throws MalformedLocatorException
	{
		if ( s == null )
		{
			throw new NullPointerException();
		}
		GenericLocator genericLocator = new GenericLocator( s );
		// A null external form means the string did not parse; a failure in the BDLocator
		// constructor is also reported as MalformedLocatorException.
		if ( genericLocator.toExternalForm() == null )
		{
			throw new MalformedLocatorException();
		}
		if ( GenericLocator.isBDLocator( genericLocator ) )
		{
			try
			{
				return new BDLocator( s );
			}
			catch ( InvalidLocatorException invalidlocatorexception )
			{
				throw new MalformedLocatorException();
			}
		}
		else
		{
			return genericLocator;
		}
	}

	public final Locator[] transformLocator( Locator locator ) throws javax.tv.locator.InvalidLocatorException
	{
		if ( locator == null )
		{
			throw new NullPointerException();
		}
		GenericLocator genericLocator = new GenericLocator( locator.toExternalForm() );
		if ( genericLocator.toExternalForm() == null )
		{
			throw new javax.tv.locator.InvalidLocatorException( locator, locator.toExternalForm() );
		}
		// Only a BDLocator input adds to its transformations: the locator itself plus a fresh
		// BDLocator built from its external form, or just the locator if that copy cannot be
		// built.
		if ( locator instanceof BDLocator )
		{
			Vector vector = new Vector( 10 );
			vector.add( locator );
			try
			{
				BDLocator bdlocator = new BDLocator( locator.toExternalForm() );
				bdlocator.getDiscId();
				vector.add( bdlocator );
			}
			catch ( InvalidLocatorException invalidlocatorexception ) { }
			GenericLocator.addTransformations( locator, vector );
		}
		Locator alocator[] = GenericLocator.getTransformations( locator );
		for ( int i = 0; i < alocator.length; i++ )
		{
			Logger2.debug( alocator[i].toExternalForm() );
		}
		return alocator;
	}
}
