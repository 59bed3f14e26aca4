/*
 * Logs warnings through java.util.logging with the logger name, the message and at most the first
 * fifteen stack frames of an exception, one per line, instead of the full trace. Both warning
 * overloads go through log, and the first passes no exception.
 */
package com.wordpress.fenlebex.dhokla;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 *     This class shows only limited stacktrace.
 * </p>
 */
public class ModifiedLogger {

    private static final int MAX_STACK_LENGTH = 15;

    public static void warning(Logger logger, Object msg) {
        log(logger, Level.WARNING, msg, null);
    }

    public static void warning(Logger logger, Object msg, Exception ex) {
        log(logger, Level.WARNING, msg, ex);
    }

    private static void log(Logger logger, Level level, Object msg, Exception ex) {
        // Four leading newlines set each entry apart; a null msg adds no text.
        String logMessage = "\n\n\n\n" + logger.getName() + ":";
        logMessage += msg != null ? msg.toString() : "";
        logMessage += addStackElements(ex);
        logger.log(level, logMessage);
    }

    /**
     * Returns an empty string for a null exception; a 40-frame trace yields only frames 0 to 14,
     * and null frames are skipped.
     */
    private static String addStackElements(Exception ex) {
        String result = "";
        if (ex != null) {
            StackTraceElement[] stackElements = ex.getStackTrace();
            if (stackElements != null) {
                int len = stackElements.length;
                if (len > MAX_STACK_LENGTH)
                    len = MAX_STACK_LENGTH;
                for (int i = 0; i < len; i++) {
                    StackTraceElement s = stackElements[i];
                    if (s != null)
                        result += s + "\n";
                }
            }
        }
        return result;
    }
}
