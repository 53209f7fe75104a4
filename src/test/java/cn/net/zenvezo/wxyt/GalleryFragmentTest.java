/*
 * Drives the gallery tab of MainActivity against a MockWebServer: the list endpoint answers from a
 * queue the test fills before starting, and every other path is served from a file under stubs.
 * Tests start the activity, wait with AppTest.idleUntil for the image or a tip text, and tell
 * which stub image is shown by its first pixel. Request counts show how many list and image
 * fetches each step made.
 */
package cn.net.zenvezo.wxyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.home.fragment.GalleryFragment;
import cn.net.zenvezo.wxyt.activity.MainActivity;
import cn.net.zenvezo.wxyt.activity.PhotoViewActivity;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    private final MockWebServer server = new MockWebServer();
    private final Queue<MockResponse> lists = new ConcurrentLinkedQueue<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GalleryFragment gallery;

    @Before
    public void startServer() throws Exception {
        // The list path takes the next queued response; an empty queue or a missing stub file
        // throws and becomes a 404, so unplanned fetches get an error response.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    if (request.getPath().equals("/wxyt.json")) {
                        return lists.remove();
                    }
                    return new MockResponse().setBody(new Buffer().write(
                            Files.readAllBytes(Paths.get("stubs" + request.getPath()))));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
        // Set before any activity starts so the app fetches its list from this server.
        System.setProperty("wxyt.url", server.url("/wxyt.json").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Builds one list response with error 0 and a data array; each entry's tag is the image path,
     * which becomes the tab title, and its img is the absolute URL on this server. For two images
     * the second entry is preceded by a comma, the first not.
     */
    private void list(String... images) {
        StringBuilder data = new StringBuilder();
        for (String image : images) {
            data.append(data.length() == 0 ? "" : ",").append("{\"tag\":\"").append(image)
                    .append("\",\"img\":\"").append(server.url(image)).append("\",\"desc\":\"\"}");
        }
        lists.add(new MockResponse().setBody("{\"error\":0,\"data\":[" + data + "]}"));
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Fragment 0 of the activity is the gallery.
        gallery = (GalleryFragment) activity.fragments.get(0);
    }

    /**
     * Waits for the image to be visible, checks the tip is hidden and the bitmap is the
     * 320-pixel-wide stub, and returns pixel (0,0), which differs between the stub images.
     */
    private int shownPixel() throws InterruptedException {
        AppTest.idleUntil(() -> gallery.imgView != null && gallery.imgView.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, gallery.getTipView().getVisibility());
        Bitmap bitmap = ((BitmapDrawable) gallery.getImgView().getDrawable()).getBitmap();
        assertEquals(320, bitmap.getWidth());
        return bitmap.getPixel(0, 0);
    }

    /**
     * Waits for this exact tip text, then checks that the tip, not the image, is showing.
     */
    private void waitForTip(String tip) throws InterruptedException {
        AppTest.idleUntil(() -> gallery.tipView != null && tip.equals(gallery.tipView.getText().toString()));
        assertEquals(View.VISIBLE, gallery.getTipView().getVisibility());
        assertEquals(View.INVISIBLE, gallery.getImgView().getVisibility());
    }

    @Test
    public void listMakesTabsAndShowsSelectedImageInFrame() throws Exception {
        list("/wxyt/infrared.png", "/wxyt/visible.png");
        start();
        assertEquals(0xFF1E3C8C, shownPixel());
        // Two requests: the list and the first image.
        assertEquals(2, server.getRequestCount());
        ViewGroup tabs = activity.findViewById(R.id.stl);
        assertEquals(2, tabs.getChildCount());
        assertEquals("/wxyt/visible.png", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewGroup frame = activity.findViewById(R.id.tvLayout);
        assertSame(gallery.getShowLayout(), frame.getChildAt(0));
        assertTrue(gallery.getShowLayout().getWidth() > 0 && gallery.getShowLayout().getHeight() > 0);

        // Selecting the second tab loads the other stub image.
        tabs.getChildAt(1).performClick();
        assertEquals(0xFF28783C, shownPixel());

        int requests = server.getRequestCount();
        // Refresh shows the tip at once, then the same selected image after exactly one more
        // request.
        activity.findViewById(R.id.refreshLayout).performClick();
        assertEquals(View.VISIBLE, gallery.getTipView().getVisibility());
        assertEquals(0xFF28783C, shownPixel());
        assertEquals(requests + 1, server.getRequestCount());
    }

    @Test
    public void serverErrorsShowInitErrorAndRefreshFetchesAgain() throws Exception {
        // Three list answers are queued in order: an error field of 1, an HTTP 500, then a list
        // whose image has no stub and so gets a 404.
        lists.add(new MockResponse().setBody("{\"error\":1,\"msg\":\"busy\"}"));
        lists.add(new MockResponse().setResponseCode(500));
        list("/wxyt/missing.png");
        start();
        waitForTip("初始化错误");
        // Clearing the tip makes the next wait see a newly set text, not the one already shown.
        gallery.getTipView().setText("");
        activity.findViewById(R.id.refreshLayout).performClick();
        waitForTip("初始化错误");
        activity.findViewById(R.id.refreshLayout).performClick();
        waitForTip("加载错误");
        // Three list fetches plus the one failed image fetch.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void agreementLinksOpenTheBrowser() throws Exception {
        // A failing list leaves the gallery without content; the links do not depend on it.
        lists.add(new MockResponse().setResponseCode(500));
        start();
        activity.findViewById(R.id.fwxy).performClick();
        assertEquals("http://www.appvendor.example/privacy/user.html?name=%E5%8D%AB%E6%98%9F%E4%BA%91%E5%9B%BE",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.yszc).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.appvendor.example/privacy/?name=%E5%8D%AB%E6%98%9F%E4%BA%91%E5%9B%BE", intent.getDataString());
    }

    @Test
    public void enlargeShowsTheImageInZoomablePhotoView() throws Exception {
        list("/wxyt/infrared.png");
        start();
        shownPixel();
        Bitmap shown = ((BitmapDrawable) gallery.getImgView().getDrawable()).getBitmap();
        activity.findViewById(R.id.enlargeLayout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        PhotoView view = photo.findViewById(R.id.photoView);
        // The photo screen shows the very Bitmap instance the gallery shows.
        assertSame(shown, ((BitmapDrawable) view.getDrawable()).getBitmap());
        float before = scale(view);
        // One finger goes down at x 100, a second at x 200; the moves spread them by 20 up to 100
        // each way, so the gap grows from 100 to 300 and the zoom should pass 1.5 times.
        pinch(view, MotionEvent.ACTION_DOWN, 100, 200);
        pinch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
        for (int spread = 0; spread <= 100; spread += 20) {
            pinch(view, MotionEvent.ACTION_MOVE, 100 - spread, 200 + spread);
        }
        assertTrue(scale(view) > before * 1.5f);

        // After a refresh and the main activity's destruction the shared bitmap must stay usable
        // for the photo screen.
        activity.findViewById(R.id.refreshLayout).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(shown.isRecycled());
    }

    /**
     * Reads the horizontal scale of the image matrix.
     */
    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Sends one synthetic touch event: ACTION_DOWN carries only the first pointer, every other
     * action both, all at y 200 with the same timestamp.
     */
    private static void pinch(View view, int action, float x0, float x1) {
        long now = SystemClock.uptimeMillis();
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 200;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
