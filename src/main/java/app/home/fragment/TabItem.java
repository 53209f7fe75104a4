/*
 * Wraps a tag string as a CustomTabEntity so CommonTabLayout shows a text-only tab; both icon
 * getters return 0 instead of a resource id.
 */
package app.home.fragment;

import com.flyco.tablayout.listener.CustomTabEntity;

public final class TabItem implements CustomTabEntity {

    public final String tag;

    public TabItem(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTabTitle() {
        return tag;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

}
