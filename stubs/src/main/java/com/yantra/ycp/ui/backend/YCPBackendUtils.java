/* Stand-in for the host platform's back-end application registry: keeps the registered applications. */
package com.yantra.ycp.ui.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class YCPBackendUtils
{
    private static final Map<String, String> apps = new LinkedHashMap<String, String>();

    public static synchronized void registerApp(String appCode, String appName)
    {
        apps.put(appCode, appName);
    }

    /** The registered applications, code to name. */
    public static synchronized Map<String, String> getRegisteredApps()
    {
        return new LinkedHashMap<String, String>(apps);
    }
}
