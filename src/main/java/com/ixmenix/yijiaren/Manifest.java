/*
 * Holds the custom permission name used for JPush messages.
 */
package com.ixmenix.yijiaren;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ixmenix.yijiaren.permission.JPUSH_MESSAGE";
    }
}
