/* Stand-in for the host platform's extension interface. */
package com.yantra.shared.ycp;

public interface YCPExtension
{
    void contribute(YFSContext env, String extensionPoint, Object context);
}
