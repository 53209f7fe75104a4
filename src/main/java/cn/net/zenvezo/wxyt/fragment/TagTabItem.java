package cn.net.zenvezo.wxyt.fragment;

/**
 * 标签页数据
 */
public final class TagTabItem implements e.e.a.b.a {

    private final String tag;

    public TagTabItem(String tag) {
        this.tag = tag;
    }

    @Override
    public String b() {
        return tag;
    }

    @Override
    public int c() {
        return 0;
    }

    @Override
    public int a() {
        return 0;
    }
}
