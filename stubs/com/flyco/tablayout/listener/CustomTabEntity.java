/*
 * Stand-in for the tab layout library's tab entry (not served by any registry here): a title and an
 * icon for each state, 0 for none.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
