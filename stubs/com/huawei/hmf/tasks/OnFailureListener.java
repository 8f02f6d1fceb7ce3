/*
 * Stand-in for the HMS task library (part of Huawei's billing and sign-in SDK): the listener of a
 * task's failure.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
