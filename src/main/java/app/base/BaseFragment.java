/*
 * Base fragment with a per-fragment map of views by id, emptied whenever the view hierarchy is
 * destroyed. showToast can be called from any thread: it posts showToastNow to the activity's UI
 * thread and does nothing while the fragment is detached.
 */
package app.base;

import android.app.Activity;
import android.widget.Toast;

public class BaseFragment extends androidx.fragment.app.Fragment {
    @org.jetbrains.annotations.NotNull()
    public java.util.Map<java.lang.Integer, android.view.View> viewCache = new java.util.LinkedHashMap<java.lang.Integer, android.view.View>();
    
    public BaseFragment() {
        super();
    }
    
    public static final void showToastNow(app.base.BaseFragment fragment, java.lang.String str) {
        Toast.makeText(fragment.getActivity(), str, Toast.LENGTH_SHORT).show();
    }
    
    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so they are dropped here so that a later
        // lookup cannot return a stale view.
        clearViews();
    }
    
    public void clearViews() {
        viewCache.clear();
    }
    
    public final void showToast(@org.jetbrains.annotations.NotNull()
    java.lang.String str) {
        Activity activity = getActivity();
        if (activity != null) {
            // Posting keeps Toast creation on the UI thread; the lambda keeps this fragment and
            // the message until it runs.
            activity.runOnUiThread(() -> showToastNow(this, str));
        }
    }
}
