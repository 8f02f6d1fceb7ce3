/*
 * Stand-in for the Amazon Appstore IAP SDK's purchasing service, a billing service that is not
 * rebuilt here. It answers unpaid, on the main thread as the real SDK does: user data is answered,
 * every purchase fails and no receipt is ever returned, and purchase updates are empty.
 * The user data goes through the SDK's own handlers: the store speaks the 2.0 protocol (user id
 * derived from the device's ANDROID_ID, marketplace from the device's country), handled by c;
 * with the system property com.amazon.device.iap.protocol set to "1.0" it answers the user id
 * alone, handled by d.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.amazon.android.framework.exception.KiwiException;
import com.amazon.device.iap.internal.b.e.b;
import com.amazon.device.iap.internal.b.e.c;
import com.amazon.device.iap.internal.b.e.d;
import com.amazon.device.iap.internal.b.e_2;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.venezia.command.SuccessResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class PurchasingService {
    public static final String PROTOCOL_PROPERTY = "com.amazon.device.iap.protocol";
    private static final String TAG = "PurchasingService";
    private static Context context;
    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context appContext, PurchasingListener purchasingListener) {
        context = appContext.getApplicationContext();
        listener = purchasingListener;
    }

    public static void getUserData() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final Map<String, String> data = new HashMap<>();
        data.put("userId", androidId == null ? null
                : "amzn1.account." + UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)));
        final b handler;
        if ("1.0".equals(System.getProperty(PROTOCOL_PROPERTY))) {
            handler = new d(new e_2(newRequestId(), listener));
        } else {
            data.put("marketplace", Locale.getDefault().getCountry());
            handler = new c(new e_2(newRequestId(), listener));
        }
        post(() -> {
            try {
                handler.onSuccess(new SuccessResult(data));
            } catch (RemoteException | KiwiException e) {
                Log.e(TAG, "user data failed", e);
            }
        });
    }

    public static void purchase(String sku) {
        Log.i(TAG, "purchase " + sku + ": failed, this store takes no payment");
        final PurchaseResponse response = new PurchaseResponse(newRequestId(), PurchaseResponse.RequestStatus.FAILED, null);
        post(() -> listener.onPurchaseResponse(response));
    }

    public static void getPurchaseUpdates(boolean reset) {
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(newRequestId(),
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<Receipt>(), false);
        post(() -> listener.onPurchaseUpdatesResponse(response));
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Log.i(TAG, "notifyFulfillment " + receiptId + " " + result);
    }

    private static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
