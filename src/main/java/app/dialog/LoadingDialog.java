/*
 * Full-screen loading dialog built on the dialog style: it shows an animated image and an optional
 * title, and WebFragment shows and dismisses it while a page loads.
 */
package app.dialog;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.zenvezo.wxyt.R;

import com.bumptech.glide.Glide;

public final class LoadingDialog extends android.app.Dialog {
    @org.jetbrains.annotations.NotNull()
    public java.lang.String title = "";
    
    public LoadingDialog(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        super(context, R.style.dialog);
    }
    
    @java.lang.Override()
    public void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // Glide drives the loading image, which a plain ImageView resource would not animate.
        Glide.with(getContext()).load(R.mipmap.loading).into((ImageView) findViewById(R.id.img));
        // title is applied only during onCreate, which runs on the first show, so it must be set
        // before then; later changes do not reach the TextView.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
    }
}
