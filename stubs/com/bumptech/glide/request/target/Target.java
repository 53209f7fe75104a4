/*
 * Stand-in for Glide's Target (see Glide.java): what a load goes into; the app only names the type.
 */
package com.bumptech.glide.request.target;

public interface Target<R> {
}
