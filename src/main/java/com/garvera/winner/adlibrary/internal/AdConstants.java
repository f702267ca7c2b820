/*
 * The app id is a mutable static rather than a constant, so it can be assigned at runtime.
 */
package com.garvera.winner.adlibrary.internal;

public class AdConstants {
    public static String appId = "YOUR_APP_ID";
}
