/*
 * Wraps one Android context in a process-wide singleton that the app calls for device queries,
 * store and mail intents, toasts, dialogs, a loading mask and a rate-us prompt.
 * getInstance(context) or setup(context, code) has to run first; the no-argument getInstance only
 * returns what they created. Most UI work is posted through runOnUiThread so callers on other
 * threads can use it, and that cast needs the context to be an Activity. platformCode selects the
 * store links used by the market, rating and mail helpers. The rated state is kept in a private
 * preferences file, so isRate reflects earlier runs.
 */
package com.common.android.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.internal.R;
import com.common.android.newsblast.ErrorCode;
import com.common.android.newsblast.NewsBean;
import com.common.android.newsblast.NewsBlast;
import com.common.android.newsblast.NewsBlastListener;
import com.common.android.utils.CustomActivityManager;
import com.common.android.utils.NetworkUtil;
import com.common.android.view.LockMask;

import java.io.File;
import java.io.IOException;

public class SystemFunction {
    protected static final String STR_INSTALLATIONTIME = "installationTime";
    protected static final String STR_LAUNCHSESSIONS = "launchSessions";
    protected static final String STR_ISRATE = "isRate";
    protected static final String STR_ISFIRSTTIME = "isFirstTime";
    protected static final String STR_FLURRT_KEY = "Flurry_Key";
    protected static final String STR_DAY1 = "day1";
    protected static final String STR_DAY2 = "day2";
    protected static final String STR_DAY3 = "day3";
    protected static final String STR_DAY7 = "day7";
    protected static final String STR_DAY14 = "day14";
    protected static final String STR_DAY21 = "day21";
    protected static final String STR_DAY28 = "day28";
    protected static final String STR_SNEDERID = "GCM_SenderId";
    public static final String STR_SESSIONS_PLAYED = "Sessions Played";
    public static final String STR_NEWSBLAST_SERVICE = "NewsBlastService";

    private static final int THREADINTERVAL = 5;

    public static final String ACTION_LIFR_CIRCLE_FILTER = "com.ssc.broadcast.life_cricle";
    public static final String ACTION_INTENT_RATEUS = "com.android.porting.common.rateus";

    /**
     * Request code passed to startActivityForResult by both picture-mail methods (0xA1 is 161), so
     * the Activity's onActivityResult can tell their return apart.
     */
    public static final int REQ_CODE_SEND = 0xA1;
    /**
     * The single shared instance; set by getInstance(context) and cleared by destroy, after which
     * the next getInstance(context) builds a new one.
     */
    protected static SystemFunction mInstance = null;

    /**
     * Used for every resource, preference and intent call; methods that post to the UI thread cast
     * it to Activity, so it needs to be one for them.
     */
    protected Context mContext;
    /**
     * True only between a news message arriving and its close, redirect or error; newsBlast
     * returns early while it is set.
     */
    protected boolean isNewsShowing;
    /**
     * In-memory copy updated by goRateUs; isRate() reads the stored preference instead, so it also
     * reflects earlier runs.
     */
    protected boolean isRate;

    /**
     * Guards initNativeEnv so nativeInit runs once per instance.
     */
    protected boolean isNativeEnvInitialized;

    /**
     * When false, showRateUsDialog skips the dialog and opens the store at once.
     */
    private boolean bNeedRateUsDlg = true;
    /**
     * Kept so a second request does not stack another dialog and so closeRateUsDialog can dismiss
     * it; null when none is tracked.
     */
    private AlertDialog rateDialog;

    /**
     * Private preferences file holding the rated flag under STR_ISRATE.
     */
    private SharedPreferences sharedPre;
    private static final String SP_FLURRY = "sharedPre_flurry";

    /**
     * Plain flag for callers; changed only through setNetworkIsReady and independent of
     * notifyNetworkIsReady.
     */
    private boolean bNetworkIsReady = false;

