/*
 * Lets a service report one integer number through getServiceNumber.
 */
package javax.tv.service;

public interface ServiceNumber
{
    public int getServiceNumber();
}
