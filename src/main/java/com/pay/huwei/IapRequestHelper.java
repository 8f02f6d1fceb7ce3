/*
 * Turns the Huawei IAP client's asynchronous environment check into the app's callback interface.
 * isEnvReady starts the task, and its success result or its failure exception is handed to
 * callback.onSuccess or callback.onFail, whichever fits.
 */
package com.pay.huwei;

import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.IsEnvReadyResult;

public class IapRequestHelper {
    private static final String TAG = "IapRequestHelper";

    public static void isEnvReady(IapClient mClient, final IapApiCallback<IsEnvReadyResult> callback) {
        Log.i(TAG, "call isEnvReady");
        mClient.isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                callback.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onFail(e);
            }
        });
    }
}
