/* Stand-in for the host platform's user context: one per thread, holding the user id. */
package com.yantra.yfc.core;

public class YFCUserContext
{
    private static final ThreadLocal<YFCUserContext> current = ThreadLocal.withInitial(YFCUserContext::new);

    private String userId;

    public static YFCUserContext getInstance()
    {
        return current.get();
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }
}
