/*
 * Runs Google Play purchases through a BillingClient and reports them with the shared listener and
 * IapResult types. startSetup must run first, as it builds the client every other call uses;
 * dispose ends it. A purchase flow fetches the product's details, launches billing and ends in
 * onPurchasesUpdated, where the purchase is signature-checked against the key from setPublicKey
 * before the stored purchase listener hears of it once. Queries and consumes go straight to the
 * client, and each client result becomes an IapResult through toResult.
 */
package com.common.android.iap_googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.common.android.iap.IapResult;
import com.common.android.iap.Inventory;
import com.common.android.iap.OnConsumeListener;
import com.common.android.iap.OnPurchaseListener;
import com.common.android.iap.OnQueryListener;
import com.common.android.iap.OnSetupListener;
import com.common.android.iap.PurchaseBean;
import com.common.android.iap.ResponseCode;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

/**
 * The Google Play helper over the Play Billing client. A purchase counts only when its signature
 * verifies against the key given to setPublicKey.
 */
public class IapHelper implements PurchasesUpdatedListener {
    private static final String TAG = "IapHelper";
    private final Context mContext;
    private boolean mDebugLog;
    private String mSignatureBase64;
    BillingClient mBillingClient;
    /**
     * Request code of the pending purchase flow, matched by handleActivityResult.
     */
    private int mRequestCode;
    /**
     * Listener of the purchase in flight; finishPurchase clears it, so only one flow can be
     * waiting at a time.
     */
    private OnPurchaseListener mPurchaseListener;

