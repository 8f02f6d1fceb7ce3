/*
 * Stand-in for Huawei's in-app purchase client (billing, not rebuilt). It answers unpaid: the
 * environment is ready; a purchase intent carries the store's pay screen (an Intent with
 * ACTION_PAY naming the product); the pay screen's result is what its returned intent says, and a
 * screen closed with no choice is the user cancelling; no purchase is owned, so a consume fails.
 */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;

public class IapClient {
    public static final String ACTION_PAY = "com.huawei.hms.iap.PAY";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_PRICE_TYPE = "priceType";
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_SIGNATURE = "inAppDataSignature";

    public static final int OK = 0;
    public static final int USER_CANCEL = 60000;
    public static final int PRODUCT_NOT_OWNED = 60052;

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.fromResult(new IsEnvReadyResult(OK));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent payScreen = new Intent(ACTION_PAY)
                .putExtra(EXTRA_PRODUCT_ID, req.getProductId())
                .putExtra(EXTRA_PRICE_TYPE, req.getPriceType());
        return Task.fromResult(new PurchaseIntentResult(new Status(OK, payScreen)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra(EXTRA_RETURN_CODE, USER_CANCEL),
                data.getStringExtra(EXTRA_PURCHASE_DATA), data.getStringExtra(EXTRA_SIGNATURE));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.fromResult(new OwnedPurchasesResult(new ArrayList<>(), new ArrayList<>()));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return Task.fromException(new IapApiException(new Status(PRODUCT_NOT_OWNED)));
    }
}
