// Stand-in for ironSource's IronSourceLogger: only its tag enum is used.
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
    public enum IronSourceTag {
        API, NATIVE
    }
}
