/*
 * Turns OkHttp's callbacks, which arrive off the main thread, into ResultCallback calls posted to
 * the main looper.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands the body of a successful response to onSuccess, and a failed request or a non-2xx answer to
 * onFail, both on the main thread.
 */
public final class OkCallback implements Callback {
    public final ResultCallback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public OkCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A failure has no HTTP status, so the code is -1; a null message becomes the text null.
        handler.post(() -> callback.onFail(-1, String.valueOf(e.getMessage())));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Closes the response on every path, including the early return.
        try (Response res = response) {
            if (!res.isSuccessful()) {
                handler.post(() -> callback.onFail(res.code(), res.message()));
                return;
            }
            // The body is read here, off the main thread, while the response is still open; a read
            // error goes to onFailure and so reports -1.
            String body = res.body().string();
            handler.post(() -> callback.onSuccess(body));
        } catch (IOException e) {
            onFailure(call, e);
        }
    }
}
