/*
 * Wraps a single order and hands it back unchanged through its getter.
 */
package com.brironex.data;

public class OrderDisplay {
    private OrderBase mOrder;

    public OrderDisplay(OrderBase order) {
        mOrder = order;
    }

    public OrderBase getOrder() {
        return mOrder;
    }
}
