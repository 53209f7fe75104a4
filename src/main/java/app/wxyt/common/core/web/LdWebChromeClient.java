/*
 * Gives LdFragment the same progress-driven loading dialog and geolocation grants, reading its
 * dialog and hidden flag on each callback.
 */
package app.wxyt.common.core.web;

import app.home.fragment.PageChromeClient;

import cn.net.zenvezo.wxyt.fragment.LdFragment;

/**
 * PageChromeClient for LdFragment, the other version of the radar screen.
 */
public final class LdWebChromeClient extends PageChromeClient {
    public LdWebChromeClient(LdFragment fragment) {
        super(fragment::getLoadingDialog, () -> fragment.hidden);
    }
}
