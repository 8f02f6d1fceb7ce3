/*
 * Drives the Google Play purchase helper against a replacement billing client whose answers are
 * all successful, and checks what reaches Unity, the purchase listener and the local purchase
 * database. Each test builds a helper, gives it the public half of a freshly generated RSA key and
 * sets it up, then swaps in a PaidStore whose purchases are signed either with that key or with
 * another one. Every consume, Unity message and listener call is appended to one list, so the
 * assertions fix both what happened and in what order.
 */
package com.common.android.iap_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.iap.SSCIAPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Google Play paid, by a store that lives in this test alone. */
@RunWith(RobolectricTestRunner.class)
public class IapHelperTest {
    /**
     * Appended to by PaidStore.consumeAsync, by the Unity message listener and by the purchase
     * listeners; tests compare the whole list, so an extra or reordered entry fails them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Regenerated before every test; its public key is handed to the helper, so only purchases
     * signed with its private key are meant to verify.
     */
    private KeyPair storeKey;
    private SSCIAPHelper helper;
    private Activity activity;

    /** The store's answers, all paid: it sells, owns and consumes what the test has it sign. */
    private class PaidStore extends BillingClient {
        /**
         * Key whose private half signs every purchase this store returns; passing a key other than
         * storeKey yields purchases with a wrong signature.
         */
        private final KeyPair signingKey;

        PaidStore(KeyPair signingKey) {
            // Built inside a test after setUp has run, because it reads helper.mHelper and the
            // outer helper is still null before then.
            super(helper.mHelper);
            this.signingKey = signingKey;
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Whatever product the flow was launched for, it reports a single bought "sku.coins"
            // purchase through the client's listener before returning success.
            listener.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(signed("sku.coins", signingKey)));
            return new BillingResult(0, "");
        }

        @Override
        public void queryPurchasesAsync(String type, PurchasesResponseListener l) {
            // Answers every query type with the same one owned "sku.coins" purchase, which is how
            // a consume can find a token without a prior purchase.
            l.onQueryPurchasesResponse(new BillingResult(0, ""), Collections.singletonList(signed("sku.coins", signingKey)));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
            // The token is recorded before success is reported, so the event list shows whether a
            // consume came before or after the matching Unity message.
            events.add("consume " + params.getPurchaseToken());
            l.onConsumeResponse(new BillingResult(0, ""), params.getPurchaseToken());
        }
    }

    /**
     * Builds the purchase JSON and signs its bytes with SHA1withRSA, Base64 without line breaks;
     * for "sku.coins" the token is "tok-sku.coins", the value the tests expect in "consume"
     * events.
     */
    private static Purchase signed(String sku, KeyPair key) {
        try {
            String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok-" + sku + "\",\"purchaseState\":0}";
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key.getPrivate());
            signer.update(json.getBytes());
            return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Turns any checked crypto failure into a test failure instead of a declared
            // exception.
            throw new AssertionError(e);
        }
    }

    private static KeyPair newKey() throws Exception {
        return KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    @Before
    public void setUp() throws Exception {
        storeKey = newKey();
        // Platform fields are set before the helper is constructed, so it is built with them in
        // place.
        SSCIAPHelper.platformCode = 32;
        AppPlateform.setPlateform(AppPlateform.UNITY3D);
        activity = Robolectric.setupActivity(Activity.class);
        helper = new SSCIAPHelper(activity);
        helper.initIAP();
        helper.setPublicKey(Base64.encodeToString(storeKey.getPublic().getEncoded(), Base64.NO_WRAP));
        helper.setGameObjName("IAPManager");
        // Each Unity message becomes "method message", for example "OnPurchaseSuccess {...}".
        helper.setUnityMessageListener((object, method, message) -> events.add(method + " " + message));
        helper.onStartSetupBilling();
        // Runs whatever the setup posted to the main looper, so each test starts from a helper
        // that has finished setting up.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        helper.destory();
    }

    /** The product ids that the purchase database holds. */
    public static List<String> rows(Context context) {
        PurchaseDatabase db = new PurchaseDatabase(context);
        List<String> rows = new ArrayList<>();
        Cursor cursor = db.queryAllPurchasedItems();
        while (cursor.moveToNext())
            rows.add(cursor.getString(0));
        cursor.close();
        db.close();
        return rows;
    }

    @Test
    public void unmanagedPurchaseIsConsumedBeforeItIsReportedAndManagedOneIsStored() {
        // Swapped in after setUp, so the setup itself ran against the original client and only the
        // purchase calls reach PaidStore.
        helper.mHelper.mBillingClient = new PaidStore(storeKey);
        helper.onPurchase_Native("sku.coins", SSCIAPHelper.SKU_TYPE_UNMANAGE);
        idle();
        // The managed purchase goes through the listener form; the expected events hold only one
        // consume, so the managed product is not consumed, and it is the one row left in the
        // database.
        helper.onPurchase("sku.coins", SSCIAPHelper.SKU_TYPE_MANAGE, (r, p) -> events.add("listener " + r.getResponse() + " " + p.getSku()));
        idle();
        assertEquals(Arrays.asList("consume tok-sku.coins", "OnPurchaseSuccess {\"product_id\":\"sku.coins\"}",
                "listener 0 sku.coins"), events);
        assertEquals(Arrays.asList("sku.coins"), rows(activity));
    }

    @Test
    public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
        // Signed with a new key, not storeKey, so signature checking against the configured public
        // key does not pass.
        helper.mHelper.mBillingClient = new PaidStore(newKey());
        helper.onPurchase_Native("sku.coins", SSCIAPHelper.SKU_TYPE_MANAGE);
        idle();
        helper.onQuery(false, (r, inventory) -> events.add("owned " + inventory.getAllPurchases().size()));
        // The failure is reported to Unity with response_index 6, and the later query lists no
        // owned purchases.
        assertEquals(Arrays.asList("OnPurchaseFailed {\"product_id\":\"sku.coins\",\"response_index\":6}", "owned 0"), events);
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void nativeConsumeFindsTheTokenAmongOwnedPurchasesAndALaterPurchaseIsTold() {
        helper.mHelper.mBillingClient = new PaidStore(storeKey);
        // No purchase has been made yet; the consume gets its token from queryPurchasesAsync,
        // hence the first "consume" event before any purchase.
        helper.onConsumePurchase_native("sku.coins");
        idle();
        helper.onPurchase_Native("sku.coins", SSCIAPHelper.SKU_TYPE_UNMANAGE);
        idle();
        assertEquals(Arrays.asList("consume tok-sku.coins", "consume tok-sku.coins",
                "OnPurchaseSuccess {\"product_id\":\"sku.coins\"}"), events);
    }
}
