/* Stand-in for the host platform's API environment. */
package com.yantra.yfs.japi;

public interface YFSEnvironment
{
}
