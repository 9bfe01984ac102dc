/*
 * Represents a delivery system named by a string and maps that name to one of five org.bluray
 * DeliverySystemType constants. A null name or any other string throws InvalidStateError. It also
 * keeps a registry of details-change listeners through add and remove.
 */
package com.cyvotor.notify;

import java.util.LinkedList;
import java.util.List;

import javax.tv.service.navigation.DeliverySystemType;
import javax.tv.service.transport.ServiceDetailsChangeListener;
import javax.tv.service.transport.Transport;

/**
 * Represents a specific delivery system and the entry point for Service
 * objects.
 */
public final class TransportImpl implements Transport {
    /**
     * Static, so a listener registered on one instance is in the list that every other instance
     * sees.
     */
    private static List listeners = new LinkedList();

    private String         deliverySystem = null;

    public TransportImpl(final String ds) {
        super();
        this.deliverySystem = ds;
    }

    public void addServiceDetailsChangeListener(final ServiceDetailsChangeListener listener) {
        if (null == listener) {
            throw new NullPointerException();
        }

        // contains uses equals, so a listener equal to one already present is not added again.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);

    }

    /**
     * Retrieve the delivery system type represented by this transport object.
     */
    public DeliverySystemType getDeliverySystemType() {

        if (null == this.deliverySystem) {
            throw new InvalidStateError();
        }

        // Names must match exactly, including case, so "bd_rom" is rejected.
        if (this.deliverySystem.equals("BD_ROM")) {
            return org.bluray.ti.DeliverySystemType.BD_ROM;
        } else if (this.deliverySystem.equals("CABLE")) {
            return org.bluray.ti.DeliverySystemType.CABLE;
        } else if (this.deliverySystem.equals("SATELLITE")) {
            return org.bluray.ti.DeliverySystemType.SATELLITE;
        } else if (this.deliverySystem.equals("TERRESTRIAL")) {
            return org.bluray.ti.DeliverySystemType.TERRESTRIAL;
        } else if (this.deliverySystem.equals("UNKNOWN")) {
            return org.bluray.ti.DeliverySystemType.UNKNOWN;
        }

        throw new InvalidStateError();
    }

    public void removeServiceDetailsChangeListener(
            final ServiceDetailsChangeListener listener) {
        if (null == listener) {
            throw new NullPointerException();
        }

        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }

}
