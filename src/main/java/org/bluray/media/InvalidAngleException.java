/*
 * Declared by AngleControl.selectAngle; it carries no message at all.
 */
package org.bluray.media;

public class InvalidAngleException extends Exception {
    public InvalidAngleException() {
        super();
    }
}
