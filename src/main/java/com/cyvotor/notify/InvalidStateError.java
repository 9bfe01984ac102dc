package com.cyvotor.notify;

/**
 * a class represents invalid state error
 * 
 */
public final class InvalidStateError extends Error
{
	/**
	 * This is an Error, so interface methods can throw it without declaring it.
	 */
	public InvalidStateError()
	{
		super();
	}

	public InvalidStateError(int errorID)
	{
		super();
	}

	public InvalidStateError(String reason)
	{
		super();
	}
}
