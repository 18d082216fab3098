/*
 * Stand-in for de.desy.md.base.Timers, which no registry serves:
 * times the current thread's operation and logs it when given a text.
 */
package de.desy.md.base;

import org.apache.log4j.Logger;

public class Timers {

    private static final Logger logger = Logger.getLogger(Timers.class);
    private static final ThreadLocal<Long> started = new ThreadLocal<Long>();

    public static void startTimer() {
        started.set(System.currentTimeMillis());
    }

    public static void endTimer(String text) {
        Long start = started.get();
        started.remove();
        if (text != null && start != null) {
            logger.info(text + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
