/*
 * Tests HuWeiSdkPayManager under Robolectric with IapClient shadowed, covering buying, pay-screen
 * results, failed sign-in and recovery of owned purchases. The shadow answers every owned-purchase
 * query with one unconsumed purchase whose product depends on the price type, and it records each
 * consumed token. The tests read that token list and the UnityPlayer log lines that start with
 * UnitySendMessage to see what reached the game. setUp clears the tokens and points the singleton
 * manager at a fresh activity before each test, because both the list and the manager outlive any
 * one test.
 */
package com.pay.huwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HuWeiSdkPayManagerTest.PaidStore.class)
public class HuWeiSdkPayManagerTest {
    private static final String COINS = "com.welvevel.unicornsundeaicecream.coins500";
    private static final String NO_ADS = "com.welvevel.unicornsundeaicecream.noads";

    /** The store set to paid, for these tests alone: one unconsumed purchase a price type, and consumes that succeed. */
    @Implements(IapClient.class)
    public static class PaidStore {
        /**
         * Static so that the shadow and the tests share one list. It is cleared in setUp, or
         * tokens from one test would show up in the next test's assertions.
         */
        static final List<String> consumed = new ArrayList<>();

        @Implementation
        protected Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
            // Price type 0 gives the COINS purchase and any other type gives the NO_ADS one. For
            // example, type 1 gives orderId order-owned-1 and purchaseToken owned-1.
            int type = req.getPriceType();
            String purchase = "{\"productId\":\"" + (type == 0 ? COINS : NO_ADS) + "\",\"orderId\":\"order-owned-" + type
                    + "\",\"purchaseToken\":\"owned-" + type + "\",\"consumptionState\":0}";
            // One purchase with one signature, each at the same index of its list.
            return Task.fromResult(new OwnedPurchasesResult(List.of(purchase), List.of("signature")));
        }

        @Implementation
        protected Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
            // The token is recorded before the OK answer, so tests can check which purchases were
            // consumed and in what order.
            consumed.add(req.getPurchaseToken());
            return Task.fromResult(new ConsumeOwnedPurchaseResult(new Status(IapClient.OK)));
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        PaidStore.consumed.clear();
        activity = Robolectric.setupActivity(Activity.class);
        // The manager is a singleton, so each test re-inits it with its own activity, and its pay
        // screens start from that activity.
        HuWeiSdkPayManager.getInstance().init(activity);
    }

    /**
     * Keeps the UnityPlayer messages in log order and drops everything that is not a
     * UnitySendMessage, so list comparisons see exactly what was sent to the game.
     */
    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("UnitySendMessage")).collect(Collectors.toList());
    }

    /**
     * A pay-screen result whose only extra is the store's return code.
     */
    private static Intent payResult(int returnCode) {
        return new Intent().putExtra(IapClient.EXTRA_RETURN_CODE, returnCode);
    }

    @Test
    public void gameBuyStartsThePayScreenForTheStoreProduct() {
        HuWeiSdkPayManager.getInstance().gameBuy("coins_small");

        ShadowActivity.IntentForResult payScreen = shadowOf(activity).getNextStartedActivityForResult();
        // The pay screen's request code; the other tests feed results back under this same code.
        assertEquals(6666, payScreen.requestCode);
        assertEquals(IapClient.ACTION_PAY, payScreen.intent.getAction());
        assertEquals(COINS, payScreen.intent.getStringExtra(IapClient.EXTRA_PRODUCT_ID));
        // coins_small maps to COINS at price type 0, the type PaidStore answers with COINS.
        assertEquals(0, payScreen.intent.getIntExtra(IapClient.EXTRA_PRICE_TYPE, -1));

        // An unknown product name throws here, and the next line checks that it started no pay
        // screen.
        assertThrows(NullPointerException.class, () -> HuWeiSdkPayManager.getInstance().gameBuy("no_such_product"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void payScreenResultReachesUnity() {
        HuWeiSdkPayManager.getInstance().gameBuy("coins_small");

        // A canceled result sends two failures, one to IAPManager with the bare product name and
        // one to PayMonoBehaviour with a reason after the bar.
        HuWeiSdkPayManager.onActivityResult(6666, Activity.RESULT_CANCELED, new Intent());
        // An OK result that carries purchase data delivers its orderId and consumes its
        // purchaseToken, token-1.
        HuWeiSdkPayManager.onActivityResult(6666, Activity.RESULT_OK, payResult(IapClient.OK)
                .putExtra(IapClient.EXTRA_PURCHASE_DATA, "{\"orderId\":\"order-1\",\"purchaseToken\":\"token-1\"}"));
        // As the expected messages show, each of these return codes leads to an owned-purchase
        // lookup that yields only the price-type-0 purchase. So order-owned-0 is delivered and
        // owned-0 is consumed three times.
        for (int ownedLookup : new int[]{60051, 60005, -1}) {
            HuWeiSdkPayManager.onActivityResult(6666, Activity.RESULT_OK, payResult(ownedLookup));
        }

        assertEquals(List.of(
                "UnitySendMessage IAPManager OnPayFail coins_small",
                "UnitySendMessage PayMonoBehaviour OnPayFail coins_small|支付取消",
                "UnitySendMessage PayMonoBehaviour OnPaySuccess coins_small|order-1",
                "UnitySendMessage PayMonoBehaviour OnPaySuccess coins_small|order-owned-0",
                "UnitySendMessage PayMonoBehaviour OnPaySuccess coins_small|order-owned-0",
                "UnitySendMessage PayMonoBehaviour OnPaySuccess coins_small|order-owned-0"), unityMessages());
        // Tokens are consumed in the order the purchases are delivered: the purchase from the
        // intent first, then one owned-0 for each looked-up code.
        assertEquals(List.of("token-1", "owned-0", "owned-0", "owned-0"), PaidStore.consumed);
    }

    @Test
    public void failedSignInIsLoggedAndBuysNothing() {
        HuWeiSdkPayManager.getInstance().gameBuy("no_ads");
        // Removes the pay screen that gameBuy started, so the null check below sees only
        // activities started after the failed sign-in.
        shadowOf(activity).getNextStartedActivityForResult();

        // A canceled result under request 8888 is logged as a sign-in failure with
        // HuaweiIdAuthManager.SIGN_IN_FAILED. No pay screen and no Unity message follow.
        HuWeiSdkPayManager.onActivityResult(8888, Activity.RESULT_CANCELED, new Intent());

        assertTrue(ShadowLog.getLogsForTag("HuWeiSdkPayManager").stream()
                .anyMatch(log -> log.msg.equals("sign in failed : " + HuaweiIdAuthManager.SIGN_IN_FAILED)));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void ownedPurchasesOfBothPriceTypesAreConsumedAndDelivered() {
        // Both price types are queried. Messages and consumed tokens come in type order, 0 before
        // 1.
        HuWeiSdkPayManager.getInstance().startOwnedPurchases();

        assertEquals(List.of(
                "UnitySendMessage PayMonoBehaviour OnPaySuccess coins_small|order-owned-0",
                "UnitySendMessage PayMonoBehaviour OnPaySuccess no_ads|order-owned-1"), unityMessages());
        assertEquals(List.of("owned-0", "owned-1"), PaidStore.consumed);
    }
}
