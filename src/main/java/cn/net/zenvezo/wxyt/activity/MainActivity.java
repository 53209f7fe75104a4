/*
 * Builds the main screen as a bottom tab bar of three tabs, each pairing a title, two icons and a
 * fragment by the same index. onCreate fills tabEntities and fragments in one loop, then hands
 * both to the CommonTabLayout, whose FragmentChangeManager swaps the fragments inside
 * R.id.content. Pressing back ends the whole process.
 */
package cn.net.zenvezo.wxyt.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.net.zenvezo.wxyt.R;

import com.baidu.mobstat.StatService;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.utils.FragmentChangeManager;

import app.base.BaseActivity;
import app.home.fragment.GalleryFragment;
import app.home.fragment.WebFragment;
import app.home.fragment.WebFragment2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

//主界面
public final class MainActivity extends BaseActivity implements OnTabSelectListener {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public String[] tabTitles = {"云图", "雷达", "风场"};
    public ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The loop count comes from tabTitles, but the icon and fragment switches only know
        // indices 0 to 2, so a fourth title would get icon 0 and no fragment; all three must
        // change together.
        for (int i = 0, length = tabTitles.length; i < length; i++) {
            // A final copy of i, so each anonymous tab entity keeps its own index; position 1
            // always answers "雷达" with the radar icons.
            final int position = i;
            tabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tabTitles[position];
                }

                @Override
                public int getTabSelectedIcon() {
                    switch (position) {
                        case 0:
                            return R.mipmap.icon_wx;
                        case 1:
                            return R.mipmap.icon_ld;
                        case 2:
                            return R.mipmap.icon_fc;
                        default:
                            return 0;
                    }
                }

                // Second icon variant for the same tab. It uses the same position mapping as getTabSelectedIcon().
                @Override
                public int getTabUnselectedIcon() {
                    switch (position) {
                        case 0:
                            return R.mipmap.icon_wx_white;
                        case 1:
                            return R.mipmap.icon_ld_white;
                        case 2:
                            return R.mipmap.icon_fc_white;
                        default:
                            return 0;
                    }
                }
            });
            // Fragments are added in index order, so fragments.get(n) belongs to
            // tabEntities.get(n).
            switch (i) {
                case 0:
                    fragments.add(new GalleryFragment());
                    break;
                case 1:
                    fragments.add(new WebFragment2());
                    break;
                case 2:
                    fragments.add(new WebFragment());
                    break;
            }
        }
        // the tab layout switches the fragments shown in R.id.content
        ((CommonTabLayout) findView(R.id.ctl)).fragmentChangeManager = new FragmentChangeManager(getSupportFragmentManager(), R.id.content, fragments);
        ((CommonTabLayout) findView(R.id.ctl)).setTabData(tabEntities);
        ((CommonTabLayout) findView(R.id.ctl)).setOnTabSelectListener(this);
        StatService.start(this);
    }

    /**
     * Returns the cached view for an ID, or looks it up once and caches it; a missing view returns
     * null and is not cached, so a later call retries.
     */
    public View findView(int i) {
        View v = viewCache.get(i);
        if (v == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) {
                return null;
            }
            viewCache.put(i, findViewById);
            return findViewById;
        }
        return v;
    }

    /**
     * After the normal back handling the activity finishes and System.exit(0) stops the process;
     * the throw after it is reached only if exit returns.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    /**
     * Neither callback does any work, since the tab layout's change manager already switches the
     * fragment.
     */
    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onTabSelect(int position) {
    }
}
