package com.plugin.utils;

import android.util.Pair;

import org.greenrobot.eventbus.EventBus;

public class EventUtils {

    /**
     * Posts the pair (type, msg) on the default EventBus.
     */
    public static void postEventBus(String type, String msg) {
        EventBus.getDefault().post(Pair.create(type, msg));
    }
}
