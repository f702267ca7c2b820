package com.sylelix.innocommon.logger;

/**
 * Makes a logcat printer for each tag.
 */
public class DefaultLogFactory implements LogFactory {

    @Override
    public LogPrinter createLog(String str) {
        return new LogPrinter(str);
    }
}
