/* Stand-in for the host platform's void check. */
package com.yantra.yfc.core;

import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Document;

public class YFCObject
{
    /** True for null, a blank string, an empty collection or map, and a document without a root. */
    public static boolean isVoid(Object obj)
    {
        if (obj == null)
            return true;
        if (obj instanceof String)
            return ((String) obj).trim().isEmpty();
        if (obj instanceof Collection)
            return ((Collection<?>) obj).isEmpty();
        if (obj instanceof Map)
            return ((Map<?, ?>) obj).isEmpty();
        if (obj instanceof Document)
            return ((Document) obj).getDocumentElement() == null;
        return false;
    }
}
