/*
 * Stand-in for Glide's RequestBuilder (see Glide.java): a resource id is set on the view at once; a
 * URL is fetched with OkHttp and decoded, then, on the main thread, the listener is told and, unless
 * it took the result, the bitmap is set on the view. A new request into a view drops the result of the
 * one before it.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Map<ImageView, RequestBuilder<?>> CURRENT = new WeakHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object model;
    private RequestListener<T> listener;

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView view) {
        CURRENT.put(view, this);
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(String.valueOf(model)).build();
        } catch (IllegalArgumentException e) {
            fail(new GlideException(e.getMessage()), view);
            return;
        }
        // Every load goes to the network, with no memory or disk cache, and it is not cancelled
        // when a newer request replaces it.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(new GlideException(e.toString()), view);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response res = response) {
                    byte[] bytes = res.body().bytes();
                    // The image is decoded at full size, not downsampled to the view as Glide
                    // does.
                    Bitmap bitmap = res.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                    if (bitmap == null) {
                        fail(new GlideException("Failed to load " + model + ": HTTP " + res.code()), view);
                    } else {
                        mainHandler.post(() -> ready(bitmap, view));
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void ready(Bitmap bitmap, ImageView view) {
        if (CURRENT.get(view) != this) {
            return;
        }
        // The target is always null and the source always REMOTE; on failure the view keeps its
        // old image, which Glide would clear.
        if (listener == null || !listener.onResourceReady((T) bitmap, model, null, DataSource.REMOTE, true)) {
            view.setImageBitmap(bitmap);
        }
    }

    private void fail(GlideException e, ImageView view) {
        mainHandler.post(() -> {
            if (CURRENT.get(view) == this && listener != null) {
                listener.onLoadFailed(e, model, null, true);
            }
        });
    }
}
