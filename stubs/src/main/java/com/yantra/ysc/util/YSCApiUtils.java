/* Stand-in for the host platform's API invoker: answers through the back-end stand-in APIManager. */
package com.yantra.ysc.util;

import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.ui.backend.util.APIManager;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Element;

public class YSCApiUtils
{
    public static YFCDocument invokeAPI(YFSEnvironment env, String apiName, YFCDocument input, boolean isService)
    {
        Element output = APIManager.invoke(apiName, input.getDocument().getDocumentElement());
        return output == null ? null : YFCDocument.getDocumentFor(output.getOwnerDocument());
    }
}
