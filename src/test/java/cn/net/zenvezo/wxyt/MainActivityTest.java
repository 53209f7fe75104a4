/*
 * Checks MainActivity's bottom tabs: three titled tabs whose top icons switch between a plain and
 * a white variant, fragment views shown or set to GONE as tabs are picked, each web fragment's
 * hidden flag following its tab, and back press ending the app with exit status 0.
 */
package cn.net.zenvezo.wxyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.home.fragment.GalleryFragment;
import app.home.fragment.WebFragment;
import app.home.fragment.WebFragment2;
import cn.net.zenvezo.wxyt.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Index 1 of the compound drawables is the top one; the shadow gives the resource it was
     * created from.
     */
    private static int topIcon(ViewGroup tabs, int i) {
        return shadowOf(((TextView) tabs.getChildAt(i)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchFragmentsAndBackEndsTheApp() {
        // An address with nothing expected to listen, so the gallery's list fetch fails without
        // network.
        System.setProperty("wxyt.url", "http://127.0.0.1:9/wxyt.json");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity registers itself with StatService on start.
        assertSame(activity, StatService.started);
        ViewGroup tabs = activity.findViewById(R.id.ctl);
        String[] titles = {"云图", "雷达", "风场"};
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // The selected tab shows the plain icon, the others the white one.
        assertEquals(R.mipmap.icon_wx, topIcon(tabs, 0));
        assertEquals(R.mipmap.icon_ld_white, topIcon(tabs, 1));
        assertEquals(R.mipmap.icon_fc_white, topIcon(tabs, 2));

        ViewGroup content = activity.findViewById(R.id.content);
        GalleryFragment gallery = (GalleryFragment) activity.fragments.get(0);
        WebFragment2 radar = (WebFragment2) activity.fragments.get(1);
        WebFragment wind = (WebFragment) activity.fragments.get(2);
        assertSame(content, gallery.getView().getParent());
        assertEquals(View.VISIBLE, gallery.getView().getVisibility());
        assertEquals(View.GONE, radar.getView().getVisibility());
        // The radar fragment starts hidden while the gallery tab is selected.
        assertTrue(radar.hidden);

        tabs.getChildAt(1).performClick();
        assertEquals(R.mipmap.icon_wx_white, topIcon(tabs, 0));
        assertEquals(R.mipmap.icon_ld, topIcon(tabs, 1));
        assertEquals(View.GONE, gallery.getView().getVisibility());
        assertEquals(View.VISIBLE, radar.getView().getVisibility());
        assertFalse(radar.hidden);
        assertEquals(View.GONE, wind.getView().getVisibility());

        tabs.getChildAt(2).performClick();
        assertTrue(radar.hidden);
        assertFalse(wind.hidden);
        assertEquals(View.VISIBLE, wind.getView().getVisibility());

        // Back press calls System.exit(0) and finishes the activity.
        assertEquals(0, AppTest.exitStatus(activity::onBackPressed));
        assertTrue(activity.isFinishing());
    }
}
