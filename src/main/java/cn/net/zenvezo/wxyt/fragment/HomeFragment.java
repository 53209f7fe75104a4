/*
 * Shows a set of images described by a remote JSON list, one tab per entry. fetchData downloads
 * the list asynchronously with OkHttp and turns each entry into a WxytBean plus a TagTabItem. It
 * then fills the tab bar on the UI thread and shows the first entry. showBean loads an entry's
 * image with Glide into an ImageView that onViewCreated builds at runtime inside a black frame
 * sized to the picture in the tv view, with a text view on top for loading and error messages. Tab
 * selection and the refresh button send the chosen bean back through showBean, and the enlarge
 * button hands the loaded bitmap to PhotoViewActivity through the static sharedBitmap.
 */
package cn.net.zenvezo.wxyt.fragment;

import android.app.Activity;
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
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.base.BaseFragment;
import app.model.WxytBean;
import app.util.OkCallback;
import app.util.ResultCallback;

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

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeFragment extends BaseFragment implements OnTabSelectListener {
    public WxytBean currentWxytBean;
    public ImageView imgView;
    public FrameLayout showLayout;
    public TextView tipView;
    public boolean dataLoaded;
    /**
     * Maps a view id to its view. findView fills it lazily, and onDestroyView clears it so views
     * from a destroyed hierarchy are never returned.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    public ArrayList<WxytBean> wxytBeans = new ArrayList<>();
    /**
     * Passes the last loaded bitmap to PhotoViewActivity outside the Intent; it is set on an
     * enlarge click and cleared in onDetach.
     */
    public static Bitmap sharedBitmap;

    /**
     * Returns null when the fragment has no view yet or any more, or when the id is absent; misses
     * are not cached, so a later call looks again.
     */
    public View findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }
        return view;
    }

    @Override
    public void clearViews() {
        viewCache.clear();
    }

    public WxytBean getCurrentWxytBean() {
        return currentWxytBean;
    }

    public ImageView getImgView() {
        return imgView;
    }

    public FrameLayout getShowLayout() {
        return showLayout;
    }

    public TextView getTipView() {
        return tipView;
    }

    // 选中标签时切换到对应的云图
    @Override
    public void onTabSelect(int position) {
        // wxytBeans and tabs are filled in the same order in fetchData, so tab position i always
        // picks bean i.
        currentWxytBean = wxytBeans.get(position);
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::refreshCurrent);
        }
    }

    @Override
    public void onTabReselect(int position) {
    }

    public final void showBean(WxytBean wxytBean) {
        getTipView().setText("加载中...");
        getTipView().setVisibility(View.VISIBLE);
        getImgView().setVisibility(View.INVISIBLE);
        // 延时100毫秒后加载图片
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            Glide.with(activity).asBitmap().load(wxytBean.img).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(
                        Bitmap resource,
                        Object model,
                        Target<Bitmap> target,
                        DataSource dataSource,
                        boolean isFirstResource
                ) {
                    // The enlarge listener is set only after a successful load and is replaced on
                    // each load, so it always captures the latest bitmap.
                    getTipView().setText("加载中...");
                    getTipView().setVisibility(View.INVISIBLE);
                    getImgView().setVisibility(View.VISIBLE);
                    ((LinearLayout) findView(R.id.enlargeLayout)).setOnClickListener(v -> {
                        if (resource != null) {
                            sharedBitmap = resource;
                            Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                            startActivity(intent);
                        } else {
                            showToast("错误001");
                        }
                    });
                    // Returning false lets Glide go on and put the bitmap into imgView itself.
                    return false;
                }

                @Override
                public boolean onLoadFailed(
                        GlideException e,
                        Object model,
                        Target<Bitmap> target,
                        boolean isFirstResource
                ) {
                    getTipView().setText("加载错误");
                    getTipView().setVisibility(View.VISIBLE);
                    getImgView().setVisibility(View.INVISIBLE);
                    // Returning false keeps Glide's normal failure handling for the target; this
                    // listener only switches the views to the error text.
                    return false;
                }
            }).into(getImgView());
        }, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageView) findView(R.id.tv)).post(() -> {
            int drawableWidth = ((ImageView) findView(R.id.tv)).getDrawable().getBounds().width();
            int drawableHeight = ((ImageView) findView(R.id.tv)).getDrawable().getBounds().height();

            final float[] values = new float[10];
            Matrix imageMatrix = ((ImageView) findView(R.id.tv)).getImageMatrix();
            imageMatrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            showLayout = new FrameLayout(getActivity());

            // Example: a 1000x600 drawable at scale 0.5 gives 500x300 px, so the frame is 478x228
            // with a top margin of 9 and a left margin of 11. The left margin is half the width
            // cut, which centres the frame horizontally over the picture.
            int pxWidth = (int) (drawableWidth * scaleX);
            int pxHeight = (int) (drawableHeight * scaleY);
            double adjustmentWidth = pxWidth * 0.044;
            double adjustmentHeight = pxHeight * 0.24;
            LayoutParams params = new LayoutParams((int) (pxWidth - adjustmentWidth),
                    (int) (pxHeight - adjustmentHeight));
            params.topMargin = (int) (pxHeight * 0.03);
            params.leftMargin = (int) (pxWidth * 0.022);
            showLayout.setLayoutParams(params);
            showLayout.setBackgroundColor(Color.BLACK);

            ((FrameLayout) findView(R.id.tvLayout)).addView(showLayout, 0);

            LayoutParams fillParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);

            imgView = new ImageView(getActivity());

            imgView.setTransitionName("shareNames");

            imgView.setLayoutParams(fillParams);
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgView.setVisibility(View.INVISIBLE);
            showLayout.addView(imgView);

            tipView = new TextView(getActivity());
            tipView.setLayoutParams(fillParams);
            tipView.setGravity(Gravity.CENTER);
            tipView.setText("加载中...");
            tipView.setTextColor(Color.WHITE);
            tipView.setShadowLayer(10, 5, 10, Color.YELLOW);
            tipView.setVisibility(View.VISIBLE);
            showLayout.addView(tipView);

            ((CommonTabLayout) findView(R.id.stl)).setOnTabSelectListener(this);
            fetchData();
        });

        ((LinearLayout)findView(R.id.refreshLayout)).setOnClickListener(v -> {
            // Once the list has loaded, refresh only reloads the current image; otherwise it
            // retries the whole fetch.
            if (dataLoaded) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> showBean(getCurrentWxytBean()));
                }
            } else {
                fetchData();
            }
        });

        ((TextView)findView(R.id.fwxy)).setOnClickListener(v -> {
            // startActivity throws when no app handles the browsable VIEW intent, and that case
            // becomes a toast.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.appvendor.example/privacy/user.html?name=%E5%8D%AB%E6%98%9F%E4%BA%91%E5%9B%BE"));
                startActivity(intent);
            } catch (Exception e) {
                showToast("当前手机未安装浏览器");
            }
        });

        ((TextView)findView(R.id.yszc)).setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.appvendor.example/privacy/?name=%E5%8D%AB%E6%98%9F%E4%BA%91%E5%9B%BE"));
                startActivity(intent);
            } catch (Exception e) {
                showToast("当前手机未安装浏览器");
            }
        });
    }

    public final void fetchData() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    // A missing error field reads as -1, so only an explicit 0 counts as success.
                    if (json.optInt("error", -1) == 0) {
                        JSONArray array = json.optJSONArray("data");
                        // The lists are cleared first, so a repeated fetch replaces the entries
                        // instead of appending duplicates.
                        tabs.clear();
                        wxytBeans.clear();
                        for (int i = 0, len = array.length(); i < len; i++) {
                            JSONObject item = array.optJSONObject(i);
                            String tag = item.optString("tag");
                            String img = item.optString("img");
                            String desc = item.optString("desc");
                            WxytBean wxyt = new WxytBean(tag, img, desc);
                            wxytBeans.add(wxyt);
                            tabs.add(new TagTabItem(tag));
                        }
                        if (getActivity() != null && !wxytBeans.isEmpty()) {
                            // Tab data and image loading touch views, so they are posted to the UI
                            // thread.
                            getActivity().runOnUiThread(() -> {
                                ((CommonTabLayout) findView(R.id.stl)).setTabData(tabs);
                                currentWxytBean = wxytBeans.get(0);
                                showBean(getCurrentWxytBean());
                            });
                        }
                        // After this, the refresh button stops refetching and only reloads the
                        // current image.
                        dataLoaded = true;
                    } else {
                        // A non-zero code and its message go to the same onFail used for other
                        // failures, which shows the init error text.
                        int error = json.optInt("error");
                        String msg = json.optString("msg");
                        onFail(error, msg);
                    }
                } catch (Throwable e) {
                    // Any parse exception is rethrown unchanged through rethrow instead of being
                    // wrapped.
                    throw rethrow(e);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                getTipView().setText("初始化错误");
                getTipView().setVisibility(View.VISIBLE);
                getImgView().setVisibility(View.INVISIBLE);
            }

            // 将受检异常原样抛出
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // T is erased, so the cast never fails and a checked exception leaves without
                // being declared.
                throw (T) thrown;
            }
        };
        // A system property can override the list address; otherwise the built-in default is used.
        // A new client is built on every call.
        String url = System.getProperty("wxyt.url", "https://m.weatherdata.example/wxyt/wxyt.json");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // 异步发起请求
        client.newCall(request).enqueue(new OkCallback(callback));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the static bitmap reference so it is not kept after the fragment leaves its
        // activity.
        sharedBitmap = null;
    }

    private void refreshCurrent() {
        showBean(getCurrentWxytBean());
    }
}
