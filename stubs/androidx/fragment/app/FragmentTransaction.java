/*
 * Stand-in for androidx.fragment.app.FragmentTransaction (androidx is not served by any registry
 * here): add creates the fragment's view into its container, hide and show change its visibility and
 * tell it through onHiddenChanged. commit runs the steps at once, in order.
 */
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> steps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        steps.add(() -> {
            FragmentActivity activity = manager.activity;
            ViewGroup container = activity.findViewById(containerViewId);
            fragment.activity = activity;
            manager.added.add(fragment);
            View view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
            fragment.view = view;
            if (view != null) {
                container.addView(view);
                fragment.onViewCreated(view, null);
            }
        });
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        steps.add(() -> fragment.setHidden(true));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        steps.add(() -> fragment.setHidden(false));
        return this;
    }

    /**
     * Always returns 0, whereas AndroidX runs the commit later on the main thread and returns -1
     * when the transaction is not on the back stack.
     */
    public int commit() {
        for (Runnable step : steps) {
            step.run();
        }
        steps.clear();
        return 0;
    }
}
