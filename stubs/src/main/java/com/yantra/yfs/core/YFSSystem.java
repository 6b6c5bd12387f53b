/* Stand-in for the host platform's system settings: the JVM's system properties. */
package com.yantra.yfs.core;

import java.util.Properties;

public class YFSSystem
{
    public static Properties getProperties()
    {
        return System.getProperties();
    }
}
