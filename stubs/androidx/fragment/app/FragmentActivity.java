/*
 * Stand-in for androidx.fragment.app.FragmentActivity (androidx is not served by any registry here):
 * an Activity that owns a FragmentManager, hands permission results to the fragment that asked and
 * takes its fragments down when it is destroyed.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);
    Fragment permissionRequester;

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to the recorded fragment whatever its request code, unlike AndroidX,
        // which matches by request code.
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionRequester = null;
        }
    }

    @Override
    protected void onDestroy() {
        fragmentManager.destroyAll();
        super.onDestroy();
    }
}
