/*
 * Stand-in for androidx.fragment.app.FragmentManager (androidx is not served by any registry here):
 * keeps the fragments added to its activity.
 */
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity activity;
    final List<Fragment> added = new ArrayList<>();

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void destroyAll() {
        for (Fragment fragment : added) {
            // Fragment.onDestroy, which AndroidX calls between these two, is never called here.
            fragment.onDestroyView();
            fragment.onDetach();
            fragment.activity = null;
            fragment.view = null;
        }
        added.clear();
    }
}
