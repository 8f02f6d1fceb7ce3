/*
 * Bridges in-app billing between the app and two store backends, chosen by the static
 * platformCode: the value 32 drives an IapHelper, and any other value drives the Amazon Purchase
 * client. Callers run initIAP and then onStartSetupBilling. The setup callback sets setupPrepared,
 * which onQuery, onPurchase and onConsumePurchase check before they contact a store. Store results
 * come back through the private listeners, which update the local PurchaseDatabase, send analytics
 * events, forward to the caller's listener and report to the game engine. The *_Native entry
 * points set a one-shot flag, so the next result is relayed to Cocos2d-x through the native
 * methods or to Unity as JSON messages, and the flag is then cleared.
 */
package com.common.android.iap;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.iap_amazon.Purchase;
import com.common.android.iap_googleplay.IapHelper;
import com.common.android.iap_googleplay.PurchaseDatabase;
import com.common.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSCIAPHelper implements UnityIAPListener
{
	private static final String TAG = "SSCIAPHelper";
	protected Context mContext;
    public IapHelper mHelper;
    protected OnPurchaseListener purchaseListener;
    protected OnConsumeListener consumeListener;
    protected OnQueryListener queryListener;
    protected OnSetupListener setupListener;
    protected boolean mIsDebugMode;
    protected boolean mBNativeInited;
    /**
     * The three flags below are one-shot flags set by the *_Native entry points; each native*
     * reporter relays a result only while its flag is set, then clears it.
     */
    protected boolean consumeNative;
    protected boolean purchaseNative;
    protected boolean queryNative;
 	/**
 	 * Set when the store setup callback fires, whatever its outcome; until then every request
 	 * fails at once with code 11.
 	 */
 	protected boolean setupPrepared;
 	/**
 	 * Keys are product ids and values are the item types passed to onPurchase. The purchase
 	 * callback reads the type to decide whether to consume, and an entry is removed only when the
 	 * purchase or consume succeeds.
 	 */
 	private Map<String, String> cacheSkus; // all skus waiting for purchase response
 	/**
 	 * Product id of the latest onPurchase call. It is used when a purchase callback arrives
 	 * without a PurchaseBean, and as the id in native failure reports.
 	 */
 	protected String lastPurchaseKey;
 	public static int platformCode;  // Google Play: 32; Amazon: 33
 	
	 public final static String SKU_TYPE_MANAGE = "Managed";
	 public final static String SKU_TYPE_UNMANAGE = "Unmanaged";
	 
	 private String gameObjName;
	 private UnityMessageListener unityMessageListener;
	 private UnityIAPListener unityIAPListener; 
	 protected Purchase amazonPurchase;
	 /**
	  * Holds the most recently constructed helper; getInstance returns null until a constructor
	  * has run.
	  */
	 private static SSCIAPHelper instance;
    private boolean bRestoreOrQuerry = true;
	/**
     * Query Callback
     */
    protected OnQueryListener _queryListener = new OnQueryListener()
    {
          // Logs an analytics event by response code, counting 0 as success. On success it
          // rewrites each returned sku's purchased flag in PurchaseDatabase, storing 0 for state 2
          // and 1 for any other state. It then reports the skus to the engine before the caller's
          // listener runs.
          @Override
          public void onQueryInventoryFinished(IapResult result, Inventory inventory) 
          {
        	  if(result.getResponse() == 0){
        		  AnalyticsCenter.getInstace().sendEvent("iap", "restore", "success",-1);
        	  }else{
        		  AnalyticsCenter.getInstace().sendEvent("iap", "restore", "faild:network_error",-1);
        	  }
	          	if (result.isSuccess())
	          	{
	          		List<PurchaseBean> purchaseBeans = null;
	          		if (inventory != null)
	          			purchaseBeans = inventory.getAllPurchases();
	          		if (purchaseBeans != null && !purchaseBeans.isEmpty())
	          		{ // update DB
	          			PurchaseDatabase pDB = new PurchaseDatabase(mContext);
	          			for (PurchaseBean bean : purchaseBeans)
	          			{
	          				if (bean.getPurchaseState() == 2) // cancel
	          					pDB.updatePurchasedItem(bean.getSku(), 0);
	          				else
	          					pDB.updatePurchasedItem(bean.getSku(), 1);
	          			}
	          			pDB.close();
	          		}
	          		// A successful query with no inventory still reports success with null skus,
	          		// which the Unity path turns into OnNoRestore.
	          		if (inventory != null && inventory.getAllPurchases() != null){
	          			nativeQuerrySuccess(convertInventory(inventory.getAllPurchases()));
	          		}else{
	          			nativeQuerrySuccess(null);
	          		}
	          	}
	          	else
	          	{
	          		// The false flag has no effect, because nativeQuerryFailed does not read
	          		// bRestore.
	          		nativeQuerryFailed(false, result.getResponse());
	          	}
	          	if (queryListener != null)
	          	{
	          		queryListener.onQueryInventoryFinished(result, inventory);
	          	}
        }
    };
    
	/**
     * Purchase Callback
     */
    private OnPurchaseListener finishedListener = new OnPurchaseListener()
    {
          // Takes the sku from the PurchaseBean when one is present, otherwise from
          // lastPurchaseKey. On success it either hands off to consume or records the purchase.
          // Recording clears the cache entry, marks the sku purchased in the database and notifies
          // the listener and the engine.
          @Override
          public void onIabPurchaseFinished(IapResult result, PurchaseBean purchase)
          {
        	  if(result != null){
        	        String key = lastPurchaseKey;
	        	    if(purchase != null){
	        	    	key = purchase.getSku();
	        	    }
	        	      if (result.isSuccess())
	        	      {
	        	    	  Log.i(TAG, "purchase success: sku = " + key + "; type = " + cacheSkus.get(key));
	        	          // For example, sku "coins" cached as Unmanaged on platform 32 with debug
	        	          // logging off is consumed first, so the listener and the engine hear
	        	          // about it only from _consumeListener. The same sku with debug logging
	        	          // on is recorded as purchased immediately.
	        	          if (platformCode == 32 && !mHelper.isDebugLog() && cacheSkus.get(key).equals(SKU_TYPE_UNMANAGE))
	        	                onConsumePurchase(purchase, _consumeListener); // for ConsumeFinished to change cacheSkus
	        	          else
	        	          {
	        	                cacheSkus.remove(key);
	        	                PurchaseDatabase pDB = new PurchaseDatabase(mContext);
	        	                pDB.updatePurchasedItem(key, 1);
	        	                pDB.close();
	        	                if (purchaseListener != null)
         		                	purchaseListener.onIabPurchaseFinished(result, purchase);
	        	                nativePurchaseSuccess(key);
	        	          }
	        	          // Analytics success is sent on both branches, before any deferred
	        	          // consume completes.
	        	          AnalyticsCenter.getInstace().sendEvent("iap", "purchase", "success;"+key,-1);
	        	      }
	        	      else
	        	      {
	        	          if (purchaseListener != null)
	        	        	  purchaseListener.onIabPurchaseFinished(result, purchase);
	        	          nativePurchaseFailed(result.getResponse());
	        	          AnalyticsCenter.getInstace().sendEvent("iap", "purchase", "faild:network_error;"+key,-1);
	        	          // The cache entry is kept on failure; a retry through onPurchase
	        	          // overwrites it with put.
	        	          if (cacheSkus != null && !cacheSkus.isEmpty())
	        	    		  Log.i(TAG, "purchase failed: sku = " + key + "; type = " + cacheSkus.get(key));
	        	      }
        	  }else{
        		  // 6: unknown error
        		  if (purchaseListener != null){
     	        	  // A null result is reported as code 6 to both the listener and the engine,
     	        	  // and no analytics event is sent.
     	        	  purchaseListener.onIabPurchaseFinished(new IapResult(6, null), purchase);
     	          }
     	          nativePurchaseFailed(6);
        	  }
          }
    };
 
	/**
     * Consume Callback
     */
    private OnConsumeListener _consumeListener = new OnConsumeListener()
    {
          // Completes the consume step of finishedListener and also serves direct native consumes.
          // A null result counts as failure with code 6. Cocos2d-x gets consumeSuccess or
          // consumeFailed only while consumeNative is set by onConsumePurchase_native.
          @Override
          public void onConsumeFinished(PurchaseBean purchase, IapResult result) {
	        	      if (result != null && result.isSuccess())
	        	      {
	        	            cacheSkus.remove(purchase.getSku());
	        	            if (purchaseListener != null)
	           		        {
	           		              purchaseListener.onIabPurchaseFinished(result, purchase);
	           		        }
	        	            if (consumeListener != null)
	        	              consumeListener.onConsumeFinished(purchase, result);
	        	            if (consumeNative)
	        	            {
	        	            	if (AppPlateform.isCocos2dx())
	        	            		consumeSuccess(purchase.getSku());
	        	            	consumeNative=false;
	        	            }
	        	            // This reaches the engine only if purchaseNative is still set from
	        	            // onPurchase_Native; a plain native consume does not set it.
	        	            nativePurchaseSuccess(purchase.getSku());
	        	      }
	        	        else
	        	        {
	        	            if (purchaseListener != null)
	           		        {
	           		        	purchaseListener.onIabPurchaseFinished(result, purchase);
	           		        }
	        	              if (consumeListener != null)
	        	                    consumeListener.onConsumeFinished(purchase, result);
	        	              
	        	              if (consumeNative)
	        	              {
	        	            	  	if (AppPlateform.isCocos2dx())
	        	            	  		consumeFailed(result==null?6:result.getResponse(), purchase.getSku());
	        	            	  	consumeNative = false;
	        	              }
	        	              nativePurchaseFailed(result==null?6:result.getResponse());
	        	        }
          }
    };

	/**
     * SetupListener 
     */
    private OnSetupListener _setupListener = new OnSetupListener()
    {
          // Marks setup as done whatever the result. The outcome goes to the registered listener
          // and, while mBNativeInited is set, to NativeSetupFinished.
          @Override
          public void onIabSetupFinished(IapResult result)
          {
        	  Log.i(TAG, "-----------------------------0001"+setupListener);
        	  setupPrepared = true;
        	  if(setupListener != null){
        		  setupListener.onIabSetupFinished(result);
        	  }
        	  if(mBNativeInited)
        		NativeSetupFinished(result.isSuccess());
        
          }
    };
    
    /**
     * Registers itself as the static instance and as its own Unity IAP listener, so Unity messages
     * are built by the On* methods below. mHelper stays null until initIAP, and amazonPurchase
     * stays null until initIAP or onStartSetupBilling.
     */
    public SSCIAPHelper(Context context)
    {
        mContext = context;
        cacheSkus = new HashMap<String, String>();
        setupPrepared = false;
        
        instance = this;
        //for Unity callback;
        setUnityIAPListener(this);
        
    }
    
    public static SSCIAPHelper getInstance() {
		return instance;
	}
     
    
    public native void NativeSetupFinished(boolean result);
    
    public void setUnityMessageListener(UnityMessageListener listener) {
    	unityMessageListener = listener;
    }
    
    public UnityMessageListener getUnityMessageListener() {
		return unityMessageListener;
	}
    
    /**
     * Each On* method wraps its data as JSON and sends it to the configured game object, and does
     * nothing when no message listener is set. Here, nativeQuerryFailed passes the response-code
     * message rather than a product id, so it lands in the product_id field.
     */
    @Override
	public void OnRestoreFailed(String productId) {
		if (unityMessageListener != null) {
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("product_id", productId);
				String msg = jObject.toString();
				unityMessageListener.sendMessage(this.getGameObjName(), "OnRestoreFailed", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
    
    /**
     * For example, productId "x" with code 10 becomes {"product_id":"x","response_index":10}.
     */
    @Override
	public void OnPurchaseFailed(String productId, int responseCode) {
		if (unityMessageListener != null) {
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("product_id", productId);
				jObject.put("response_index", responseCode);
				String msg = jObject.toString();
				Log.d(TAG,msg);
				unityMessageListener.sendMessage(this.getGameObjName(), "OnPurchaseFailed", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
    
    @Override
	public void OnPurchaseSuccess(String productId) {
		if (unityMessageListener != null) {
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("product_id", productId);
				String msg = jObject.toString();
				unityMessageListener.sendMessage(this.getGameObjName(), "OnPurchaseSuccess", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
    
    @Override
	public void OnRestoreSuccess(String productId) {
		if (unityMessageListener != null) {
			try {
				JSONObject jObject = new JSONObject();
				jObject.put("product_id", productId);
				String msg = jObject.toString();
				unityMessageListener.sendMessage(this.getGameObjName(), "OnRestoreSuccess", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * The productId argument is ignored and an empty message is sent.
	 */
	@Override
	public void OnNoRestore(String productId) {
		if (unityMessageListener != null) {
			unityMessageListener.sendMessage(this.getGameObjName(), "OnNoRestore", "");
		}
	}
	
	/**
	 * Sends nothing for a null or empty list. A list of a and b is sent as
	 * {"product_ids":["a","b"]}.
	 */
	@Override
	public void OnRestoreQuerrySuccess(List<String> productIds) {
		if (unityMessageListener != null) {
			if(productIds != null && !productIds.isEmpty()) {
				JSONObject jObject = new JSONObject();
				try {
					jObject.put("product_ids", new JSONArray(productIds));
					String msg  = jObject.toString();
					unityMessageListener.sendMessage(this.getGameObjName(), "OnRestoreQuerySuccess", msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
    
	/**
	 * Has the same shape as the restore message under another name; nothing in this class calls
	 * it.
	 */
	@Override
	public void OnQuerySuccess(List<String> productIds) {
		if (unityMessageListener != null) {
			if(productIds != null && !productIds.isEmpty()) {
				JSONObject jObject = new JSONObject();
				try {
					jObject.put("product_ids", new JSONArray(productIds));
					String msg  = jObject.toString();
					unityMessageListener.sendMessage(this.getGameObjName(), "OnQuerySuccess", msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	public void setGameObjName(String gameObj) {
		gameObjName = gameObj;
	}
	
	public String getGameObjName() {
		return gameObjName;
	}
	

    /**
     * On platform 32 this must follow initIAP; before that, or on other platforms, the key is
     * dropped and an error is logged.
     */
    public void setPublicKey(String key)
    {
        if (mHelper != null)
              mHelper.setPublicKey(key);
        else
              Log.e(getClass().toString(), "mHelper is null!");
    }

    public void setDebugMode(boolean debug)
    {
          mIsDebugMode = debug;
    }

    /**
     * Init IAP environment
     */
    public void initNativeEnv()
    {
          nativeInit();
    }

    /**
     * Setup IAP for the current platform
     */
    public void initIAP()
    {
        // Any value other than 32, including the default 0, selects Amazon.
        if (platformCode == 32)
                init_IAP_GP();
        else
                init_IAP_Amazon();
    }
    
    /**
     * Destory
     */
    public void destory() {
		// Releases both backends and nulls them, so requests after this need initIAP again.
		if (mBNativeInited) {
			nativeFinalize();
		}
		if(mHelper != null)
			mHelper.dispose();
		mHelper = null;	
		if(amazonPurchase != null)
			amazonPurchase.destory();
		amazonPurchase = null;
	}
    
    private void init_IAP_Amazon()
    {
    	// Casts the context to Activity, so on this path the helper must be built with an
    	// Activity.
    	amazonPurchase = Purchase.getInstance((Activity)mContext,this.getDebugMode());
    }
    
    protected void init_IAP_GP()
    {
          mHelper = new IapHelper(mContext);
          mHelper.enableDebugLogging(getDebugMode());
          // Clearing the flag keeps NativeSetupFinished and nativeFinalize from being called.
          mBNativeInited = false;
    }
    
   /**
     * Query
     * If bRestore is true, the purchased items are restored (on Google Play from the local
     * database first); otherwise the store inventory is queried.
     * @param bRestore To determine the restore or query.
     * @param listener Callback
     */
    public void onQuery_Native(boolean restore){
    	// With a null listener, results reach only the engine.
    	queryNative = true;
    	onQuery(restore, null);
    }
    
    /**
     * Each path that neither hands off to the store nor answers from the local database falls
     * through to nativeQuerryFailed. The code is 10, or 11 when setup has not finished.
     */
    public void onQuery(boolean bRestore, OnQueryListener listener)
    {
          queryListener = listener;

		  // 10: no network, 11: not prepared
		  int failCode = 10;
		  if (setupPrepared)
          {
				if( bRestore ){
					if (platformCode != 32) {
						if (Utils.checkNetwork(mContext)) {
							amazonPurchase.query(_queryListener);
							return;
						} else {
							if (queryListener != null) {
								IapResult result = new IapResult(
										10,
										IapHelper.getResponseDesc(10));
								queryListener.onQueryInventoryFinished(result, null);
							}

						}
					}else{

						// A Google Play restore reads purchased skus from the local database
						// first. If any exist, or debug logging is on, it answers from them with
						// code 0 without contacting the store. Otherwise it queries the store when
						// the network is up.
						PurchaseDatabase pDB = new PurchaseDatabase(mContext);
						Cursor cursor = pDB.queryAllPurchasedItems();
						Inventory inventory = new Inventory();
						// Column 0 of each row is taken as the sku.
						while (cursor.moveToNext()) {
							PurchaseBean pb = new PurchaseBean(cursor.getString(0));
							inventory.addPurchase(pb);
						}
						cursor.close();
						pDB.close();
						if (mHelper.isDebugLog()
								|| !inventory.getAllPurchases().isEmpty()) {
							if (listener != null)
								listener.onQueryInventoryFinished(new IapResult(
										0, null), inventory);
							nativeQuerrySuccess(convertInventory(inventory.getAllPurchases()));
							return;
						} else {
							if (Utils.checkNetwork(mContext)) {
								mHelper.queryInventoryAsync(_queryListener);
								return;
							} else {

								if (queryListener != null) {
									IapResult result = new IapResult(
											10,
											IapHelper.getResponseDesc(10));
									queryListener.onQueryInventoryFinished(result, null);
								}
							}
						}
					}
				}
				else
                {
					// With the network up, platform 33 without an amazonPurchase, or any other
					// code, still falls through to code 10.
					if (Utils.checkNetwork(mContext))
					{
                         if (platformCode == 32){
                               mHelper.queryInventoryAsync(_queryListener);
                               return;
                          }else if(SSCIAPHelper.platformCode == 33){
                        	  if(amazonPurchase != null){
                        		  // For Amazon, this non-restore branch calls restore on the
                        		  // client, while the restore branch above calls query.
                        		  amazonPurchase.restore(_queryListener);
                                  return;
                        	  }
                          }
						if (queryListener != null) {
							IapResult result = new IapResult(10,
									IapHelper.getResponseDesc(10));
        	              queryListener.onQueryInventoryFinished(result, null);
						}
				    }else{
						if (queryListener != null) {	
							IapResult result = new IapResult(10,
									IapHelper.getResponseDesc(10));
        	              queryListener.onQueryInventoryFinished(result, null);
						}
					}
                 }
          }
          else
          {
                failCode = 11;
                if (queryListener != null) {
					IapResult result = new IapResult(
							11,
							IapHelper.getResponseDesc(11));
					queryListener.onQueryInventoryFinished(result, null);
				}
          }
          nativeQuerryFailed(bRestore,failCode);
    }
    
    /**
     * Returns null for a null list and an empty array for an empty one, keeping the order of the
     * list.
     */
    private String[] convertInventory(List<PurchaseBean> purchases){
    		String[] datas = null;
           if(purchases != null){
        	   datas = new String[purchases.size()];
        	   for(int i=0;i<purchases.size();i++){
        		   datas[i] = purchases.get(i).getSku();
        	   }
    	    }
    		return datas;
    }
    

    /**
     * Purchase
     * @param productId  For ProductId
     * @param itemType The sku type
     * @param listener Callback
	 */
    public void onPurchase(String productId,String itemType, OnPurchaseListener listener)
    {
          // Records the sku and type before any checks, so even a request that fails at once
          // leaves a cache entry. The listener is replaced on each call, so only the latest caller
          // hears results of a purchase still in flight.
          lastPurchaseKey = productId;
          cacheSkus.put(productId, itemType);
          purchaseListener = listener;

          // 10: no network, 11: not prepared
          int failCode = 10;
          if (setupPrepared)
          {
                if (Utils.checkNetwork(mContext))
                {
                       if (platformCode == 32)  // 1. Google Play
                        {
                                    // Casts the context to Activity, as the Amazon setup path
                                    // does.
                                    mHelper.launchPurchaseFlow((Activity)mContext, productId, 1001, finishedListener,"android_id");
                        }
                       else if(platformCode == 33) // 2. Amazon
                       {  	
                    	   if(amazonPurchase != null){
                    		   PurchaseBean info = new PurchaseBean(productId);
                    		    info.mItemType = itemType;
                    		    amazonPurchase.singlePurchase(info,finishedListener);
                    	   }
                       }		 
                       // Returns after the hand-off whether or not a store call was made; platform
                       // 33 with no amazonPurchase reports no result at all.
                       return;
                }
                else
                {
                      if (listener != null)
                      {
						IapResult result = new IapResult(
								10,
								IapHelper.getResponseDesc(10));
                            listener.onIabPurchaseFinished(result, null);
                      }
                }
          }
          else
          {
                failCode = 11;
                if (listener != null)
                {
					IapResult result = new IapResult(
							11,
							IapHelper.getResponseDesc(11));
                      listener.onIabPurchaseFinished(result, null);
                }
          }
          nativePurchaseFailed(failCode);
    }

    //OnPurchase for the native layer
    public void onPurchase_Native(String productId, String itemType)
    {
          purchaseNative = true;
          lastPurchaseKey = productId;
          onPurchase(productId, itemType, null);
    }

    /**
     * Consume
     * Consume purchased items: the product is invalid after consume,
     * so it can be purchased again.
     * @param purchase The purchased item
     * @param listener Callback
     */
    public void onConsumePurchase(PurchaseBean purchase, OnConsumeListener listener)
    {  	
        // Failures go only to the given listener. When that listener is _consumeListener, as on
        // the native and purchase-flow paths, it forwards them to the engine.
        IapResult result;
    	if(!setupPrepared){
    		if(listener != null){
    			result = new IapResult(11,
    					IapHelper.getResponseDesc(11));
    			listener.onConsumeFinished(purchase, result);
    		}
    		return;
    	}else{	  
    	   if(Utils.checkNetwork(mContext))
		   {
    		   if (platformCode == 32)  // Google Play only: Amazon fulfills at purchase, no callback
    			   mHelper.consumeAsync(purchase, listener);
    		   return;
    	   }
    	   else
    	   {
    		   if(listener != null){
    			   result = new IapResult(10,
    					   IapHelper.getResponseDesc(10));
    			   listener.onConsumeFinished(purchase, result);
    		   }
    		   return;
    	   }  
    	}
    }

    //OnConsumePurchase for the native layer
    public void onConsumePurchase_native(String productId)
    {
          consumeNative = true;
          // Builds a bare PurchaseBean from the id alone and routes the result through
          // _consumeListener.
          onConsumePurchase(new PurchaseBean(productId), _consumeListener);
    }
    
    /**
     * Setup the billing client for the current platform.
     */ 
    public void onStartSetupBilling()
    {
    	// On platform 32, mHelper must already exist from initIAP. The other branch fetches the
    	// Amazon client itself, so initIAP is optional there.
    	if (platformCode == 32)  // 1. Google Play
          mHelper.startSetup(_setupListener);
        else {
		      amazonPurchase = Purchase.getInstance((Activity)mContext,this.getDebugMode());
		      amazonPurchase.onStartSetupBilling(_setupListener);
        }
    }
    
    /**
     * Set the callback for the billing setup process
     * @param listener The callback for the billing setup
     */
    public void setSetupBillingListener(OnSetupListener listener){
    	setupListener = listener;
		// The listener must be non-null, since it is logged through toString.
		Log.i(TAG,"-----------------------------0000"+setupListener.toString());
    }
 
    public boolean getDebugMode(){
    	return mIsDebugMode;
    }

    public native void purchaseFailed(String jData, int code);

    public native void purchaseSuccess(String jData);

    public native void queryFailed(int code);

    public native void querySuccess(String[] skus);

    public native void consumeFailed(int code, String pdtId);

    public native void consumeSuccess(String pdtId);
    
    private native void nativeInit();

	private native void nativeFinalize();
     
    /**
     * Relays only while purchaseNative is set, then clears it. So a failure from a listener-based
     * onPurchase reaches the engine only when a native purchase is still pending. The product id
     * reported is lastPurchaseKey, not the failed callback's sku.
     */
    private void nativePurchaseFailed(int responseCode)
    {
          if (purchaseNative)
          {
        	//Cocos2d-x USE
        	if(AppPlateform.isCocos2dx()){
	        	Log.d(TAG, "purchase failed,product_id = " + lastPurchaseKey+",response_index = " + responseCode );
	            purchaseFailed(lastPurchaseKey, responseCode);
			 
	        //Unity USE	
        	}else if(AppPlateform.isUnity3D()){
        		// Unity needs both the message listener and the IAP listener; without either, the
        		// failure is dropped but the flag is still cleared.
        		if(unityMessageListener != null && unityIAPListener != null){
        			unityIAPListener.OnPurchaseFailed(lastPurchaseKey, responseCode);
        		}
        	}
        	
            purchaseNative = false;
      }
    }

    private void nativePurchaseSuccess(String productId)
    {
          if (purchaseNative)
          {
        	//Cocos2d-x USE
        	if(AppPlateform.isCocos2dx()){
        		purchaseSuccess(productId);

            //Unity USE	
        	}else if(AppPlateform.isUnity3D()){
        		if(unityMessageListener != null && unityIAPListener != null){
        			unityIAPListener.OnPurchaseSuccess(productId);
        		}
        	}
             
        	purchaseNative = false;
          }    
    }

    /**
     * Unity receives the response-code message in place of a product id.
     */
    private void nativeQuerryFailed(boolean bRestore, int responseCode)
    {
          if (queryNative)
          {
        	//Cocos2d-x USE  
        	if(AppPlateform.isCocos2dx()){
        		queryFailed(responseCode);

			//Unity USE	
        	}else if(AppPlateform.isUnity3D()){
        		if(unityMessageListener != null && unityIAPListener != null){
        			unityIAPListener.OnRestoreFailed(ResponseCode.getMessage(responseCode));
        		}
        	}
        	 
        	queryNative = false;
          }
    }

    /**
     * On Unity, null or empty skus become OnNoRestore, while Cocos2d-x receives the array
     * unchanged, possibly null. Unity results go through OnRestoreQuerrySuccess even for plain
     * queries.
     */
    private void nativeQuerrySuccess(String[] skus)
    {
          if (queryNative)
          {
        	//Cocos2d-x USE  
        	if(AppPlateform.isCocos2dx()){
	        	querySuccess(skus);
		        
			//Unity USE	
        	}else if(AppPlateform.isUnity3D()){
        		if(unityMessageListener != null){
         			
        			List<String> productIds = new ArrayList<String>();
        			if(skus != null && skus.length > 0) {
 						
 						for(int i=0;i<skus.length;i++) {
 							productIds.add(skus[i]);
 						}
 						if(!productIds.isEmpty() && unityIAPListener != null){
 							unityIAPListener.OnRestoreQuerrySuccess(productIds);
 						} 	
        			}else {
        				if(unityIAPListener != null){
        					unityIAPListener.OnNoRestore(null);
        				}
        			}		
                 }	 
             }
        	
        	queryNative = false;
          }
    }
    
	public void setUnityIAPListener(UnityIAPListener unityIAPListener) {
		this.unityIAPListener = unityIAPListener;
	}

}
