/* Stand-in for the host platform's module initializer interface. */
package com.yantra.yfc.mdm;

public interface YFCModuleInitializer
{
    void initialize();
}
