/*
 * Wraps a tag string as a tab entry: the title is the tag, and both icon methods return 0, not a
 * resource id.
 */
package cn.net.zenvezo.wxyt.fragment;

/**
 * 标签页数据
 */
public final class TagTabItem implements com.flyco.tablayout.listener.CustomTabEntity {

    private final String tag;

    public TagTabItem(String tag) {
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
