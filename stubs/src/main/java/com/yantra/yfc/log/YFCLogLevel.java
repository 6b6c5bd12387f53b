/* Stand-in for the host platform's log levels: ERROR is always on, DEBUG follows the category. */
package com.yantra.yfc.log;

public enum YFCLogLevel
{
    DEBUG, ERROR;

    boolean isEnabled(YFCLogCategory category)
    {
        return this == ERROR || category.isDebugEnabled();
    }
}
