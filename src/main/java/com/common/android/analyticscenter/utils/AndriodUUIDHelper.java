/*
 * Fetches the Google advertising id once on a background thread and keeps it in static fields,
 * where the same value serves as both gaid and uuid. initGPAdverstingId clears the finished flag
 * and starts the thread; the thread stores the id, tells the listener, then sets the flag. getUUID
 * returns null until that flag is set, while getGaid returns whatever the field holds at that
 * moment.
 */
package com.common.android.analyticscenter.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AndriodUUIDHelper {

    private static final String TAG = "AndroidUUIDHelper";

    /**
     * Only the worker thread writes these ids; volatile makes its writes visible to callers on
     * other threads.
     */
    private static volatile String uuid;
    private static volatile String gaid;

    private static volatile boolean bGPServiceAviable =false;
    private static volatile AndroidUUIDListener listener = null;
    private static volatile boolean bFoundIdFinished = false;

    /**
     * 获取Google ADVID
     */
    private static String getGPAdverstingId(Context context) {
        // The Play services lookup blocks, so it runs only from the worker thread started in
        // initGPAdverstingId; each caught failure is printed and leaves adInfo null.
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services.
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // isGPServiceAviable reads true only after a lookup that returned info.
        bGPServiceAviable = adInfo != null;
        if (adInfo != null) {
            return adInfo.getId();
        } else {
            return null;
        }

    }

    public static String getGaid() {
        return gaid;
    }

    public static String getUUID() {
        if (bFoundIdFinished) {
            return uuid;
        } else {
            Log.w(TAG,"uuid was generated in a asynchronous thread,you should call initGPAdverstingId(context) first ");

            return null;
        }
    }

    /**
     * 初始化相关变量。
     * 在后台线程中获取GAID，完成前其余方法不会返回正确结果。
     */
    public static void initGPAdverstingId(final Context context) {

        // Reset before the thread starts, so a repeated call makes getUUID return null again until
        // the new lookup ends.
        bFoundIdFinished= false;

        new Thread() {
            @Override
            public void run() {
                Log.d(TAG, "--------begin to get gaid");
                gaid = getGPAdverstingId(context.getApplicationContext());
                Log.d(TAG, "--------end to get gaid = " + gaid);
                // uuid is just the advertising id, so it is null whenever the lookup failed.
                uuid = gaid;
                Log.d(TAG, "--------final uuid = " + uuid);
                // The listener runs before bFoundIdFinished turns true, so inside the callback
                // getUUID still returns null; use the argument instead.
                if(listener != null){
                    listener.onGetGAIDFinish(uuid);
                }
                bFoundIdFinished = true;
            }
        }.start();

    }

    public static boolean isGPServiceAviable() {
        return bGPServiceAviable;
    }

    public static boolean isGotGAIDFinished() {
        return bFoundIdFinished;
    }

    /**
     * An earlier listener is kept and told first, so AnalyticsCenter and Analytics both hear of the
     * id; null clears them all.
     */
    public static void setListener(final AndroidUUIDListener listener) {
        final AndroidUUIDListener earlier = AndriodUUIDHelper.listener;
        // With listeners A then B registered, the stored listener becomes a wrapper that calls A
        // then B; a third call wraps that wrapper again, keeping the order.
        AndriodUUIDHelper.listener = (earlier == null || listener == null) ? listener : new AndroidUUIDListener() {
            @Override
            public void onGetGAIDFinish(String uuid) {
                earlier.onGetGAIDFinish(uuid);
                listener.onGetGAIDFinish(uuid);
            }
        };
    }
}
