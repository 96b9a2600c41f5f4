/*
 * Registers and unregisters a subscriber on EventBus's default instance. Each register should be
 * matched by an unregister so the bus stops holding the subscriber.
 */
package com.obvotra.glib.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
