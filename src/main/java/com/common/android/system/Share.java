/*
 * Shares image or video bytes with a chosen app by writing them to a timestamped file under
 * external storage and sending an ACTION_SEND intent that points at it. The intent is started for
 * a result through the held activity. If the target app has no launch intent, the file cannot be
 * written, or no activity accepts the intent, a dialog offering the app's store page is posted
 * instead. One instance is kept, tied to the activity last passed to getInstance, and that
 * activity serves package lookup, starting intents and showing the dialog.
 */
package com.common.android.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Share {
    /**
     * getShareAppsPkg maps codes 1, 2, 3 and 5 to packages. Codes 4 and 6 map to null, so their
     * intents carry no package restriction.
     */
    public static final int SHARE_APP_CODE_INSTAGRAM	= 1;
    public static final int SHARE_APP_CODE_FACEBOOK		= 2;
    public static final int SHARE_APP_CODE_TWITTER 		= 3;
    public static final int SHARE_APP_CODE_EMAIL 	    = 4;
    public static final int SHARE_APP_CODE_PINTEREST	= 5;
    public static final int SHARE_APP_CODE_MESSAGES 	= 6;

    private static final String TAG = "Share";
    private static final String GP_STORE_FACEBOOK = "";
    private static final String GP_STORE_TWITTER = "";
    private static final String GP_STORE_PINTEREST = "";
    private static final String GP_STORE_MESSAGES = "";
    private static final String GP_STORE_INSTAGRAM = "";
    private static final String GP_STORE_EMAIL = "";

    private static final String AMZ_STORE_FACEBOOK = "";
    private static final String AMZ_STORE_TWITTER = "";
    private static final String AMZ_STORE_PINTEREST = "";
    private static final String AMZ_STORE_MESSAGES = "";
    private static final String AMZ_STORE_INSTAGRAM = "";
    private static final String AMZ_STORE_EMAIL = "";

    /**
     * The kept instance; it is replaced whenever getInstance receives a different activity.
     */
    private static Share instance;

    private Share(Activity activity) {
        // Rejects a null activity, since every later step calls into it.
        if (activity == null || !(activity instanceof Activity)) {
            throw new IllegalArgumentException("Share initalization needs activity.");
        }

        mActivity = activity;
    }

    /**
     * Writes data to a new file under external storage and returns it, or null if it could not be
     * written.
     */
    private File createShareFile(String filePath, String fileExt, byte[] data) {
        BufferedOutputStream bos = null;
        File file = null;

        try {
          File parentDir = Environment.getExternalStorageDirectory();
          // filePath is joined to the storage root as plain text, so it must begin with a
          // separator; both share methods pass "/share".
          File dir = new File(parentDir.getAbsolutePath() + filePath);
            // If the directory cannot be made, the FileOutputStream constructor throws and the
            // catch makes the method return null.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
            // Two files with the same extension written within the same second get the same name,
            // so the later one replaces the earlier.
            String  fileName = s.format(new Date()) + "." + fileExt;

            file = new File(dir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a failed write after the file was opened, discards the File
            // so callers see null and skip sharing.
            file = null;
        } finally {
            // Flush and close errors are swallowed.
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (Exception e) {}
            }
        }

        return file;
    }

    /**
     * A call from another activity than the kept one makes a new instance for that activity.
     */
    public static Share getInstance(Activity activity) {
        // The activities are compared by reference. A null activity always reaches the constructor
        // and throws, whether or not an instance is kept.
        if (instance == null || instance.mActivity != activity) {
            instance = new Share(activity);
        }
        return instance;
    }
    /**
     * Set once in the constructor and used for package lookup, starting intents, receiving results
     * and building the dialog.
     */
    private final Activity mActivity;

    /**
     * Returns null for email, messages and unknown codes; the start methods send email and
     * messages to any app that takes them and return false for unknown codes.
     */
    private String getShareAppsPkg(int shareAppCode) {
        String shareAppPkg = null;

        switch (shareAppCode) {
            case SHARE_APP_CODE_INSTAGRAM:
                shareAppPkg = "com.instagram.android";
                break;

            case SHARE_APP_CODE_FACEBOOK:
                shareAppPkg = "com.facebook.katana";
                break;

            case SHARE_APP_CODE_TWITTER:
                shareAppPkg = "com.twitter.android";
                break;

            case SHARE_APP_CODE_EMAIL:
                shareAppPkg = null;
                break;

            case SHARE_APP_CODE_PINTEREST:
                shareAppPkg = "com.pinterest";
                break;

            default:
                break;
        }
        return shareAppPkg;
    }

    /**
     * The dialog is posted to the UI thread so the share methods can run on other threads. Its Yes
     * button opens a market: URL built from the code's package, and a missing store app is
     * silently ignored.
     */
    private void showSetupClintDlg(final int shareAppCode) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mActivity)
                        .setMessage("No Client App detected. Go to download now?")
                        .setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String pkg = getShareAppsPkg(shareAppCode);
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + pkg));
                                try {
                                    mActivity.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        })
                        .setNegativeButton("No, thanks", null)
                        .show();
            }
        });
    }

    /**
     * True only when the app is installed (or any app takes email and messages), the file is
     * written and the activity starts; any false result makes the caller offer the store page.
     */
    private boolean startImageShareActivity(int shareAppCode, byte[] imageData, String content, String title) {
        boolean startSuccess = false;

        String pkg = getShareAppsPkg(shareAppCode);
        boolean anyApp = shareAppCode == SHARE_APP_CODE_EMAIL || shareAppCode == SHARE_APP_CODE_MESSAGES;
        if (pkg != null || anyApp) {
            PackageManager pm = mActivity.getPackageManager();
            // The launch intent is null when the package is not installed or has no launcher
            // activity. Email and messages go to any app that sends.
            if (anyApp || pm.getLaunchIntentForPackage(pkg) != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The file is written only after the app check passes, so a missing app leaves no
                // file behind.
                File imageFile = createShareFile("/share", "jpg", imageData);
                if (imageFile != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    intent.putExtra(Intent.EXTRA_TEXT, content);

                    if (shareAppCode == SHARE_APP_CODE_EMAIL) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    }

                    // For email and messages this sets a null package, so the system offers every
                    // app that accepts the intent. For the other codes it limits delivery to that
                    // one app.
                    intent.setPackage(getShareAppsPkg(shareAppCode));
                    try {
                        // The result comes back to the activity's onActivityResult with
                        // SystemFunction.REQ_CODE_SEND. Success here means only that an activity
                        // started, not that the share finished.
                        mActivity.startActivityForResult(intent, SystemFunction.REQ_CODE_SEND);
                        startSuccess = true;
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "Activtiy not found, appCode = " + shareAppCode);
                    }
                }
            }
        }
        return startSuccess;
    }

    private boolean startVideoShareActivity(int shareAppCode, byte[] videoData, String content, String title) {
        boolean startSuccess = false;

        String pkg = getShareAppsPkg(shareAppCode);
        boolean anyApp = shareAppCode == SHARE_APP_CODE_EMAIL || shareAppCode == SHARE_APP_CODE_MESSAGES;
        if (pkg != null || anyApp) {
            PackageManager pm = mActivity.getPackageManager();
            if (anyApp || pm.getLaunchIntentForPackage(pkg) != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                File videoFile = createShareFile("/share", "mp4", videoData);
                if (videoFile != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    intent.putExtra(Intent.EXTRA_TEXT, content);

                    if (shareAppCode == SHARE_APP_CODE_EMAIL) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    }

                    intent.setPackage(getShareAppsPkg(shareAppCode));
                    try {
                        mActivity.startActivityForResult(intent, SystemFunction.REQ_CODE_SEND);
                        startSuccess = true;
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "Activtiy not found, appCode = " + shareAppCode);
                    }
                }
            }
        }
        return startSuccess;
    }

    /**
     * Returns nothing. A failed start is reported only through the store dialog, including when
     * the file write failed.
     */
    public void shareImageTo(int shareAppCode, byte[] imageData, String content, String title) {
        if (!startImageShareActivity(shareAppCode, imageData, content, title)) {
            showSetupClintDlg(shareAppCode);
        }
    }

    /**
     * Video counterpart of shareImageTo. Any failed start, for any code, ends in the store dialog.
     */
    public void shareVideoTo(int shareAppCode, byte[] videoData, String content, String title) {
        if (!startVideoShareActivity(shareAppCode, videoData, content, title)) {
            showSetupClintDlg(shareAppCode);
        }
    }
}
