/*
 * Adds a second number to a service's number, so implementations answer both getServiceNumber and
 * getMinorNumber.
 */
package javax.tv.service;

public interface ServiceMinorNumber extends ServiceNumber
{
    public int getMinorNumber();
}
