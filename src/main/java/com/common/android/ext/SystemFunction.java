/*
 * Wraps a single Android context in a process-wide instance that native or game code can call for
 * device queries, toasts, dialogs, store pages, e-mail and image or video sharing, news pop-ups
 * and a rate-us prompt. Callers first create the instance with getInstance(context) or
 * setup(context, platformId), and the platform code set there picks the store links in the mail,
 * rating and market methods. Most UI work is posted through runOnUiThread, so those methods need
 * the stored context to be an Activity. The rating state is kept both in a field and in a private
 * preferences file, and destroy releases the native side and clears the instance.
 */
package com.common.android.ext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.common.android.R;
import com.common.android.analyticscenter.AnalyticsCenter;
import com.common.android.newsblast.ErrorCode;
import com.common.android.newsblast.NewsBean;
import com.common.android.newsblast.NewsBlast;
import com.common.android.newsblast.NewsBlastListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds one instance in mInstance; every instance method works against the context captured when
 * that instance was built.
 */
public class SystemFunction {
	/**
	 * Request code 0xa1 (161 decimal) passed to startActivityForResult by the three picture e-mail
	 * methods, so the Activity's onActivityResult can tell their results apart.
	 */
	public static final int REQ_CODE_SEND = 0x000000a1;
	/**
	 * Stays null until getInstance(context) or setup runs, and goes back to null in destroy.
	 */
	protected static SystemFunction mInstance = null;
	
	public static final String ACTION_LIFR_CIRCLE_FILTER = "com.ssc.broadcast.life_cricle";//广播
	public static final String ACTION_INTENT_RATEUS = "com.android.porting.common.rateus"; //请求评价时发送的广播
	
	public static final String STR_NEWSBLAST_SERVICE = "NewsBlastService";
	public static final String STR_SNEDERID = "GCM_SenderId";
	
	public static final String STR_SESSIONS_PLAYED = "Sessions Played";	 // event
	protected static final String STR_FLURRT_KEY     = "Flurry_Key";
	protected static final String STR_INSTALLATIONTIME     = "installationTime";
	protected static final String STR_LAUNCHSESSIONS = "launchSessions";
	protected static final String STR_ISRATE = "isRate";
	private static final String SP_FLURRY = "sharedPre_flurry";
	protected static final String STR_ISFIRSTTIME = "isFirstTime";
	protected static final String STR_DAY1 = "day1";
	protected static final String STR_DAY2 = "day2";
	protected static final String STR_DAY3 = "day3";
	protected static final String STR_DAY7 = "day7";
	protected static final String STR_DAY14= "day14";
	protected static final String STR_DAY21= "day21";
	protected static final String STR_DAY28= "day28";
	private static final int THREADINTERVAL = 5;
	/**
	 * Set to true when the user picks the rate action; isRate() reads the stored preference, not
	 * this field.
	 */
	protected boolean isRate;  // 是否已经评过别了？
	/**
	 * When false, showRateUsDialog skips its own dialog and opens the store page at once.
	 */
	private boolean bNeedRateUsDlg = true;	// 需要显示我们自己评价的对话框
	private boolean isRunning;
	
	protected Context mContext = null;
	protected boolean isNativeEnvInitialized = false;
	protected int platformCode;
    /**
     * Private preferences file that keeps the STR_ISRATE flag across launches.
     */
    private SharedPreferences sharedPre;
    /**
     * Last dialog built by showRateUsDialog, kept so a second call while it shows does nothing and
     * so closeRateUsDialog can dismiss it.
     */
    private AlertDialog rateDialog;
    /**
     * Guards newsBlast; the news listener sets it on a message and clears it on close, redirect or
     * error.
     */
    protected boolean isNewsShowing;
    
	/**
	 * Protected so subclasses can build their own instance; the preferences handle is opened once
	 * here and reused by every rating method.
	 */
	protected SystemFunction(Context context) {
		mContext = context;
		isNativeEnvInitialized = false;
		sharedPre = context.getSharedPreferences(SP_FLURRY, Context.MODE_PRIVATE);
	}
	
	/**
	 * Only the first call's context is used; later calls return the same instance and ignore the
	 * context passed in.
	 */
	public static SystemFunction getInstance(Context context) {
		if (mInstance == null){
			mInstance = new SystemFunction(context);
		}
		return mInstance;
	}

