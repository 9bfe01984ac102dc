/*
 * Receives an SIRequest's outcome: the retrieved objects on success, or a failure reason.
 */
package javax.tv.service;

public interface SIRequestor
{
    public void notifySuccess(SIRetrievable result[]);

    public void notifyFailure(SIRequestFailureType reason);
}
