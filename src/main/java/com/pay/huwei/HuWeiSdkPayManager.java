/*
 * Runs in-app purchases for a Unity game through the Huawei IAP client and reports each outcome to
 * Unity objects with UnitySendMessage. init stores the Activity that every IAP call needs. gameBuy
 * loads the product config into shared static fields and checks the IAP environment, signing the
 * user in first when that check fails. The payment screen and the sign-in screen are started with
 * request codes 6666 and 8888, so the host's activity results must be forwarded to the static
 * onActivityResult, which consumes the paid item, notifies Unity, or falls back to querying owned
 * purchases. startOwnedPurchases separately sweeps both price types for unconsumed purchases,
 * consumes them and tells Unity to deliver them.
 */
package com.pay.huwei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.pay.PayGoodsConfig;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Most state and logic are static, so the singleton instance is only the entry point for init,
 * gameBuy and the owned-purchase sweep; onActivityResult is reached without it.
 */
public class HuWeiSdkPayManager{
    private static final String TAG = "HuWeiSdkPayManager";

    /**
     * Created lazily by getInstance; there is no locking around the null check.
     */
    private static HuWeiSdkPayManager instance;

    /**
     * Set by init and read by every Iap.getIapClient call and by the sign-in launch; it stays null
     * until init runs, so init must come first.
     */
    private static Activity mActivity;

    /**
     * Per-purchase state written by gameBuy and read later by the asynchronous callbacks and by
     * onActivityResult; a second gameBuy before the first finishes overwrites it for both.
     */
    static String productName = "";
    static String productDesc = "";
    static String price = "";
    static String cpProductId="";
    static String gameProductid = "";
    /**
     * Price type passed to setPriceType for the purchase intent and for the owned-purchase query
     * that follows certain result codes.
     */
    static int type;

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static HuWeiSdkPayManager getInstance() {
        if (instance == null)
            instance = new HuWeiSdkPayManager();

        return instance;
    }


    /**
     * Must be called before gameBuy or startOwnedPurchases, because both use the stored Activity
     * to get the IAP client.
     */
    public void init(Activity activity) {
        mActivity = activity;
        JosApps.getJosAppsClient(mActivity, null).init();
    }

    /**
     * Starts a purchase for a game-side product id: it resolves the config entry, fills the static
     * fields, then hands over to isEnvReady; the result arrives asynchronously through
     * onActivityResult.
     */
    public void gameBuy(String Productid){
        Log.i(TAG, "gameBuy Productid="+Productid);
        // Kept so later callbacks can prefix Unity messages with the game's own id rather than the
        // IAP product id.
        gameProductid = Productid;
        // The map must hold productName, productDesc, price, cpProductId and type; if any key is
        // missing, get returns null and toString throws before any purchase starts.
        HashMap map = PayGoodsConfig.getProduct(Productid);
        Log.i(TAG, "HashMap HashMap="+map.toString() +"Productid="+Productid);
        Log.i(TAG, "HashMap HashMap="+map.toString() +"productName="+map.get("productName").toString());
        Log.i(TAG, "HashMap HashMap="+map.toString() +"productDesc="+map.get("productDesc").toString());
        Log.i(TAG, "HashMap HashMap="+map.toString() +"price="+map.get("price").toString());
        Log.i(TAG, "HashMap HashMap="+map.toString() +"type="+map.get("type").toString());
        productName = map.get("productName").toString();
        productDesc = map.get("productDesc").toString();
        price = map.get("price").toString();
        // cpProductId is the id sent to IAP, distinct from the game id stored in gameProductid.
        cpProductId = map.get("cpProductId").toString();
        // The config value may print as a decimal, so ".0" is stripped before parsing: "1.0"
        // becomes "1" and gives 1, while "0" stays "0" and gives 0.
        type = Integer.valueOf(map.get("type").toString().replace(".0",""));

        Log.e(TAG, "gameBuy START " +"type="+type+"cpProductId="+cpProductId);
        // The same values are also in the static fields, which the sign-in path later relies on to
        // resume the purchase.
        isEnvReady(cpProductId,type);
    }

