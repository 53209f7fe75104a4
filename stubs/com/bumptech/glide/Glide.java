/*
 * Stand-in for Glide (the served jar needs androidx classes that no registry here serves): with()
 * gives a RequestManager for the context.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    /**
     * The context is ignored.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
