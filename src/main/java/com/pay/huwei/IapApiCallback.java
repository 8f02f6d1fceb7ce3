/*
 * Two-way result callback: typed result on success, or an exception on failure.
 */
package com.pay.huwei;

public interface IapApiCallback<T>{
    void onSuccess(T result);
    void onFail(Exception e);
}
