/*
 * Stand-in for androidx.fragment.app.Fragment (androidx is not served by any registry here): the
 * members that the app calls, with the lifecycle that FragmentTransaction and FragmentActivity drive.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity activity;
    View view;
    private boolean hidden;

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final FragmentActivity requireActivity() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onDestroyView() {
    }

    public void onDetach() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        // A second request before the first result arrives replaces this one, so only the last
        // fragment that asked hears back.
        requireActivity().permissionRequester = this;
        activity.requestPermissions(permissions, requestCode);
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    void setHidden(boolean hidden) {
        if (this.hidden == hidden) {
            return;
        }
        this.hidden = hidden;
        if (view != null) {
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        onHiddenChanged(hidden);
    }
}
