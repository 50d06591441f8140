/*
 * Completion callback passing any number of untyped results, cast by the receiver.
 */
package com.telrino.customerapp.rider.utils;

public interface TaskLoadedCallback {
    void onTaskDone(Object... values);
}
