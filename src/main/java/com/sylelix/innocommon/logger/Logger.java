/*
 * Hands out LogPrinter instances, building a fresh DefaultLogFactory before every lookup.
 */
package com.sylelix.innocommon.logger;

public final class Logger {

    private static LogFactory factory = new DefaultLogFactory();


    public static LogPrinter getLog(String str) {
        factory = new DefaultLogFactory();
        return factory.createLog(str);
    }
}
