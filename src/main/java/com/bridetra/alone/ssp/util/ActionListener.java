/*
 * Callback with a single no-argument completion hook; VideoContract.VideoCallback extends it.
 */
package com.bridetra.alone.ssp.util;

/**
 * 具体行为接口
 *
 */
public interface ActionListener {

    void onComplete();
}
