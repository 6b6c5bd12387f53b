/* Stand-in for the host platform's action helpers. A mashup is valid for an action when it is defined.
 * The input under a namespace is the Element that an earlier action of the request left under it, or
 * else the XML text of the request parameter of that name. */
package com.obbenor.ui.web.platform.utils;

import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.yantra.yfc.dom.YFCDocument;

import org.w3c.dom.Element;

public class SCUIXAPIActionUtils
{
    public static boolean validateMashup(String mashupId, String actionName, boolean throwEx)
    {
        try
        {
            SCUIMashupMetaData.get(mashupId);
            return true;
        }
        catch (SCUIMashupException e)
        {
            if (throwEx)
                throw new SCUIMashupException("Mashup " + mashupId + " is not allowed for action " + actionName, e);
            return false;
        }
    }

    public static Element getInputElement(SCUIContext uiContext, String inputNs)
    {
        if (SCUIUtils.isVoid(inputNs))
            return null;
        Object attribute = uiContext.getAttribute(inputNs);
        if (attribute instanceof Element)
            return (Element) attribute;
        String xml = uiContext.getRequest().getParameter(inputNs);
        return SCUIUtils.isVoid(xml) ? null : YFCDocument.getDocumentFor(xml).getDocument().getDocumentElement();
    }
}
