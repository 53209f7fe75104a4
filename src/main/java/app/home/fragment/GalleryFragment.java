/*
 * Shows a tab-switched set of remote images inside a black frame overlaid on the R.id.tv image.
 * After layout, a frame sized from that image's on-screen size is built; it holds an ImageView and
 * a status text that share the same area. loadWxytData then fetches a JSON list and turns each
 * entry into a WxytBean and a matching TabItem. Choosing a tab stores the chosen bean and passes
 * it to showWxytBean, which loads it with Glide and switches which of the two views is visible.
 * The enlarge button hands the loaded bitmap to PhotoViewActivity through a static field.
 */
package app.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.net.zenvezo.wxyt.R;
import cn.net.zenvezo.wxyt.activity.PhotoViewActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import app.base.BaseFragment;
import app.model.WxytBean;
import app.util.OkCallback;
import app.util.ResultCallback;

import kotlin.UninitializedPropertyAccessException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GalleryFragment extends BaseFragment implements OnTabSelectListener {

    /**
     * Static, so it outlives this fragment instance; it is set just before PhotoViewActivity is
     * started and reset to null in onDetach.
     */
    public static Bitmap cachedBitmap;

    /**
     * These three stay null until the block posted in onViewCreated runs; until then their getters
     * throw UninitializedPropertyAccessException.
     */
    public FrameLayout showLayout;
    public TextView tipView;
    public ImageView imgView;

    /**
     * Keyed by view resource id; filled lazily by findCachedViewById and emptied when the view
     * tree goes away.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * tabItems and wxytList are filled in the same loop, so tab index i always matches list index
     * i, which onTabSelect relies on.
     */
    public ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    public ArrayList<WxytBean> wxytList = new ArrayList<>();
    public WxytBean currentWxytBean;
    /**
     * Set after any response whose error field is 0, even one with an empty data array; the
     * refresh button then only redisplays instead of fetching again.
     */
    public boolean loaded;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ImageView) findCachedViewById(R.id.tv)).post(() -> {
            ImageView tv = (ImageView) findCachedViewById(R.id.tv);
            // On-screen size is the drawable size times the matrix scale, e.g. a 1000x800 drawable
            // at scale 0.5 gives 500x400.
            int realWidth = tv.getDrawable().getBounds().width();
            int realHeight = tv.getDrawable().getBounds().height();
            Matrix imageMatrix = tv.getImageMatrix();
            // Matrix.getValues fills the first nine entries; only the two scale entries are read.
            float[] values = new float[10];
            imageMatrix.getValues(values);
            float factX = values[Matrix.MSCALE_X];
            float factY = values[Matrix.MSCALE_Y];
            int realImageWidth = (int) (realWidth * factX);
            int realImageHeight = (int) (realHeight * factY);

            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            showLayout = new FrameLayout(activity);

            // For a 500x400 image: width 500 - 22 = 478, height 400 - 96 = 304, left margin 11,
            // top margin 12, so the frame sits inside the image's bounds.
            double topOrLeft = 0.022;
            double bottomOrRight = 0.044;

            int conWidth = (int) (realImageWidth - realImageWidth * bottomOrRight);
            int conHeight = (int) (realImageHeight - realImageHeight * 0.24);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(conWidth, conHeight);
            layoutParams.topMargin = (int) (realImageHeight * 0.03);
            layoutParams.leftMargin = (int) (realImageWidth * topOrLeft);
            // The frame is then inserted at child index 0 of tvLayout, so it is drawn beneath
            // every sibling declared in the layout.
            getShowLayout().setLayoutParams(layoutParams);
            getShowLayout().setBackgroundColor(Color.BLACK);
            ((FrameLayout) findCachedViewById(R.id.tvLayout)).addView(getShowLayout(), 0);

            // One params object serves both children, so the image and the text overlap exactly;
            // visibility decides which one is seen.
            FrameLayout.LayoutParams fillParams =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );
            imgView = new ImageView(getActivity());
            getImgView().setTransitionName("shareNames");
            getImgView().setLayoutParams(fillParams);
            getImgView().setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The image starts hidden and the text shows the loading message until Glide reports
            // success.
            getImgView().setVisibility(View.INVISIBLE);
            getShowLayout().addView(getImgView());

            tipView = new TextView(getActivity());
            getTipView().setLayoutParams(fillParams);
            getTipView().setGravity(Gravity.CENTER);
            getTipView().setText("加载中...");
            getTipView().setTextColor(Color.WHITE);
            getTipView().setShadowLayer(10f, 5f, 10f, Color.YELLOW);
            getTipView().setVisibility(View.VISIBLE);
            getShowLayout().addView(getTipView());

            ((CommonTabLayout) findCachedViewById(R.id.stl)).setOnTabSelectListener(this);

            // Fetching starts only after imgView and tipView exist, because both the fetch
            // callbacks and onTabSelect write to them; the tab listener is registered just before
            // this for the same reason.
            loadWxytData();
        });

        ((LinearLayout) findCachedViewById(R.id.refreshLayout)).setOnClickListener(v -> {
            // If the list came back empty, currentWxytBean was never assigned and
            // getCurrentWxytBean throws here.
            if (loaded) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> showWxytBean(getCurrentWxytBean()));
                }
            } else {
                loadWxytData();
            }
        });

        ((TextView) findCachedViewById(R.id.fwxy)).setOnClickListener(v -> {
            try {
                // startActivity throws when no app can handle the link; the catch turns that into
                // a toast saying no browser is installed.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.appvendor.example/privacy/user.html?name=%E5%8D%AB%E6%98%9F%E4%BA%91%E5%9B%BE"));
                startActivity(intent);
            } catch (Exception e) {
                showToast("当前手机未安装浏览器");
            }
        });

        ((TextView) findCachedViewById(R.id.yszc)).setOnClickListener(v -> {
            try {
                // Same handling as the link above, for the second page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.appvendor.example/privacy/?name=%E5%8D%AB%E6%98%9F%E4%BA%91%E5%9B%BE"));
                startActivity(intent);
            } catch (Exception e) {
                showToast("当前手机未安装浏览器");
            }
        });
    }

    @Override
    public void onTabSelect(int position) {
        // The position indexes wxytList directly; this is valid only while the tabs were built
        // from the same list.
        currentWxytBean = wxytList.get(position);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> showWxytBean(getCurrentWxytBean()));
        }
    }

    /**
     * Tapping the already-selected tab does nothing, so it does not reload the image.
     */
    @Override
    public void onTabReselect(int position) {
    }

    /**
     * The request is enqueued, so this returns at once; OkCallback receives the HTTP result and is
     * given the ResultCallback below.
     */
    public final void loadWxytData() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onFail(int code, String msg) {
                // Reached both for transport failures and from onSuccess when the error field is
                // not 0; it shows the error text and hides the image.
                getTipView().setText("初始化错误");
                getTipView().setVisibility(View.VISIBLE);
                getImgView().setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    // The default of -1 makes a response without an error field count as a
                    // failure.
                    int error = json.optInt("error", -1);
                    if (error == 0) {
                        JSONArray data = json.optJSONArray("data");
                        // Clearing both lists before refilling keeps them the same length and
                        // aligned when the data is fetched again.
                        tabItems.clear();
                        wxytList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObj = data.optJSONObject(i);
                            String tag = jsonObj.optString("tag");
                            String img = jsonObj.optString("img");
                            String desc = jsonObj.optString("desc");
                            WxytBean wxytBean = new WxytBean(tag, img, desc);
                            wxytList.add(wxytBean);
                            tabItems.add(new TabItem(tag));
                        }
                        FragmentActivity activity = getActivity();
                        // With an empty list the tabs are left as they were and nothing is shown.
                        if (activity != null && !wxytList.isEmpty()) {
                            activity.runOnUiThread(() -> {
                                ((CommonTabLayout) findCachedViewById(R.id.stl)).setTabData(tabItems);
                                currentWxytBean = wxytList.get(0);
                                showWxytBean(getCurrentWxytBean());
                            });
                        }

                        loaded = true;
                    } else {
                        int code = json.optInt("error");
                        String msg = json.optString("msg");
                        onFail(code, msg);
                    }
                } catch (JSONException e) {
                    // rethrow never returns; the throw keyword only lets the compiler see that
                    // this branch ends.
                    throw rethrow(e);
                }
            }

            // 不包装，原样抛出受检异常
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is unchecked and erased at runtime, and T is inferred as an
                // unchecked type, so the JSONException leaves onSuccess without being declared.
                throw (T) thrown;
            }
        };
        // Setting the JVM system property wxyt.url replaces the default endpoint.
        String url = System.getProperty("wxyt.url", "https://m.weatherdata.example/wxyt/wxyt.json");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new OkCallback(callback));
    }

    @SuppressLint("SetTextI18n")
    public final void showWxytBean(WxytBean wxytBean) {
        // The view is reset to the loading state first, so the previous image is not shown while
        // the new one loads.
        getTipView().setText("加载中...");
        getTipView().setVisibility(View.VISIBLE);
        getImgView().setVisibility(View.INVISIBLE);
        // Runs on the main thread after 100 ms; the fragment may be detached by then, so a null
        // activity ends the call.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            Glide.with(activity)
                    .asBitmap()
                    .load(wxytBean.img)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(
                                GlideException e,
                                Object model,
                                Target<Bitmap> target,
                                boolean isFirstResource
                        ) {
                            // Returning false lets Glide continue its normal failure handling on
                            // the target.
                            getTipView().setText("加载错误");
                            getTipView().setVisibility(View.VISIBLE);
                            getImgView().setVisibility(View.INVISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(
                                Bitmap resource,
                                Object model,
                                Target<Bitmap> target,
                                DataSource dataSource,
                                boolean isFirstResource
                        ) {
                            // Returning false below lets Glide still put the bitmap into imgView;
                            // the enlarge listener is rebound on every load, so it always captures
                            // the most recent bitmap.
                            getTipView().setText("加载中...");
                            getTipView().setVisibility(View.INVISIBLE);
                            getImgView().setVisibility(View.VISIBLE);
                            ((LinearLayout) findCachedViewById(R.id.enlargeLayout))
                                    .setOnClickListener(v -> {
                                        if (resource != null) {
                                            // The bitmap goes into the static field instead of the
                                            // Intent, and the activity is started with no extras.
                                            GalleryFragment.cachedBitmap = resource;
                                            Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                                            startActivity(intent);
                                        } else {
                                            showToast("错误001");
                                        }
                                    });
                            return false;
                        }
                    })
                    .into(getImgView());
        }, 100L);
    }

    /**
     * Each of these getters throws UninitializedPropertyAccessException while its field is still
     * null.
     */
    public final WxytBean getCurrentWxytBean() {
        WxytBean bean = currentWxytBean;
        if (bean == null) {
            throw new UninitializedPropertyAccessException("lateinit property currentWxytBean has not been initialized");
        }
        return bean;
    }

    public final ImageView getImgView() {
        ImageView view = imgView;
        if (view == null) {
            throw new UninitializedPropertyAccessException("lateinit property imgView has not been initialized");
        }
        return view;
    }

    public final FrameLayout getShowLayout() {
        FrameLayout layout = showLayout;
        if (layout == null) {
            throw new UninitializedPropertyAccessException("lateinit property showLayout has not been initialized");
        }
        return layout;
    }

    public final TextView getTipView() {
        TextView view = tipView;
        if (view == null) {
            throw new UninitializedPropertyAccessException("lateinit property tipView has not been initialized");
        }
        return view;
    }

    /**
     * Returns a cached view if there is one; otherwise it searches the current root and caches a
     * hit. It returns null when there is no root or the id is not found, and misses are not
     * cached, so they are searched again next time.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    /**
     * Emptying the cache makes later lookups search the current view tree again.
     */
    @Override
    public void clearViews() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed tree; clearing forces fresh lookups once the view
        // is recreated.
        viewCache.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the static reference so the last bitmap is not held after the fragment leaves its
        // activity.
        cachedBitmap = null;
    }

}
