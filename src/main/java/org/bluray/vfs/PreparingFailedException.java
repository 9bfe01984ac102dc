/*
 * Checked exception in the VFS package that carries only a reason message.
 */
package org.bluray.vfs;

public class PreparingFailedException extends Exception {
    public PreparingFailedException(String reason) {
        super(reason);
    }
}
