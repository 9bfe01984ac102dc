package com.cyvotor.notify;

/**
 * a class represents unsupported error
 * 
 */
public final class UnsupportedError extends Error
{
}
