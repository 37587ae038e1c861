package com.draviria.company.snap.utiles;

/**
 * Posted on the EventBus when an order has been sent to a driver: its id and its order type.
 */
public class MessageEvent {

    public final String message;
    public final int order_type;

    public MessageEvent(String message, int order_type) {
        this.message = message;
        this.order_type = order_type;
    }
}
