/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves as a jar:
 * a plain Activity base.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