    public IapHelper(Context context) {
        mContext = context;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public boolean isDebugLog() {
        return mDebugLog;
    }

    public void setPublicKey(String base64PublicKey) {
        mSignatureBase64 = base64PublicKey;
    }

    public static String getResponseDesc(int code) {
        return ResponseCode.getMessage(code);
    }

    public void startSetup(final OnSetupListener listener) {
        // This object is the client's purchases listener, so launched flows end in
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(mContext).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                logDebug("Setup finished: " + result.getResponseCode());
                if (listener != null)
                    listener.onIabSetupFinished(toResult(result));
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged; the setup listener is not told and nothing
                // reconnects here.
                logDebug("Billing service disconnected");
            }
        });
    }

    public void launchPurchaseFlow(final Activity activity, String sku, int requestCode,
                                   final OnPurchaseListener listener, final String payload) {
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku)).setType(BillingClient.SkuType.INAPP).build();
        mBillingClient.querySkuDetailsAsync(params, (result, details) -> {
            // An OK answer with no details means the product id is unknown and becomes 4, "Item
            // unavailable"; a failed query keeps the client's own code.
            if (result.getResponseCode() != BillingResponseCode.OK || details == null || details.isEmpty()) {
                finishPurchase(details == null || details.isEmpty() ? new IapResult(4, null) : toResult(result), null);
                return;
            }
            SkuDetails skuDetails = details.get(0);
            BillingResult launch = mBillingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails).setObfuscatedAccountId(payload).build());
            // Only a failed launch ends the flow here; a launched flow is answered later through
            // onPurchasesUpdated.
            if (launch.getResponseCode() != BillingResponseCode.OK)
                finishPurchase(toResult(launch), null);
        });
    }

    /**
     * Play Billing reports purchases through onPurchasesUpdated, not through the activity result:
     * a result for the pending purchase flow's request code is only claimed here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mPurchaseListener != null && requestCode == mRequestCode;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // An OK update without purchases is reported as 6, "Error"; any other code passes through,
        // for example 1, "User canceled", when the player backs out.
        if (result.getResponseCode() != BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            finishPurchase(result.getResponseCode() == BillingResponseCode.OK ? new IapResult(6, null) : toResult(result), null);
            return;
        }
        try {
            // Only the first purchase of the update is looked at.
            Purchase purchase = purchases.get(0);
            // A pending purchase is reported as failure 6, not as success.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                throw new IapException(6, "Purchase is pending: " + purchase.getSkus());
            finishPurchase(new IapResult(0, null), verified(purchase));
        } catch (IapException e) {
            finishPurchase(e.getResult(), null);
        }
    }

    private void finishPurchase(IapResult result, PurchaseBean purchase) {
        logDebug("Purchase finished: " + result);
        OnPurchaseListener listener = mPurchaseListener;
        // Cleared before the call, so each flow is answered once and a listener that starts a new
        // flow keeps that flow's listener.
        mPurchaseListener = null;
        if (listener != null)
            listener.onIabPurchaseFinished(result, purchase);
    }

    public void queryInventoryAsync(final OnQueryListener listener) {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
            // A failed query gives the client's code and a null inventory.
            if (result.getResponseCode() != BillingResponseCode.OK) {
                listener.onQueryInventoryFinished(toResult(result), null);
                return;
            }
            Inventory inventory = new Inventory();
            for (Purchase purchase : purchases) {
                try {
                    // Pending purchases are left out, and a purchase failing verification is
                    // logged and skipped while the query still reports success.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                        inventory.addPurchase(verified(purchase));
                } catch (IapException e) {
                    Log.w(TAG, "Purchase refused: " + e.getMessage());
                }
            }
            listener.onQueryInventoryFinished(new IapResult(0, null), inventory);
        });
    }

    /**
     * Consumes a purchase. A purchase known by its product id alone is looked up among the owned
     * purchases for its token first.
     */
    public void consumeAsync(final PurchaseBean purchase, final OnConsumeListener listener) {
        if (purchase.getToken() != null) {
            consume(purchase, purchase.getToken(), listener);
            return;
        }
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
            // The first owned purchase listing the product id supplies the token; when none does,
            // the listener gets 8, "Item not owned".
            for (Purchase owned : purchases) {
                if (owned.getSkus().contains(purchase.getSku())) {
                    consume(purchase, owned.getPurchaseToken(), listener);
                    return;
                }
            }
            if (listener != null)
                listener.onConsumeFinished(purchase, new IapResult(8, null));
        });
    }

    private void consume(final PurchaseBean purchase, String token, final OnConsumeListener listener) {
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), (result, purchaseToken) -> {
            logDebug("Consume finished: " + result.getResponseCode() + " for " + purchase.getSku());
            if (listener != null)
                listener.onConsumeFinished(purchase, toResult(result));
        });
    }

    public void dispose() {
        if (mBillingClient != null)
            mBillingClient.endConnection();
        // With the client gone, startSetup must run again before any other billing call.
        mBillingClient = null;
        mPurchaseListener = null;
    }

    private PurchaseBean verified(Purchase purchase) throws IapException {
        // A null key, data or signature fails here too and gives 6; a key or signature that cannot
        // be parsed gives 5 from verifyPurchase.
        if (!verifyPurchase(mSignatureBase64, purchase.getOriginalJson(), purchase.getSignature()))
            throw new IapException(6, "Signature verification failed: " + purchase.getSkus());
        // The bean carries the first product id and the purchase token, so consumeAsync can use
        // the token directly.
        return new PurchaseBean(purchase.getSkus().get(0), 0, purchase.getPurchaseToken());
    }

    /**
     * Checks the store's SHA1withRSA signature of the purchase data against the app's
     * base64-encoded public key.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IapException {
        // Missing input is a plain false, not an exception.
        if (base64PublicKey == null || signedData == null || signature == null)
            return false;
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IapException(5, "Invalid public key or signature", e);
        }
    }

    private static IapResult toResult(BillingResult result) {
        String message = result.getDebugMessage();
        // An empty debug message becomes null so IapResult fills in the table message; code 7 with
        // no message reads "Item already owned", and -1 reads "Unknown error".
        return new IapResult(result.getResponseCode(), message == null || message.isEmpty() ? null : message);
    }

    private void logDebug(String msg) {
        if (mDebugLog)
            Log.d(TAG, msg);
    }
}
