/*
 * Holds one permission-name string constant inside a nested permission class.
 */
package com.dalrovan.androidscreenshot;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.gggg.bebornbeautyglobal.permission.C2D_MESSAGE";
    }
}
