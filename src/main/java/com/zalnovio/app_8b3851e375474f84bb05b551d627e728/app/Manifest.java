/*
 * Declares the custom permission name that this app package uses for C2DM messages.
 */
package com.zalnovio.app_8b3851e375474f84bb05b551d627e728.app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.zalnovio.app_8b3851e375474f84bb05b551d627e728.app.permission.C2D_MESSAGE";
    }
}
