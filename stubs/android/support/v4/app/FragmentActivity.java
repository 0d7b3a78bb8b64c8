// Stand-in for the old support library's FragmentActivity, which Glide 3 refers to; empty.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
