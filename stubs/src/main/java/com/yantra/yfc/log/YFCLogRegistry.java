/* Stand-in for the host platform's log registry: keeps the names added on the current thread. */
package com.yantra.yfc.log;

import java.util.HashMap;
import java.util.Map;

public class YFCLogRegistry
{
    private static final ThreadLocal<Map<String, String>> entries = ThreadLocal.withInitial(HashMap::new);

    public static void add(String key, String value)
    {
        entries.get().put(key, value);
    }

    public static void remove(String key, String value)
    {
        entries.get().remove(key, value);
    }
}
