/* Stand-in for the host platform's log category: writes through java.util.logging.
 * Debug and timer output are off unless the system property yfc.log.debug or yfc.log.timer is "true". */
package com.yantra.yfc.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class YFCLogCategory
{
    private final Logger logger;

    private YFCLogCategory(String name)
    {
        logger = Logger.getLogger(name);
    }

    public static YFCLogCategory instance(Class<?> cls)
    {
        return new YFCLogCategory(cls.getName());
    }

    public static YFCLogCategory instance(String name)
    {
        return new YFCLogCategory(name);
    }

    public boolean isDebugEnabled()
    {
        return Boolean.getBoolean("yfc.log.debug");
    }

    public boolean isTimerEnabled()
    {
        return Boolean.getBoolean("yfc.log.timer");
    }

    public boolean isEnabledFor(YFCLogLevel level)
    {
        return level.isEnabled(this);
    }

    public void debug(Object message)
    {
        if (isDebugEnabled())
            logger.info(String.valueOf(message));
    }

    public void error(Object message)
    {
        logger.log(Level.SEVERE, String.valueOf(message), message instanceof Throwable ? (Throwable) message : null);
    }

    public void beginTimer(String name)
    {
        if (isTimerEnabled())
            logger.info("begin " + name + " at " + System.currentTimeMillis());
    }

    public void endTimer(String name)
    {
        if (isTimerEnabled())
            logger.info("end " + name + " at " + System.currentTimeMillis());
    }
}