    /**
     * Checks through IapRequestHelper whether IAP can be used; success goes straight to buy with
     * these arguments, failure starts a sign-in whose result resumes the purchase from the static
     * fields instead.
     */
    private void isEnvReady(final String Productid , final int type) {
        Log.e(TAG, "isEnvReady START " +"type="+type+"cpProductId="+cpProductId);
        IapRequestHelper.isEnvReady(Iap.getIapClient(mActivity), new IapApiCallback<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                Log.i(TAG, "isEnvReady-onSuccess result="+result.getReturnCode());
                    buy(Productid,type);
            }

            @Override
            public void onFail(Exception e) {
                Log.e(TAG, "isEnvReady-fail, " + e.getMessage());
                // 环境未就绪时先登录华为帐号，登录结果在 onActivityResult 中处理
                HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                        .createParams();
                HuaweiIdAuthService service  = HuaweiIdAuthManager.getService(mActivity, authParams);
                // Request code 8888 must match the sign-in branch in onActivityResult, which calls
                // buy on success.
                mActivity.startActivityForResult(service.getSignInIntent(), 8888);
            }
        });
    }

    /**
     * Asks IAP for a purchase intent and, when it needs user action, shows the payment screen; the
     * outcome is delivered to onActivityResult under request code 6666.
     */
    private static void buy(final String Productid,final int type) {
        Log.e(TAG, "buy  " +"type="+type+"cpProductId="+cpProductId);
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(Productid);
        // The price type must match the one the product was configured with in IAP.
        req.setPriceType(type);
        Task<PurchaseIntentResult>task = Iap.getIapClient(mActivity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                Log.e(TAG, "buy  " +"status="+status);

                // Only a status with a resolution opens the payment screen; without one nothing is
                // shown and Unity receives no message.
                if (status.hasResolution()) {
                    try {
                        // 6666 ties this screen to the payment branch in onActivityResult.
                        status.startResolutionForResult(mActivity, 6666);
                    } catch (IntentSender.SendIntentException exp) {
                        exp.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed intent request is only logged; Unity is not told that the purchase did
                // not start.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.e(TAG, "buy  " +"returnCode="+returnCode+":status="+status);

                }
            }
        });
    }


    /**
     * Fallback used after some payment result codes: lists every owned purchase of the given price
     * type, consumes each unconsumed one and reports it to Unity as a success.
     */
    private static void IsOwnedPurchases(final String Productid,final int type){
        Log.i(TAG, "IsOwnedPurchases- Productid="+Productid+":type="+type);
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();

        // Only the price type narrows the query, so every owned item of that type is examined, not
        // just the one being bought.
        ownedPurchasesReq.setPriceType(type);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult OwnedPurchasesResult) {
                // A null result or null data list ends the callback without any message to Unity.
                if(OwnedPurchasesResult!=null && OwnedPurchasesResult.getInAppPurchaseDataList()!=null){
                    for (int i = 0; i < OwnedPurchasesResult.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = OwnedPurchasesResult.getInAppPurchaseDataList().get(i);
                        // Signatures are read at the same index, so the signature list is taken to
                        // run parallel to the data list.
                        String inAppSignature = OwnedPurchasesResult.getInAppSignature().get(i);
                        Log.i(TAG, "IsOwnedPurchases-onSuccess InAppSignature="+inAppSignature);
                        try {
                            // A parse failure throws into the empty catch below, which skips only
                            // that item and moves to the next.
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            // Consumption state 0 marks an unconsumed item; already consumed items
                            // are skipped.
                            if (inAppPurchaseDataBean.getConsumptionState() == 0) {
                                String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
                                consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
                                Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
                                task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                                    @Override
                                    public void onSuccess(ConsumeOwnedPurchaseResult ConsumeOwnedPurchaseResult) {
                                        Status status = ConsumeOwnedPurchaseResult.getStatus();
                                        Log.i(TAG,"IsOwnedPurchases-ORDER_SUCCESS="+status);
                                        // Reports under the static gameProductid of the current
                                        // purchase together with this item's order id, for every
                                        // item consumed in the loop.
                                        UnityPlayer.UnitySendMessage("PayMonoBehaviour", "OnPaySuccess", gameProductid+"|"+inAppPurchaseDataBean.getOrderID());
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        if (e instanceof IapApiException) {
                                            IapApiException apiException = (IapApiException)e;
                                            Status status = apiException.getStatus();
                                            int returnCode = apiException.getStatusCode();
                                            Log.i(TAG,"IsOwnedPurchases-ORDER_SUCCESS="+status);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Logged once the loop has started all consume requests, before any of them
                    // has completed.
                    int status_code = OwnedPurchasesResult.getReturnCode();
                    Log.i(TAG, "IsOwnedPurchases-onSuccess result="+status_code);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }


    /**
     * Must be called from the host Activity's own result callback; it dispatches on the two
     * request codes used for the payment screen and for sign-in.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult  " + "data requestCode= "+requestCode+";resultCode="+resultCode);
        if (requestCode == 6666) {
            // Without result data there is nothing to parse, so the method returns and Unity gets
            // no message.
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);

            // Return codes other than those listed fall through the switch with no action and no
            // message to Unity.
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    // 用户取消支付
                    UnityPlayer.UnitySendMessage("IAPManager", "OnPayFail", gameProductid);
                    UnityPlayer.UnitySendMessage("PayMonoBehaviour", "OnPayFail", gameProductid+"|"+"支付取消");
                    break;
                case -1:
                    // 查询已拥有的商品，补发未消耗的订单
                    Log.i(TAG,"ORDER_STATE_SUCCESS=-1");
                    // The query uses the price type stored by gameBuy.
                    IsOwnedPurchases(cpProductId,type);
                    break;
                case 0:
                    Log.i(TAG,"ORDER_STATE_SUCCESS=0");

                    // The purchase data is JSON that is parsed below; the signature is read but
                    // the branch does not check it.
                    String inappPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                    try
                    {
                        // If parsing fails, control jumps to the empty catch and this order
                        // produces no Unity message and no consume request.
                        InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inappPurchaseData);
                        int consumptionState = inAppPurchaseDataBean.getConsumptionState();
                        String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();

                        // Success is sent to Unity before the consume request, so if consumption
                        // then fails Unity also receives OnPayFail for the same order id.
                        UnityPlayer.UnitySendMessage("PayMonoBehaviour", "OnPaySuccess", gameProductid+"|"+inAppPurchaseDataBean.getOrderID());
                        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
                        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
                        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
                        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                            @Override
                            public void onSuccess(ConsumeOwnedPurchaseResult ConsumeOwnedPurchaseResult) {
                                Status status = ConsumeOwnedPurchaseResult.getStatus();
                                Log.i(TAG,"ORDER_SUCCESS="+status);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (e instanceof IapApiException) {
                                    IapApiException apiException = (IapApiException)e;
                                    Status status = apiException.getStatus();
                                    int returnCode = apiException.getStatusCode();
                                    // Sent only when the consume failure is an IapApiException;
                                    // other failures send nothing.
                                    UnityPlayer.UnitySendMessage("PayMonoBehaviour", "OnPayFail", gameProductid+"|"+inAppPurchaseDataBean.getOrderID());
                                }
                            }
                        });
                    }catch (Exception e){
                    }
                    break;
                // This code and 60005 take the same owned-purchase fallback as -1, using the
                // stored cpProductId and type.
                case 60051:
                    Log.i(TAG,"ORDER_STATE_SUCCESS=60051");
                    IsOwnedPurchases(cpProductId,type);
                    break;
                case 60005:
                    Log.i(TAG,"ORDER_STATE_NET_ERROR=60005");
                    IsOwnedPurchases(cpProductId,type);
                    break;
            }

        } else if (requestCode == 8888) {
            // Sign-in result for request code 8888, started from isEnvReady when the IAP
            // environment was not ready.
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                huaweiAccount.getAuthorizationCode();
                Log.i(TAG, "Authorization code received");
                // Resumes the purchase from the static fields set by gameBuy, because the original
                // arguments are no longer in scope.
                buy(cpProductId,type);
            } else {
                // After a failed sign-in only the status code is logged; the purchase is not
                // retried and Unity is not notified.
                Log.e(TAG, "sign in failed : " +((ApiException)authHuaweiIdTask.getException()).getStatusCode());
            }
        }
    }


    /**
     * Runs both price-type sweeps one after another; each is asynchronous, so their results can
     * arrive in either order.
     */
    public void startOwnedPurchases(){
        startOwnedPurchasespriceType_0();
        startOwnedPurchasespriceType_1();
    }


    /**
     * Queries owned purchases of price type 0 and, for each unconsumed one, consumes it and
     * reports it to Unity under the game id mapped from its IAP product id.
     */
    public void startOwnedPurchasespriceType_0(){

        Log.i(TAG,"startOwnedPurchasespriceType_0 ---satart");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);

        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult OwnedPurchasesResult) {
                if(OwnedPurchasesResult!=null && OwnedPurchasesResult.getInAppPurchaseDataList()!=null){
                    for (int i = 0; i < OwnedPurchasesResult.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = OwnedPurchasesResult.getInAppPurchaseDataList().get(i);
                        String inAppSignature = OwnedPurchasesResult.getInAppSignature().get(i);
                        try {
                            // An item whose JSON cannot be parsed is skipped by the empty
                            // JSONException catch below.
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            //0表示未消耗
                            int consumptionState = inAppPurchaseDataBean.getConsumptionState();
                            String productId = inAppPurchaseDataBean.getProductId();
                            // This local shadows the static field, so each item is reported under
                            // its own mapped game id, looked up through PayGoodsConfig.produc with
                            // the IAP product id as key.
                            String gameProductid = PayGoodsConfig.produc.get(productId);

                            Log.i(TAG,"Application-OwnedPurchasesReq -purchaseState="+purchaseState);
                            Log.i(TAG,"Application-OwnedPurchasesReq -consumptionState="+consumptionState);
                            Log.i(TAG,"Application-OwnedPurchasesReq -gameProductid="+gameProductid);
                            Log.i(TAG,"Application-OwnedPurchasesReq -cpProductid="+productId);
                            if (consumptionState == 0) {
                                String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
                                consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
                                Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
                                task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                                    @Override
                                    public void onSuccess(ConsumeOwnedPurchaseResult ConsumeOwnedPurchaseResult) {
                                        //消耗商品成功，通知游戏发货
                                        Status status = ConsumeOwnedPurchaseResult.getStatus();
                                        Log.i(TAG,"IsOwnedPurchases-ORDER_SUCCESS="+status);
                                        // Unlike the direct payment path, delivery is announced
                                        // only after the consume request succeeds.
                                        UnityPlayer.UnitySendMessage("PayMonoBehaviour", "OnPaySuccess", gameProductid+"|"+inAppPurchaseDataBean.getOrderID());
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // A failed consume is only logged, so the item stays
                                        // unconsumed and a later sweep will find it again.
                                        if (e instanceof IapApiException) {
                                            IapApiException apiException = (IapApiException)e;
                                            Status status = apiException.getStatus();
                                            int returnCode = apiException.getStatusCode();

                                            Log.i(TAG,"IsOwnedPurchases-ORDER_SUCCESS="+status);
                                        }
                                    }
                                });
                            }

                        }catch (JSONException e){
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed query is dropped without logging or notifying Unity.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });

    }



    /**
     * Same sweep as the price type 0 version, except that the query asks for price type 1.
     */
    public void startOwnedPurchasespriceType_1(){

        Log.i(TAG,"startOwnedPurchasespriceType_1 ---satart");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(1);

        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult OwnedPurchasesResult) {
                if(OwnedPurchasesResult!=null && OwnedPurchasesResult.getInAppPurchaseDataList()!=null){
                    for (int i = 0; i < OwnedPurchasesResult.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = OwnedPurchasesResult.getInAppPurchaseDataList().get(i);
                        String inAppSignature = OwnedPurchasesResult.getInAppSignature().get(i);
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            //0表示未消耗
                            int consumptionState = inAppPurchaseDataBean.getConsumptionState();
                            String productId = inAppPurchaseDataBean.getProductId();
                            String gameProductid = PayGoodsConfig.produc.get(productId);

                            Log.i(TAG,"Application-OwnedPurchasesReq -purchaseState="+purchaseState);
                            Log.i(TAG,"Application-OwnedPurchasesReq -consumptionState="+consumptionState);
                            Log.i(TAG,"Application-OwnedPurchasesReq -gameProductid="+gameProductid);
                            Log.i(TAG,"Application-OwnedPurchasesReq -cpProductid="+productId);

                            if (consumptionState == 0) {
                                String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
                                consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
                                Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
                                task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                                    @Override
                                    public void onSuccess(ConsumeOwnedPurchaseResult ConsumeOwnedPurchaseResult) {
                                        //消耗商品成功，通知游戏发货
                                        Status status = ConsumeOwnedPurchaseResult.getStatus();
                                        Log.i(TAG,"IsOwnedPurchases-ORDER_SUCCESS="+status);
                                        // Reports the game id mapped from this item's IAP product
                                        // id together with its order id.
                                        UnityPlayer.UnitySendMessage("PayMonoBehaviour", "OnPaySuccess", gameProductid+"|"+inAppPurchaseDataBean.getOrderID());
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        if (e instanceof IapApiException) {
                                            IapApiException apiException = (IapApiException)e;
                                            Status status = apiException.getStatus();
                                            int returnCode = apiException.getStatusCode();

                                            Log.i(TAG,"IsOwnedPurchases-ORDER_SUCCESS="+status);
                                        }
                                    }
                                });
                            }

                        }catch (JSONException e){
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });

    }


}
