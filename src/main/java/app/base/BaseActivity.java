/*
 * Base activity for the app's screens; showToastNow shows a short toast with the given activity as
 * context, so callers run it on the UI thread.
 */
package app.base;

import android.widget.Toast;

import java.util.LinkedHashMap;

public class BaseActivity extends androidx.fragment.app.FragmentActivity {
    private final java.util.Map<java.lang.Integer, android.view.View> viewCache = new LinkedHashMap<>();
    
    public BaseActivity() {
        super();
    }
    
    public static final void showToastNow(app.base.BaseActivity activity, java.lang.String str) {
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
    }
}