    /**
     * Protected so only getInstance(context) and subclasses create instances; opening the
     * preferences here means every later read and write uses the same file.
     */
    protected SystemFunction(Context context) {
        mContext = context;

        isNativeEnvInitialized = false;
        sharedPre = context.getSharedPreferences(SP_FLURRY, Context.MODE_PRIVATE);
    }

    /**
     * Returns null, after logging an error, when no context-taking call has created the instance
     * yet.
     */
    public static SystemFunction getInstance() {
        if (null == mInstance)
            Log.e("SystemFunction", "error: SystemFunction did not initialize, please call SystemFunction.getInstance(context)");
        return mInstance;
    }

    /**
     * Lazily creates the singleton; once it exists the context argument is ignored, so a later
     * call with a different Activity still returns the instance bound to the first context.
     */
    public static SystemFunction getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new SystemFunction(context);
        }
        return mInstance;
    }

    private boolean isRunning;

    // 33: Amazon store, 32: Google Play
    protected int platformCode = 0;

    /**
     * native method, init native language environment
     */
    private native void nativeInit();

    private native void nativeDestroy();

    private native void nativeNotifyNetworkIsReady();

    /**
     * Records the store code on the singleton, creating it if needed; for example setup(activity,
     * 33) makes go2MarketDetail, rating and the mail links use the code-33 store.
     */
    public static SystemFunction setup(Context context, int code) {
        getInstance(context).platformCode = code;
        return getInstance(context);
    }

    /**
     * Display density factor, e.g. 2.0 on a screen with twice the baseline pixel density; multiply
     * dp values by it to get pixels.
     */
    public float densityScale() {
        return mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * The flag is set only after nativeInit returns, so if that call throws, the next call tries
     * again.
     */
    public void initNativeEnv() {
        if (!isNativeEnvInitialized) {
            nativeInit();
            isNativeEnvInitialized = true;
        }
    }

    /**
     * A missing native library makes nativeDestroy throw UnsatisfiedLinkError, which is swallowed
     * so the singleton is still cleared; the native-init flag lives in the dropped instance, so a
     * new instance starts uninitialised.
     */
    public void destroy() {
        try {
            nativeDestroy();
        } catch (UnsatisfiedLinkError e) {
        }
        mInstance = null;
    }

    /**
     * A null or empty url does nothing; a url that no app opens shows a toast.
     */
    public void openUrl(final String url) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
                                                @SuppressWarnings("deprecation")
                                                public void run() {
                                                    if (!TextUtils.isEmpty(url)) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(url));
                                                        try {
                                                            mContext.startActivity(intent);
                                                        } catch (ActivityNotFoundException e) {
                                                            Toast.makeText(mContext, "There are no clients installed.", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }
                                            }
        );
    }

    /**
     * Builds a send intent with subject and body but no recipient, and wraps it in a chooser
     * titled by the email_chooser string so the user picks the app.
     */
    public void sendMailByIntent(java.lang.String subject, java.lang.String text) {

        android.content.Intent email = new android.content.Intent(android.content.Intent.ACTION_SEND);
        email.setType("plain/text");
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        email.putExtra(android.content.Intent.EXTRA_TEXT, text);

        mContext.startActivity(Intent.createChooser(email,
                mContext.getString(R.string.email_chooser)));
    }

    /**
     * Opens the store listing for any package name passed in, not only this app's own.
     */
    public void go2MarketDetail(final String packagename) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
                                                @SuppressWarnings("deprecation")
                                                public void run() {
                                                    Uri uri = null;
                                                    // Code 33 uses a web page on that store; every other
                                                    // code, including the default 0, uses the market
                                                    // scheme.
                                                    if (platformCode == 33) {
                                                        uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packagename + "&showAll=1");
                                                    } else {
                                                        uri = Uri.parse("market://details?id="
                                                                + packagename);
                                                    }
                                                    Intent mIntent = new Intent(
                                                            Intent.ACTION_VIEW, uri);
                                                    try {
                                                        mContext.startActivity(mIntent);
                                                    } catch (ActivityNotFoundException e) {
                                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                Toast.makeText(mContext, "unable to find market app", Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                                    }
                                                }

                                            }
        );
    }

    /**
     * Counts the entries directly under an asset folder; an IOException is logged and yields 0.
     */
    public int listAssetFiles(String path) {
        AssetManager mgr = mContext.getAssets();
        String[] file = null;
        int length = 0;
        try {
            file = mgr.list(path);
            length = file.length;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * Masks out the size bits of screenLayout; sizes large and xlarge compare at or above
     * SCREENLAYOUT_SIZE_LARGE and count as tablet, while small and normal do not.
     */
    public boolean isTablet() {
        return (mContext.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * False when there is no active network at all (getActiveNetworkInfo gives null) or when the
     * active one is reported unavailable.
     */
    public boolean checkNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }

    /**
     * The check runs on the calling thread before posting, and the flag only turns true once
     * onMessage fires, so it blocks new blasts only while a message is on screen.
     */
    public void newsBlast() {
        if (isNewsShowing) return;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                NewsBlast newsBlast = new NewsBlast((Activity) mContext, platformCode);
                newsBlast.registerListener(new NewsBlastListener() {

                    public void onError(ErrorCode error) {
                        isNewsShowing = false;
                    }

                    public void onMessage(NewsBean bean) {
                        isNewsShowing = true;
                    }

                    public void onClose() {
                        isNewsShowing = false;
                    }

                    public void onRedirectAndClose() {
                        isNewsShowing = false;
                    }
                });
                // The listener is registered before either call, so its callbacks can update
                // isNewsShowing.
                newsBlast.continueNews();
                newsBlast.doNewsBlast_always();
            }

        });
    }

    public void onFlurryEvent(String event) {
    }

    /**
     * Returns one of the Surface.ROTATION_* values, 0 to 3 for 0, 90, 180 and 270 degrees, for the
     * Activity's default display.
     */
    public int getScreenRotation() {

        return ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Posted to the UI thread because a toast has to be created on a thread with a looper, so
     * worker threads can call it.
     */
    public void makeToast(final String str) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The picture is attached as a file URI built from picPath. The body gets a newline and the
     * store link appended, when the platform has one. The chooser result returns with REQ_CODE_SEND.
     */
    public void sendEmailAndFilePic(final String subject, final String body, final String picPath) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, withPackageLink(body));
                emailIntent.setType("image/*");


                File fileIn = new File(picPath);
                Uri u = Uri.fromFile(fileIn);
                emailIntent.putExtra(Intent.EXTRA_STREAM, u);

                try {
                    ((Activity) mContext).startActivityForResult(Intent.createChooser(emailIntent, mContext.getString(R.string.email_chooser)), REQ_CODE_SEND);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "There are no clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same mail as sendEmailAndFilePic, but picPath is a path inside the app's assets, exposed
     * through a content URI rather than a file.
     */
    public void sendEmailAndAssetPic(final String subject, final String body, final String picPath) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, withPackageLink(body));
                emailIntent.setType("image/*");


                // The authority is the package name plus .AssetContentProvider, and picPath is
                // appended unchanged as the URI path, so the receiving app reads the picture
                // through that provider.
                Uri u = Uri.parse("content://" + mContext.getPackageName() + ".AssetContentProvider/" + picPath);

                emailIntent.putExtra(Intent.EXTRA_STREAM, u);

                try {
                    ((Activity) mContext).startActivityForResult(Intent.createChooser(emailIntent, mContext.getString(R.string.email_chooser)), REQ_CODE_SEND);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "There are no clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Codes 33 and 32 each give a web store link with the package name appended; any other code
     * returns null, which withPackageLink treats as no link.
     */
    private String getPackageLink() {
        if (platformCode == 33) {
            return "http://www.amazon.com/gp/mas/dl/android?p=" + mContext.getPackageName();
        } else if (platformCode == 32) {
            return "play.google.com/store/apps/details?id=" + mContext.getPackageName();
        }
        return null;
    }

    /**
     * The mail text: text, then the store link on a line of its own when the platform has one.
     */
    private String withPackageLink(String text) {
        // Example: body "Hi" with code 32 gives "Hi", a newline, then the store link; with code 0
        // the text comes back unchanged.
        String link = getPackageLink();
        return text + (link == null ? "" : "\n" + link);
    }

    /**
     * Prefers external storage when its state is MEDIA_MOUNTED; otherwise falls back to the app's
     * internal files directory, so a path is returned in either case.
     */
    public String getSdCardPath() {
        boolean isSdCardExist = android.os.Environment.
                getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

        File sdcardDir = Environment.getExternalStorageDirectory();

        if (!isSdCardExist) {
            sdcardDir = mContext.getFilesDir();
        }
        return sdcardDir.getAbsolutePath();
    }

    public void refreshDCIM(String picPath) {

        // Built on the calling thread and captured by the runnable, so only the broadcast itself
        // is posted.
        Uri data = Uri.parse("file://" + picPath);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                i.setData(data);
                mContext.sendBroadcast(i);
            }
        });
    }

    /**
     * Does nothing unless the context is an Activity, since NetworkUtil.getInstance takes an
     * Activity.
     */
    public void showNetworkAlertDialog() {
        if (mContext != null && mContext instanceof Activity) {
            NetworkUtil.getInstance((Activity) mContext).showSettingDlg();
        }
    }

    /**
     * False when the context is not an Activity; otherwise defers to CustomActivityManager for
     * that Activity.
     */
    public boolean isResumedFromInAppActivity() {
        boolean resumedFromInApp = false;

        if (mContext != null && mContext instanceof Activity) {
            resumedFromInApp = CustomActivityManager.getInstance().resumeFromInAppActivity((Activity) mContext);
        }

        return resumedFromInApp;
    }

    /**
     * The mask is shown on the UI thread because it touches views; it pairs with closeLoadingView,
     * which removes it.
     */
    public void showLoadingView() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    LockMask.getInstance().showMask((Activity) mContext, LockMask.DEFAULT_UI_1, 153);
                }
            });
        }
    }

    public void closeLoadingView() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    LockMask.getInstance().closeMask();
                }
            });
        }
    }

    /**
     * rate us
     */

    private void goRateUs() {

        // Chooses the link by platformCode: 32 uses the market scheme, 33 the amzn app scheme, and
        // any other code falls back to the https store page.
        String packageName = mContext.getPackageName();
        String url = "https://play.google.com/store/apps/details?id=" + packageName;

        if (platformCode == 32) {
            url = "market://details?id=" + packageName;
        } else if (platformCode == 33) {
            url = "amzn://apps/android?p=" + packageName;
        }

        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it as its own task in recents.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
            // The analytics event and the persisted flag come after startActivity, so they are
            // recorded only when some app accepted the intent; commit writes synchronously.
            AnalyticsCenter.getInstace().sendEvent("app", "grading", "OK", -1);
            isRate = true;
            sharedPre.edit().putBoolean(STR_ISRATE, isRate).commit();
        } catch (android.content.ActivityNotFoundException anfe) {
            Log.e("SystemFunction", "There are no clients installed.");

            if (mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "Unable to find the store app", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * The reference is cleared only while the dialog is showing; a dialog already closed by its
     * buttons stays referenced until showRateUsDialog replaces it.
     */
    public void closeRateUsDialog() {
        if (null != rateDialog && rateDialog.isShowing()) {
            rateDialog.dismiss();
            rateDialog = null;
        }
    }

    /**
     * Builds dialogs, so it has to run on the UI thread; rateUs is the wrapper that posts it. A
     * new dialog is built only when none is tracked or the tracked one is hidden, so repeated
     * calls do not stack dialogs.
     */
    public void showRateUsDialog() {
        if (!bNeedRateUsDlg) {
            goRateUs();

        } else if (null == rateDialog || !rateDialog.isShowing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View rateUsView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog, null);
            builder.setView(rateUsView);
            // Not cancelable, so back and outside taps do nothing and the user has to press rate
            // or later.
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.str_rate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goRateUs();
                }
            });
            // Later only records a Cancel event; the dialog closes and the next showRateUsDialog
            // builds a fresh one.
            builder.setNegativeButton(R.string.str_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsCenter.getInstace().sendEvent("app", "grading", "Cancel", -1);
                }
            });
            rateDialog = builder.create();
            rateDialog.show();

        }
    }

    /**
     * Posts showRateUsDialog to the UI thread, so it can be called from any thread; dismissRateUs
     * is its counterpart.
     */
    public void rateUs() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                showRateUsDialog();
            }
        });
    }

    /**
     * Opens this app's own store listing directly, with no dialog, no analytics event and no
     * change to the rated flag; code 33 uses the web page, every other code the market scheme.
     */
    public void rating() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
            public void run() {
                Uri uri;
                if (platformCode == 33) {
                    uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + mContext.getPackageName() + "&showAll=1");
                } else {
                    uri = Uri.parse("market://details?id="
                            + mContext.getPackageName());
                }
                Intent mIntent = new Intent(
                        Intent.ACTION_VIEW, uri);
                try {
                    mContext.startActivity(mIntent);
                } catch (ActivityNotFoundException e) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(mContext, "unable to find market app", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        });
    }

    /**
     * Mail body is the contact_msg text followed by app name, device model, Android version and
     * app version, each ending in a newline; the recipient comes from the contact_address string.
     */
    public void contactUs() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                String addInfo = mContext.getString(R.string.contact_msg);
                String appName = "App Name:" + mContext.getString(R.string.app_name) + "\n";
                String dcVer = "Android Version:" + SystemInfo.getOSVersion() + "\n";
                String appVer = "App Version:" + SystemInfo.getAppVersion(mContext) + "\n";
                String device = "Device:" + SystemInfo.getModel() + "\n";
                String contactMsg = addInfo + appName + device + dcVer + appVer;
                String contactSubject = mContext.getString(R.string.contact_subject);
                String contactAddress = mContext.getString(R.string.contact_address);
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, contactSubject);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, contactMsg);
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{contactAddress});
                intent.setType("plain/text");
                mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.email_chooser)));
            }

        });
    }

    /**
     * Posts closeRateUsDialog to the UI thread, where the dialog was created.
     */
    public void dismissRateUs() {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                closeRateUsDialog();
            }
        });
    }

    /**
     * Applies to the next showRateUsDialog call; a dialog already on screen is left as is.
     */
    public void setNeedRateUsDlg(boolean bNeedRateUsDlg) {
        this.bNeedRateUsDlg = bNeedRateUsDlg;
    }

    /**
     * Skips posting when AnalyticsCenter has no instance; the end-session call itself runs on the
     * UI thread.
     */
    public void endSession() {
        if (AnalyticsCenter.getInstace() != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    AnalyticsCenter.getInstace().endSession();
                }
            });
        }
    }

    public void setNetworkIsReady(boolean isReady) {
        bNetworkIsReady = isReady;
    }

    public boolean isNetworkIsReady() {
        return bNetworkIsReady;
    }

    /**
     * Forwards to native code; when the native library is absent the UnsatisfiedLinkError is
     * swallowed so Java callers carry on.
     */
    public void notifyNetworkIsReady() {
        try {
            nativeNotifyNetworkIsReady();
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Not cancelable, so only the OK button closes it; its listener is empty because pressing an
     * AlertDialog button dismisses the dialog by default.
     */
    public void popAlertDialog(final String message) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Dialog alertDialog = new AlertDialog.Builder(
                                                            mContext)
                                                            .setMessage(message)
                                                            .setPositiveButton(R.string.com_facebook_dialogloginactivity_ok_button,
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                DialogInterface dialog, int which) {

                                                                        }
                                                                    }).setCancelable(false)
                                                            .create();
                                                    alertDialog.show();
                                                }
                                            }
        );
    }

    /**
     * Reads the persisted flag, default false, so a rating from an earlier run counts; the isRate
     * field is not consulted.
     */
    public boolean isRate() {
        return sharedPre.getBoolean(STR_ISRATE, false);
    }
}
