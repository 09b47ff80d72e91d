/*
 * Declares the custom permission string for the app's push messages.
 */
package com.jalrodex.ad.pigai.aaa;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.jalrodex.ad.pigai.permission.JPUSH_MESSAGE";
    }
}
