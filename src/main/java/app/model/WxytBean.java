/*
 * Immutable value holding tag, img and desc strings, with equality, hashing and text form based on
 * all three fields.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class WxytBean {
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String tag;
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String img;
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String desc;
    
    public WxytBean(@org.jetbrains.annotations.NotNull()
    java.lang.String tag, @org.jetbrains.annotations.NotNull()
    java.lang.String img, @org.jetbrains.annotations.NotNull()
    java.lang.String desc) {
        super();
        this.tag = tag;
        this.img = img;
        this.desc = desc;
    }
    
    @java.lang.Override()
    public boolean equals(@org.jetbrains.annotations.Nullable()
    java.lang.Object other) {
        // Equal when other is a WxytBean whose three fields are all equal; the same instance
        // short-circuits to true.
        if (this == other) {
            return true;
        }
        if (!(other instanceof WxytBean)) {
            return false;
        }
        WxytBean bean = (WxytBean) other;
        if (!Intrinsics.areEqual(tag, bean.tag)) {
            return false;
        }
        if (!Intrinsics.areEqual(img, bean.img)) {
            return false;
        }
        if (!Intrinsics.areEqual(desc, bean.desc)) {
            return false;
        }
        return true;
    }
    
    @java.lang.Override()
    public int hashCode() {
        // Computes (tag*31 + img)*31 + desc over the fields' hash codes; with hashes 1, 2 and 3
        // this gives (31 + 2)*31 + 3 = 1026. Equal beans give equal hashes because both methods
        // use the same fields.
        int tagHash = tag.hashCode() * 31;
        int imgHash = (img.hashCode() + tagHash) * 31;
        return desc.hashCode() + imgHash;
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.lang.String toString() {
        // Produces text like WxytBean(tag=a, img=b, desc=c).
        return new StringBuilder("WxytBean(tag=").append(tag).append(", img=").append(img).append(", desc=").append(desc)
                .append(')').toString();
    }
}