	/**
	 * Returns null, after logging an error, if no context-taking call has built the instance yet.
	 */
	public static SystemFunction getInstance() {
		if(mInstance == null) {
			Log.e("SystemFunction", "error: SystemFunction did not initialize, please call SystemFunction.getInstance(context)");
		}
		return mInstance;
	}

	/**
	 * Creates the instance on first use, otherwise just overwrites platformCode on the existing
	 * one, so the last setup call decides the store links.
	 */
	public static SystemFunction setup(Context context, int platformId) {
		SystemFunction sysFunc = getInstance(context);
		sysFunc.platformCode = platformId;
		return sysFunc;
	}
	
	/**
	 * nativeInit runs at most once per instance; the flag is set only after it returns, so if it
	 * throws, a later call tries again.
	 */
	public void initNativeEnv() {
		if(!isNativeEnvInitialized) {
			nativeInit();
			isNativeEnvInitialized = true;
		}
	}
	
	public float densityScale() {
		return mContext.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Masks the size bits of screenLayout and compares them with LARGE; SIZE_NORMAL (2) gives
	 * false, while LARGE (3) and XLARGE (4) give true.
	 */
	public boolean isTablet() {
		return (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Returns one of the Surface.ROTATION_* values, 0 to 3, for the default display; needs
	 * mContext to be an Activity.
	 */
	public int getScreenRotation() {
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		return display.getRotation();
	}
	
	/**
	 * Safe to call from any thread because the toast is built on the UI thread.
	 */
	public void makeToast(final String text) {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Shows a blocking message with a single OK button that only closes it; the dialog cannot be
	 * cancelled with the back key.
	 */
	public void popAlertDialog(final String message) {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(message)
				   .setPositiveButton(R.string.com_facebook_dialogloginactivity_ok_button, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {}
		           })
		           .setCancelable(false)
		           .create().show();
			}
		});
	}
	
