/*
 * Tests SSCIAPHelper, the in-app purchase helper, on two stores: platform code 32 for Google Play
 * and 33 for Amazon. start builds a helper as an activity would, with Unity as the platform,
 * Flurry analytics running and listeners that record Unity messages in unity and response codes in
 * codes, and optionally runs billing setup. Each test then calls purchase, restore or consume
 * before and after setup and compares the exact sequence of codes and Unity messages, plus Flurry
 * log lines and rows in PurchaseDatabase. tearDown clears the store system property and destroys
 * the helper and analytics so the static platform code and singletons start fresh.
 */
package com.common.android.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.iap_googleplay.IapHelperTest;
import com.common.android.iap_googleplay.PurchaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SSCIAPHelperTest {
    /**
     * Each Unity message recorded as "method message", in the order sent.
     */
    private final List<String> unity = new ArrayList<>();
    /**
     * Response codes in arrival order; setup codes and purchase, consume or inventory results
     * share this one list.
     */
    private final List<Integer> codes = new ArrayList<>();
    private SSCIAPHelper helper;

    /** Made as the activity makes it, with the game's Unity listener and analytics started. */
    private SSCIAPHelper start(int platform, boolean setup) {
        // platformCode is static, so every helper built afterwards in the same test uses this
        // store.
        SSCIAPHelper.platformCode = platform;
        AppPlateform.setPlateform(AppPlateform.UNITY3D);
        Activity activity = Robolectric.setupActivity(Activity.class);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a");
        AnalyticsCenter.getInstace().startSession(activity, AnalyticsCenter.FLURRY);
        helper = new SSCIAPHelper(activity);
        helper.initIAP();
        helper.setGameObjName("IAPManager");
        helper.setUnityMessageListener((object, method, message) -> unity.add(method + " " + message));
        // The setup listener adds 0 to codes for each successful setup, which is why several
        // expected lists contain extra zeros.
        helper.setSetupBillingListener(result -> codes.add(result.getResponse()));
        if (setup) {
            // Setup finishes on the main looper, so it is idled before the helper is returned.
            helper.onStartSetupBilling();
            idle();
        }
        return helper;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches any message under the tag that contains the text.
     */
    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @After
    public void tearDown() {
        System.clearProperty(PurchasingService.PROTOCOL_PROPERTY);
        if (helper != null)
            helper.destory();
        AnalyticsCenter.destroy();
    }

    @Test
    public void setupReportsToTheListenerOnGooglePlayAndAmazon() {
        start(32, true).destory();
        start(33, true).destory();
        // The third helper is started with the store's protocol property set; tearDown clears it
        // again.
        System.setProperty(PurchasingService.PROTOCOL_PROPERTY, "1.0");
        start(33, true);
        // All three setups, Google Play, Amazon, and Amazon with the property set, report 0.
        assertEquals(Arrays.asList(0, 0, 0), codes);
        assertTrue(logged("c", "onResult") && logged("d", "onSuccessInternal"));
    }

    @Test
    public void purchaseGives10WithoutNetworkAnd11BeforeSetup() {
        // Purchasing before setup gives 11; after setup (0) and with the network removed, the
        // listener purchase gives 10 and the native purchase tells Unity OnPurchaseFailed with
        // response_index 10.
        start(32, false).onPurchase("sku.gold", SSCIAPHelper.SKU_TYPE_MANAGE, (r, p) -> codes.add(r.getResponse()));
        helper.onStartSetupBilling();
        idle();
        ConnectivityManager cm = (ConnectivityManager) helper.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        helper.onPurchase("sku.gold", SSCIAPHelper.SKU_TYPE_MANAGE, (r, p) -> codes.add(r.getResponse()));
        helper.onPurchase_Native("sku.gold", SSCIAPHelper.SKU_TYPE_MANAGE);
        assertEquals(Arrays.asList(11, 0, 10), codes);
        assertEquals(Arrays.asList("OnPurchaseFailed {\"product_id\":\"sku.gold\",\"response_index\":10}"), unity);
    }

    @Test
    public void unpaidPurchaseReachesListenerUnityAndAnalyticsOnBothStores() {
        // On Google Play setup gives 0 and the purchase 1, with the native purchase telling Unity
        // index 1; on Amazon only setup adds 0, while Unity gets index 6 and Flurry logs a network
        // error for "sku.gem".
        start(32, true).onPurchase("sku.gold", SSCIAPHelper.SKU_TYPE_MANAGE, (r, p) -> codes.add(r.getResponse()));
        idle();
        helper.onPurchase_Native("sku.gold", SSCIAPHelper.SKU_TYPE_MANAGE);
        idle();
        helper.destory();
        start(33, true).onPurchase_Native("sku.gem", SSCIAPHelper.SKU_TYPE_MANAGE);
        idle();
        assertEquals(Arrays.asList(0, 1, 0), codes);
        assertEquals(Arrays.asList("OnPurchaseFailed {\"product_id\":\"sku.gold\",\"response_index\":1}",
                "OnPurchaseFailed {\"product_id\":\"sku.gem\",\"response_index\":6}"), unity);
        assertTrue(logged("Flurry", "logEvent iap_purchase {label=faild:network_error;sku.gem"));
        // No purchase row is stored when nothing was paid.
        assertTrue(IapHelperTest.rows(helper.mContext).isEmpty());
    }

    @Test
    public void restoreReadsTheDatabaseFirstThenAsksTheStore() {
        // A restore before setup tells Unity "Billing not prepared" and adds no code.
        start(32, false).onQuery_Native(true);
        helper.onStartSetupBilling();
        idle();
        PurchaseDatabase db = new PurchaseDatabase(helper.mContext);
        // With the row set to 1, the native restore answers from the database with that product
        // and logs no Flurry restore event.
        db.updatePurchasedItem("sku.noads", 1);
        helper.onQuery_Native(true);
        assertFalse(logged("Flurry", "iap_restore"));
        // Setting the row back to 0 makes the next restore ask the store, which logs a successful
        // restore and tells Unity OnNoRestore.
        db.updatePurchasedItem("sku.noads", 0);
        db.close();
        helper.onQuery_Native(true);
        idle();
        assertTrue(logged("Flurry", "logEvent iap_restore {label=success"));
        // The listener restore returns an empty inventory, adding 0 after the setup's 0.
        helper.onQuery(false, (r, inventory) -> codes.add(inventory.getAllPurchases().size()));
        idle();
        assertEquals(Arrays.asList(0, 0), codes);
        assertEquals(Arrays.asList("OnRestoreFailed {\"product_id\":\"Billing not prepared\"}",
                "OnRestoreQuerySuccess {\"product_ids\":[\"sku.noads\"]}", "OnNoRestore "), unity);
    }

    @Test
    public void amazonRestoreClearsTheRowOfACancelledPurchase() {
        start(33, true);
        PurchaseDatabase db = new PurchaseDatabase(helper.mContext);
        db.updatePurchasedItem("sku.noads", 1);
        db.close();
        helper.onQuery_Native(true);
        // Test code alone: the store answers with a cancelled and a live receipt.
        helper.amazonPurchase.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse("r1",
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                Arrays.asList(new Receipt("t1", "sku.noads", true), new Receipt("t2", "sku.vip", false)), false));
        // Only the live receipt's product keeps a row, while Unity's success message lists both
        // returned products.
        assertEquals(Arrays.asList("sku.vip"), IapHelperTest.rows(helper.mContext));
        assertEquals(Arrays.asList("OnRestoreQuerySuccess {\"product_ids\":[\"sku.noads\",\"sku.vip\"]}"), unity);
    }

    @Test
    public void consumeBeforeSetupGives11AnUnownedItemGives8AndAmazonAnswersNothing() {
        // Before setup the consume gives 11; after setup (0) an unowned item gives 8; Amazon adds
        // only its setup 0 and answers the consume with nothing.
        OnConsumeListener listener = (p, r) -> codes.add(r.getResponse());
        start(32, false).onConsumePurchase(new PurchaseBean("sku.coins"), listener);
        helper.onStartSetupBilling();
        idle();
        helper.onConsumePurchase(new PurchaseBean("sku.coins"), listener);
        idle();
        helper.destory();
        start(33, true).onConsumePurchase(new PurchaseBean("sku.coins"), listener);
        idle();
        assertEquals(Arrays.asList(11, 0, 8, 0), codes); // the last 0 is Amazon's setup
    }

    @Test
    public void nativeConsumeTellsCocos2dxItsFailureBeforeSetupAndFromTheStore() {
        List<String> told = new ArrayList<>();
        SSCIAPHelper.platformCode = 32;
        // Cocos2d-x platform, so native consume failures reach consumeFailed, which this subclass
        // records as "code product".
        AppPlateform.setPlateform(AppPlateform.COCOS2DX);
        helper = new SSCIAPHelper(Robolectric.setupActivity(Activity.class)) {
            @Override
            public void consumeFailed(int code, String pdtId) {
                told.add(code + " " + pdtId);
            }
        };
        helper.initIAP();
        helper.onConsumePurchase_native("sku.coins");
        helper.onStartSetupBilling();
        idle();
        helper.onConsumePurchase_native("sku.coins");
        idle();
        // Before setup the failure is 11; after setup the unowned item gives 8.
        assertEquals(Arrays.asList("11 sku.coins", "8 sku.coins"), told);
    }
}
