/*
 * Shows one image full-screen with zoom gestures, taking the bitmap that GalleryFragment left in
 * its static cachedBitmap field.
 */
package cn.net.zenvezo.wxyt.activity;

import android.os.Bundle;
import android.view.View;

import cn.net.zenvezo.wxyt.R;

import com.bm.library.PhotoView;

import app.base.BaseActivity;
import app.home.fragment.GalleryFragment;

import java.util.LinkedHashMap;
import java.util.Map;

//PhotoView界面
public final class PhotoViewActivity extends BaseActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        // With no cached bitmap the view stays empty, but enable() still turns its gestures on.
        if (GalleryFragment.cachedBitmap != null) {
            ((PhotoView) findView(R.id.photoView)).setImageBitmap(GalleryFragment.cachedBitmap);
        }
        ((PhotoView) findView(R.id.photoView)).enable();
    }

    /**
     * Found views are stored by ID; a missing one returns null and is not cached.
     */
    public View findView(int i) {
        View view = viewCache.get(i);
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) {
                return null;
            }
            viewCache.put(i, findViewById);
            return findViewById;
        }
        return view;
    }
}
