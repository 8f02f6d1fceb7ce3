/*
 * Drives Amazon Appstore purchases through the shared listener types. The setup, purchase and
 * query calls each store their listener and start a PurchasingService request; the service answers
 * later on the response callbacks here, which map its statuses to IapResult codes. One instance is
 * kept per process and registered with the service when it is made; destory clears it and its
 * listeners. Only one request of each kind can be waiting, as each new call replaces the stored
 * listener.
 */
package com.common.android.iap_amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.common.android.iap.IapResult;
import com.common.android.iap.Inventory;
import com.common.android.iap.OnPurchaseListener;
import com.common.android.iap.OnQueryListener;
import com.common.android.iap.OnSetupListener;
import com.common.android.iap.PurchaseBean;

/**
 * The Amazon helper over the Amazon Appstore IAP API: one per app, registered with the
 * purchasing service as its listener.
 */
public class Purchase implements PurchasingListener {
    private static final String TAG = "AmazonPurchase";
    private static Purchase instance;
    private final boolean mDebug;
    private OnSetupListener mSetupListener;
    private OnPurchaseListener mPurchaseListener;
    /**
     * The bean of the purchase in flight, passed back as it is when the purchase does not succeed.
     */
    private PurchaseBean mPurchasing;
    private OnQueryListener mQueryListener;
    /**
     * Gathers receipts across all pages of one purchase-updates answer.
     */
    private Inventory mInventory = new Inventory();

    private Purchase(Activity activity, boolean debug) {
        mDebug = debug;
        PurchasingService.registerListener(activity.getApplicationContext(), this);
    }

    public static Purchase getInstance(Activity activity, boolean debug) {
        // Later calls get the first instance; their activity and debug arguments are not used.
        if (instance == null)
            instance = new Purchase(activity, debug);
        return instance;
    }

    public void onStartSetupBilling(OnSetupListener listener) {
        mSetupListener = listener;
        PurchasingService.getUserData();
    }

    public void singlePurchase(PurchaseBean purchase, OnPurchaseListener listener) {
        mPurchasing = purchase;
        mPurchaseListener = listener;
        PurchasingService.purchase(purchase.getSku());
    }

    /** Asks for all the user's purchases. */
    public void query(OnQueryListener listener) {
        // reset true asks the service for the whole purchase history rather than only what is new
        // since the last answer.
        askPurchaseUpdates(listener, true);
    }

    /** Asks for the user's purchases since the last answer. */
    public void restore(OnQueryListener listener) {
        askPurchaseUpdates(listener, false);
    }

    private void askPurchaseUpdates(OnQueryListener listener, boolean reset) {
        mQueryListener = listener;
        // Each request starts with a fresh inventory, so receipts from an earlier request don't
        // mix in.
        mInventory = new Inventory();
        PurchasingService.getPurchaseUpdates(reset);
    }

    public void destory() {
        mSetupListener = null;
        mPurchaseListener = null;
        mQueryListener = null;
        // Clearing the instance makes the next getInstance build a new object and register it with
        // the service again.
        instance = null;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        log("onUserDataResponse: " + response);
        // Any status other than SUCCESSFUL is reported as 3, "Billing unavailable".
        IapResult result = response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL
                ? new IapResult(0, null) : new IapResult(3, null);
        if (mSetupListener != null)
            mSetupListener.onIabSetupFinished(result);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        log("onPurchaseResponse: " + response);
        PurchaseBean purchase = mPurchasing;
        int code;
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                Receipt receipt = response.getReceipt();
                // The receipt is marked fulfilled right away, before the listener hears of it, and
                // its receipt id becomes the bean's token.
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                purchase = new PurchaseBean(receipt.getSku(), 0, receipt.getReceiptId());
                code = 0;
                break;
            // Statuses map to the shared codes: ALREADY_PURCHASED 7, INVALID_SKU 4, NOT_SUPPORTED
            // 3, any other failure 6.
            case ALREADY_PURCHASED:
                code = 7;
                break;
            case INVALID_SKU:
                code = 4;
                break;
            case NOT_SUPPORTED:
                code = 3;
                break;
            default:
                code = 6;
        }
        OnPurchaseListener listener = mPurchaseListener;
        // Cleared before the call, so each purchase is answered once and a listener that starts
        // the next purchase keeps its new listener.
        mPurchaseListener = null;
        if (listener != null)
            listener.onIabPurchaseFinished(new IapResult(code, null), purchase);
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        log("onPurchaseUpdatesResponse: " + response);
        // Answers arriving with no waiting listener, such as after destory, are dropped.
        if (mQueryListener == null)
            return;
        if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            mQueryListener.onQueryInventoryFinished(new IapResult(6, null), null);
            return;
        }
        for (Receipt receipt : response.getReceipts())
            mInventory.addPurchase(new PurchaseBean(receipt.getSku(), receipt.isCanceled() ? 2 : 0, receipt.getReceiptId()));
        if (response.hasMore()) {
            // More pages follow: the next is asked with reset false and lands in this same method,
            // adding to mInventory.
            PurchasingService.getPurchaseUpdates(false);
            return;
        }
        Inventory inventory = mInventory;
        // The inventory is swapped out before reporting, so a listener that starts a new query
        // begins with an empty one.
        mInventory = new Inventory();
        mQueryListener.onQueryInventoryFinished(new IapResult(0, null), inventory);
    }

    private void log(String msg) {
        if (mDebug)
            Log.d(TAG, msg);
    }
}