	public void openUrl(final String url) {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty url does nothing, and with no app to open the link a short toast
				// appears instead of a crash.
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
		});
	}
	
	/**
	 * False when there is no active network (getActiveNetworkInfo returns null) or when the active
	 * one reports it is not available.
	 */
	public boolean checkNetworkAvailable() {
		ConnectivityManager connectivityManager = 
		(ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
	}
	
	/**
	 * Asks the package manager for the package; NameNotFoundException means not installed, so the
	 * method returns false after printing the stack trace.
	 */
	private boolean isAppInstalled(Context context, String packagename) {
	    PackageInfo packageInfo;
	    try {
	        packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        packageInfo = null;
	        e.printStackTrace();
	    }
	    return packageInfo != null;
	}
	
	public boolean instagramInstalled() {
		return isAppInstalled(mContext, "com.instagram.android");
	}
	
	public boolean facebookInstalled() {
		return isAppInstalled(mContext, "com.facebook.katana");
	}
	
	public boolean twitterInstalled() {
		return isAppInstalled(mContext, "com.twitter.android");
	}

	/**
	 * Uses the external storage root only when its state is MEDIA_MOUNTED, otherwise the app's
	 * private files directory.
	 */
	public String getSdCardPath() {
	    File file = null;
	    
	    boolean sdCardExist = Environment.getExternalStorageState()   
	                        .equals(Environment.MEDIA_MOUNTED);
	    
	    if (sdCardExist) {
	        file = Environment.getExternalStorageDirectory();   
	    } else {
	    	file = mContext.getFilesDir();
	    }
	    
	    return file.getAbsolutePath();
	}
	
	public void refreshDCIM(final String filepath) {		
		final Uri contentUri = Uri.parse("file://" + filepath);
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(contentUri);
				mContext.sendBroadcast(mediaScanIntent);
			}
		});
	}
	
	/**
	 * new File(path) does not touch the disk; the only failure here is a null path, which is
	 * caught and gives a null result.
	 */
	private File createShareFile(String path) {
		File file = null;
    	
    	try {
    		file = new File(path);
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
       return file;       
    }
	
	/**
	 * Writes data to external root + subPath + "/share.jpg", replacing any earlier file of that
	 * name; for example "/share" gives <external>/share/share.jpg. subPath is joined without a
	 * separator, so it needs its own leading slash.
	 */
	private File createShareFile(String subPath, byte[] data) {
       BufferedOutputStream bos = null;
       File file = null;
       
       try {
           File sdcardDir =Environment.getExternalStorageDirectory();
           File dir = new File(sdcardDir.getAbsolutePath()+subPath);
           // Creates any missing folders; the return value is not checked, and a failure shows up
           // as an exception when the stream opens.
           dir.mkdirs();
           file = new File(dir, "share.jpg");
           FileOutputStream fos = new FileOutputStream(file);          
           bos = new BufferedOutputStream(fos);
           bos.write(data);
       }
       catch(Exception e) {
           // On any error the stack trace is printed and the File object is still returned, even
           // if nothing was written.
           e.printStackTrace();
       }
       finally {
           // bos stays null if the stream never opened, so only an opened stream is flushed and
           // closed here.
           if(bos != null) {
               try{
                   bos.flush();
                   bos.close();
               } 
               catch(Exception e) {
            	   
               }
           }
       }
       return file;
    }
	
	/**
	 * Only platforms 32 and 33 get a link. Any other code returns null, and the e-mail senders
	 * then add no link.
	 */
	private String getPackageLink() {
		String link = null;
		if(platformCode == 32) {
			link = "play.google.com/store/apps/details?id=" + mContext.getPackageName();
		}
		else if(platformCode == 33) {
			link = "http://www.amazon.com/gp/mas/dl/android?p=" + mContext.getPackageName();
		}
		return link;
	}

	/**
	 * The mail text: text, then the store link on a line of its own when the platform has one.
	 */
	private String withPackageLink(String text) {
		String link = getPackageLink();
		return text + (link == null ? "" : "\n" + link);
	}

	/**
	 * Attaches the file at absolutePath as an image and appends the store link to the body via
	 * withPackageLink.
	 */
	public void sendEmailAndFilePic(final String subject, final String msg, final String absolutePath) {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_SUBJECT, subject);
				email.putExtra(Intent.EXTRA_TEXT, withPackageLink(msg));
				email.setType("image/*");
				email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(absolutePath)));
				
				// The chooser is started for a result with REQ_CODE_SEND; if no app can handle it,
				// a toast is shown.
				try {
					((Activity)mContext).startActivityForResult(Intent.createChooser(email, mContext.getString(R.string.email_chooser)), REQ_CODE_SEND);
				}
				catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(mContext, "There are no clients installed.", Toast.LENGTH_SHORT).show();
				}	
			}
		});
	}
	
	/**
	 * Same as the path variant, except the bytes are first written to share.jpg by
	 * createShareFile, on the UI thread.
	 */
	public void sendEmailAndFilePic(final String subject, final String msg, final byte[] data) {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_SUBJECT, subject);
				email.putExtra(Intent.EXTRA_TEXT, withPackageLink(msg));
				email.setType("image/*");
				email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(createShareFile("/share", data)));
				
				try {
					((Activity)mContext).startActivityForResult(Intent.createChooser(email, mContext.getString(R.string.email_chooser)), REQ_CODE_SEND);
				}
				catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(mContext, "There are no clients installed.", Toast.LENGTH_SHORT).show();
				}	
			}
		});
	}

	/**
	 * Points the attachment at a content URI whose authority is the package name plus
	 * ".AssetContentProvider", with the asset name as its path; the mail app can read it only
	 * through a provider registered under that authority.
	 */
	public void sendEmailAndAssetPic(final String subject, final String msg, final String assetName) {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_SUBJECT, subject);
				email.putExtra(Intent.EXTRA_TEXT, withPackageLink(msg));
				email.setType("image/*");
				email.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://"+mContext.getPackageName()+".AssetContentProvider/" + assetName));
				
				try {
					((Activity)mContext).startActivityForResult(Intent.createChooser(email, mContext.getString(R.string.email_chooser)), REQ_CODE_SEND);
				}
				catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(mContext, "There are no clients installed.", Toast.LENGTH_SHORT).show();
				}	
			}
		});
	}
	
	/**
	 * Checks the analytics instance before posting, so nothing is queued when it does not exist;
	 * endSession itself runs on the UI thread.
	 */
	public void endSession() {
		if(AnalyticsCenter.getInstace()!=null){
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AnalyticsCenter.getInstace().endSession();
				}
			});
		}
	}
	
	/**
	 * Creates a new news object on every call while nothing is showing; the flag turns true only
	 * once a message arrives.
	 */
	public void newsBlast(){
	    if(!isNewsShowing){
	        ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NewsBlast newsBlast = new NewsBlast((Activity)mContext,platformCode);
                    newsBlast.registerListener(new NewsBlastListener() {
                        public void onMessage(NewsBean message) {
                            isNewsShowing = true;
                        }
                        public void onRedirectAndClose() {
                            isNewsShowing = false;
                        }
                        public void onClose() {
                            isNewsShowing = false;
                        }
                        public void onError(ErrorCode error) {
                            isNewsShowing = false;
                        }
                    });
                    // continueNews is called before doNewsBlast_always on the same object.
                    newsBlast.continueNews();
                    newsBlast.doNewsBlast_always();
                }
            });
	    }
	}
	
	public void go2MarketDetail(final String packagename){
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				String url = "market://details?id=" + packagename;	
				if (platformCode==33) {
					url = "http://www.amazon.com/gp/mas/dl/android?p=" + packagename + "&showAll=1";
				}
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					// A device without a store app throws ActivityNotFoundException, which becomes
					// a long toast rather than a crash.
					mContext.startActivity(intent);	// 设备上可能没有应用市场
				} 
				catch (ActivityNotFoundException e) {
					((Activity)mContext).runOnUiThread(new Runnable() {
					    @Override
					    public void run() {	    	
							Toast.makeText(mContext, "unable to find market app", Toast.LENGTH_LONG).show();
						}		                      
			        });
				}			
			}
		});
	}
	
	/**
	 * Unlike the picture e-mail methods, this one runs on the caller's thread, adds no store link
	 * and has no fallback when no mail app exists.
	 */
	public void sendMailByIntent(final String subject, final String Msg){
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, Msg);  
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.email_chooser)));  
    }
	
	/**
	 * Returns the number of entries under the asset path, or 0 when listing throws IOException.
	 */
	public int listAssetFiles(String path) {
		AssetManager assetManager = mContext.getAssets();
		String [] files = null;
		int       nFiles = 0;
		try {
			files = assetManager.list(path);
			nFiles = files.length;
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return nFiles;
	}
	
	/**
	 * The body is contact_msg followed by four "Label:value" lines; for example, an app named Demo
	 * begins its info with "App Name:Demo\n", then the device, Android version and app version
	 * lines.
	 */
	public void contactUs(){
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				String strMsg = mContext.getString(R.string.contact_msg);
				String strInfo = "App Name:" + mContext.getString(R.string.app_name) + "\n";
				strInfo += "Device:" + SystemInfo.getModel() + "\n";
				strInfo += "Android Version:" + SystemInfo.getOSVersion() + "\n";
				strInfo += "App Version:" + SystemInfo.getAppVersion(mContext) + "\n";
				
				strMsg += strInfo;
				
				Intent intent = new Intent(Intent.ACTION_SEND); 
	            String[] maillist = {mContext.getString(R.string.contact_address)}; 
	            String subject = mContext.getString(R.string.contact_subject);
	            
	            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject); 
	            intent.putExtra(android.content.Intent.EXTRA_TEXT, strMsg); 
	            // EXTRA_EMAIL takes an array, so the single contact address is wrapped in a
	            // one-element array.
	            intent.putExtra(android.content.Intent.EXTRA_EMAIL, maillist); 
	            intent.setType("plain/text");  
	            mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.email_chooser)));
			}
		});
	}
	
	/**
	 * Same store logic as go2MarketDetail, applied to this app's own package name.
	 */
	public void rating(){
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				String packagename = mContext.getPackageName();	
				String url = "market://details?id=" + packagename;	
				if (platformCode==33) {
					url = "http://www.amazon.com/gp/mas/dl/android?p=" + packagename + "&showAll=1";
				}
				
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					mContext.startActivity(intent);	// 设备上可能没有应用市场
				} 
				catch (ActivityNotFoundException e) {
					((Activity)mContext).runOnUiThread(new Runnable() {
					    @Override
					    public void run() {	    	
							Toast.makeText(mContext, "unable to find market app", Toast.LENGTH_LONG).show();
						}		                      
			        });
				}			
			}
		});
	}
	
	/**
	 * Shared by every image and video share method: it sends the file as a stream with the given
	 * MIME type through a generic "Share to" chooser. It runs on the caller's thread.
	 */
	public void createInstagramIntent(String type, File shareData){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(type);
		Uri uri = Uri.fromFile(shareData);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		mContext.startActivity(Intent.createChooser(shareIntent, "Share to"));
	}
	
	/**
	 * The installed check only decides between sharing and the download prompt; the chooser still
	 * lists every app that accepts images, and shareText is not sent.
	 */
	public void sendImageToTwitter(String shareText, byte[] shareData){
		Log.e("SystemFunction", "sendImageToTwitter");
		if (twitterInstalled()) {
			// Writes the bytes to <external>/share/share.jpg; strShareImgPath below is built but
			// not read.
			File fileImg = createShareFile("/share", shareData);
			String strShareImgPath = Environment.getExternalStorageDirectory() + "/shareImage.png";
			createInstagramIntent("image/*", fileImg);
		}
		else{
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("No Twitter detected. Go to download now?")
					       .setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
								mContext.startActivity(intent);
							}
					       })
					       .setNegativeButton("No, thanks", null).show();
				}
			});
		}
	}
	
	/**
	 * Same flow as sendImageToTwitter, keyed on the com.instagram.android package.
	 */
	public void sendImageToInstagram(String shareText, byte[] shareData){
		Log.e("SystemFunction", "SendImageToInstagram");
		if (instagramInstalled()) {			
			File fileImg = createShareFile("/share", shareData);
			String strShareImgPath = Environment.getExternalStorageDirectory() + "/shareImage.png";
			createInstagramIntent("image/*", fileImg);
		}
		else{
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("No Instagram detected. Go to download now?")
					       .setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
								mContext.startActivity(intent);
							}
					       })
					       .setNegativeButton("No, thanks", null).show();
				}
			});
		}
	}
	
	/**
	 * Same flow as sendImageToTwitter, keyed on the com.facebook.katana package.
	 */
	public void sendImageToFacebook(String shareText, byte[] shareData){
		Log.e("SystemFunction", "sendImageToFacebook");
		if (facebookInstalled()) {
			File fileImg = createShareFile("/share", shareData);
			String strShareImgPath = Environment.getExternalStorageDirectory() + "/shareImage.png";
			createInstagramIntent("image/*", fileImg);
		}
		else{
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("No Facebook detected. Go to download now?")
					       .setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
								mContext.startActivity(intent);
							}
					       })
					       .setNegativeButton("No, thanks", null).show();
				}
			});
		}
	}

	/**
	 * Same flow as sendImageToTwitter, keyed on the messaging package
	 * com.google.android.apps.messaging.
	 */
	public void sendImageToMessage(String shareText, byte[] shareData){
		Log.e("SystemFunction", "sendImageToMessage");
		if (isAppInstalled(mContext, "com.google.android.apps.messaging")) {
			File fileImg = createShareFile("/share", shareData);
			String strShareImgPath = Environment.getExternalStorageDirectory() + "/shareImage.png";
			createInstagramIntent("image/*", fileImg);
		}
		else{
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("No Android Messages detected. Go to download now?")
					       .setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.messaging"));
								mContext.startActivity(intent);
							}
					       })
					       .setNegativeButton("No, thanks", null).show();
				}
			});
		}
	}
	
	public void sendVideoToMessage(String shareText, String shareData){
		Log.e("SystemFunction", "sendImageToMessage");
		if (isAppInstalled(mContext, "com.google.android.apps.messaging")) {
			createInstagramIntent("video/*", createShareFile(shareData));
		}
		else{
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("No Android Messages detected. Go to download now?")
					       .setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.messaging"));
								mContext.startActivity(intent);
							}
					       })
					       .setNegativeButton("No, thanks", null).show();
				}
			});
		}
	}
	
	/**
	 * Same as sendVideoToMessage, but gated on the com.facebook.katana package.
	 */
	public void sendVideoToFacebook(String shareText, String shareData){
		Log.e("SystemFunction", "sendImageToMessage");
		if (facebookInstalled()) {
			createInstagramIntent("video/*", createShareFile(shareData));
		}
		else{
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("No Facebook detected. Go to download now?")
					       .setPositiveButton("Yes, Get it", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
								mContext.startActivity(intent);
							}
					       })
					       .setNegativeButton("No, thanks", null).show();
				}
			});
		}
	}

	//----------------- Flurry --------------------------------------------------
	public void onFlurryEvent(final String event) {
	}
	
	// 这个 方法用于设置运用评论级别提醒对话框
	public void setNeedRateUsDlg(boolean bYesOrNo)
	{
		// Read by showRateUsDialog on each call, so a change applies to the next prompt.
		bNeedRateUsDlg = bYesOrNo;
	}
	
	/*--------弹出自己做的对话框-------------*/
	public void showRateUsDialog() {
		// The rate-us broadcast goes out on every call, before either branch runs.
		Intent intent = new Intent(ACTION_INTENT_RATEUS);
		mContext.sendBroadcast(intent);
		
		// Direct path: marks the app as rated, stores that flag, opens the store and logs the "OK"
		// grading event without asking the user.
		if (!bNeedRateUsDlg) {
			isRate = true;
            sharedPre.edit().putBoolean(STR_ISRATE, isRate).commit();
            String packagename = mContext.getPackageName();
            String downLoadPath = "https://play.google.com/store/apps/details?id="
                	+ packagename;
            if (platformCode==32) {
            	downLoadPath = "market://details?id="
                    + packagename;
            } 
            else if (platformCode==33) {
            	downLoadPath = "https://www.amazon.com/gp/mas/dl/android?p="
            		+ packagename;
            }
            Intent intentUrl = new Intent(Intent.ACTION_VIEW);
            intentUrl.setData(Uri.parse(downLoadPath));
            try {
                mContext.startActivity(intentUrl);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "unable to find market app", Toast.LENGTH_LONG).show();
            }
            // Assumes the analytics instance exists; unlike endSession, this path does not check
            // for null.
            AnalyticsCenter.getInstace().sendEvent("app", "grading", "OK", -1L);
            return;
	    }
		
		// Keeps a second call from stacking a new dialog on top of one that is still visible.
		if (rateDialog != null && rateDialog.isShowing()) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View view = layoutInflater.inflate(com.welvevel.unicornsundeaicecream.R.layout.layout_dialog, null);
		builder.setView(view);
		// Not cancellable, so the user must pick either rate or later.
		builder.setCancelable(false);
		builder.setPositiveButton(
				R.string.str_rate,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same steps as the direct path above, taken when the user presses the
						// rate button.
						isRate = true;
		                sharedPre.edit().putBoolean(STR_ISRATE, isRate).commit();
		                String packagename = mContext.getPackageName();
		                String downLoadPath = "https://play.google.com/store/apps/details?id="
		                	+ packagename;
		                if (platformCode==32) {
		                	downLoadPath = "market://details?id="
		                        + packagename;
		                } 
		                else if (platformCode==33) {
		                	downLoadPath = "https://www.amazon.com/gp/mas/dl/android?p="
		                		+ packagename;
		                }
		                Intent intent = new Intent(Intent.ACTION_VIEW);
		                intent.setData(Uri.parse(downLoadPath));
		                try {
		                    mContext.startActivity(intent);
		                } catch (ActivityNotFoundException e) {
		                    Toast.makeText(mContext, "unable to find market app", Toast.LENGTH_LONG).show();
		                }
		                AnalyticsCenter.getInstace().sendEvent("app", "grading", "OK", -1L);
					}
				});
		
		builder.setNegativeButton(
				R.string.str_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// "Later" only logs the cancel event; isRate stays unchanged, so a later
						// call shows the dialog again.
						AnalyticsCenter.getInstace().sendEvent("app", "grading", "Cancel", -1L);
					}
				});
		// Kept in rateDialog so the guard above and closeRateUsDialog can find it.
		rateDialog = builder.create();
		rateDialog.show();
	}	
	
	/**
	 * Runs showRateUsDialog on the UI thread; showRateUsDialog itself does no thread switch and
	 * needs a UI-thread caller.
	 */
	public void rateUs() {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				showRateUsDialog();
			}
		});
	}
	
	public void closeRateUsDialog() {
		if (rateDialog != null && rateDialog.isShowing()) {
			rateDialog.dismiss();
			// Cleared only when the dialog was showing; a hidden dialog stays referenced until the
			// next one replaces it.
			rateDialog = null;
		}
	}
	
	/**
	 * UI-thread wrapper around closeRateUsDialog, safe to call from any thread.
	 */
	public void dismissRateUs() {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				closeRateUsDialog();
			}
		});
	}
	
	/**
	 * Reads the stored flag, so the answer survives restarts; it is false until a rate action has
	 * been taken.
	 */
	public boolean isRate() {
		return sharedPre.getBoolean(STR_ISRATE, false);
	}
	
	public void destroy() {
		try {
			// UnsatisfiedLinkError is swallowed, so destroy still clears the instance when the
			// native method is not linked.
			nativeDestroy();
		} catch (UnsatisfiedLinkError e) {
		}
		// After this, getInstance() returns null and the next getInstance(context) builds a fresh
		// instance with new preferences and state.
		mInstance = null;
	}
	


	/*----------native methods: ------------------------------------------------------*/
	private native void nativeInit();
	/**
	 * Called only from destroy.
	 */
	private native void nativeDestroy();
}
