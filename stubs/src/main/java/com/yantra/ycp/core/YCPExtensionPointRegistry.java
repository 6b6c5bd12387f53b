/* Stand-in for the host platform's extension point registry: keeps the registered extensions per
 * extension point, in the order they were registered. */
package com.yantra.ycp.core;

import com.yantra.shared.ycp.YCPExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YCPExtensionPointRegistry
{
    private static final YCPExtensionPointRegistry instance = new YCPExtensionPointRegistry();

    private final Map<String, List<YCPExtension>> extensions = new HashMap<String, List<YCPExtension>>();

    public static YCPExtensionPointRegistry getInstance()
    {
        return instance;
    }

    public synchronized void registerExtension(String extensionPoint, YCPExtension extension)
    {
        extensions.computeIfAbsent(extensionPoint, k -> new ArrayList<YCPExtension>()).add(extension);
    }

    public synchronized List<YCPExtension> getExtensions(String extensionPoint)
    {
        return new ArrayList<YCPExtension>(extensions.getOrDefault(extensionPoint, new ArrayList<YCPExtension>()));
    }
}
