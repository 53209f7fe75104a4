/*
 * Stand-in for Glide's DataSource (see Glide.java): where a resource came from.
 */
package com.bumptech.glide.load;

public enum DataSource {
    REMOTE
}
