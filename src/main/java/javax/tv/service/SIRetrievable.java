/*
 * Declares only getUpdateTime, a Date for the object's information.
 */
package javax.tv.service;

import java.util.Date;

/**
 * Anything an SIRequest can deliver.
 */
public interface SIRetrievable
{
    public Date getUpdateTime();
}
