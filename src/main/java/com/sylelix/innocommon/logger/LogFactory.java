/*
 * Creates a LogPrinter from a string; Logger hands its printers out through this interface.
 */
package com.sylelix.innocommon.logger;

public interface LogFactory {

    LogPrinter createLog(String str);
}
