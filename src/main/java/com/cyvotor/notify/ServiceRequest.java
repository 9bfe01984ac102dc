package com.cyvotor.notify;

import javax.tv.service.SIManager;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;

import com.prinerex.Logger2;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * Represents an asynchronous request on the SI database.
 */
public final class ServiceRequest implements SIRequest {

    /**
     * The requestor receives the result. The constructor stores it without a null check;
     * ServiceEntry rejects null before creating a request.
     */
    private SIRequestor   requestor   = null;

    /** The locator of the requested entity. */
    private BDLocator     locator     = null;

    /** The SI capability requested. */
    private int           requestType = -1;


    /**
     * Initiate a request and register it with the SI manager.
     *
     * @param requestor the <code>SIRequestor</code> object requesting the
     *            information
     * @param locator the locator of the requested entity
     * @param type the kind of information being requested
     */
    public ServiceRequest(final SIRequestor requestor, final BDLocator locator, final int type) {
        this.requestor = requestor;
        this.requestType = type;
        this.locator = locator;

        // SIManager.createInstance() must return a ServiceManagerImpl, or this cast fails. The
        // request is registered as soon as it is constructed, before the constructor returns.
        final ServiceManagerImpl sm = (ServiceManagerImpl) SIManager.createInstance();

        sm.addRequest(this);
    }

    /**
     * Initiate a request for a title.
     *
     * @param requestor the <code>SIRequestor</code> object requesting the
     *            information
     * @param titleNumber the number of the title the request applies to
     * @param type the kind of information being requested
     */
    public ServiceRequest(final SIRequestor requestor, final int titleNumber, final int type) {
        // The title locator is built first: the request is answered as soon as it is registered.
        this(requestor, titleLocator(titleNumber), type);
    }

    private static BDLocator titleLocator(final int titleNumber) {
        try {
            return
                    new BDLocator("bd://"
                            + Integer.toHexString(titleNumber));
        } catch (final InvalidLocatorException ex) {
            Logger2.printStackTrace(ex.getStackTrace());
            return null;
        }
    }

    // javax.tv.service.SIRequest


    /**
     * Cancel this request.
     *
     * @return true if the request was canceled
     */
    public boolean cancel() {
        final ServiceManagerImpl sm = (ServiceManagerImpl) SIManager.createInstance();

        // Whether a cancel succeeded is decided by the manager, not by this object.
        return sm.cancelRequest(this);
    }

    /**
     * Retrieve the locator.
     *
     * @return the <code>BDLocator</code>.
     */
    public BDLocator getLocator() {
        return this.locator;
    }

    // internal use

    /**
     * Retrieve the request type.
     *
     * @return the request type.
     */
    public int getRequestType() {
        return this.requestType;
    }

    /**
     * Deliver a failure of the request.
     *
     * @param type the failure type
     */
    public void fail(final SIRequestFailureType type) {
        // Called by the manager; failure and success are each forwarded straight to the requestor.
        this.requestor.notifyFailure(type);
    }

    /**
     * Deliver the successful result from the request.
     *
     * @param retrievables the requested data
     */
    public void succeed(final SIRetrievable[] retrievables) {
        this.requestor.notifySuccess(retrievables);
    }

}// end-class ServiceRequest
