/*
 * Decides whether an application proxy passes a filter, based on its bind type and the filter's
 * condition. Condition 0 accepts bind type 3 only, 1 accepts 3 or 1, and 2 accepts every proxy.
 */
package com.cyvotor.context;

import com.prinerex.Assert;

final class StateCondition implements AppFilter {
    private final int condition;

    public StateCondition(int condition) {
        this.condition = condition;
    }

    /**
     * For example bind type 1 passes condition 1 but not condition 0.
     */
    public final boolean accept(BDJAppProxy proxy) {
        int bindType = proxy.getBindType();
        if (this.condition == 0) {
            if (bindType == 3) {
                return true;
            }
        } else if (this.condition == 1) {
            if (bindType == 3 || bindType == 1) {
                return true;
            }
        } else {
            if (this.condition == 2) {
                return true;
            }

            // Any other condition is reported through Assert and then rejects the proxy.
            Assert.assertTrueMessage(false, "unknown condition");
        }

        return false;
    }
}
