/*
 * Stand-in for the tab layout library's listener (not served by any registry here).
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
