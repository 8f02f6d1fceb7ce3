/*
 * Stand-in for the HMS task library (part of Huawei's billing and sign-in SDK): the listener of a
 * task's result.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
