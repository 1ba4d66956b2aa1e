/*
 * Callback type with a single no-argument method, onFinished, used to signal completion.
 */
package com.bridetra.alone.ssp.util;

public interface ActionCallback {
    void onFinished();
}
