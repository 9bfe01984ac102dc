/*
 * Subclasses the JavaTV delivery system type, so BD_ROM can be used wherever a JavaTV type is
 * expected.
 */
package org.bluray.ti;

/**
 * Adds BD_ROM to the JavaTV delivery system types.
 */
public class DeliverySystemType extends javax.tv.service.navigation.DeliverySystemType {
    public static final DeliverySystemType BD_ROM = new DeliverySystemType("BD_ROM");

    /**
     * Protected, so further subclasses can add their own named types.
     */
    protected DeliverySystemType(String name) {
        super(name);
    }
}
