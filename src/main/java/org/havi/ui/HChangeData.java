/*
 * A pair of public, mutable fields; arrays of these are what HLook.widgetChanged receives.
 */
package org.havi.ui;

/**
 * One change reported to a look: the change type (an HVisible ..._CHANGE constant) and the data
 * from before the change.
 */
public class HChangeData {
    public int changeType;
    public Object data;

    public HChangeData(int changeType, Object data) {
        this.changeType = changeType;
        this.data = data;
    }
}
