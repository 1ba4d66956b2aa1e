package com.bridetra.alone.ssp.util;

/**
 * 具体行为接口
 */
public interface ValueCallback<T> {

    /**
     * 针对于带返回值的Action
     * 
     * @param t
     */
    void onResult(T t);

}
