/* Stand-in for the host platform's XML to JSON conversion: hands on to org.json, attribute values
 * kept as strings. */
package com.obbenor.ui.web.framework.utils;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;

import org.json.XML;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SCUIJSONUtils
{
    public static String getJSONFromXML(Node xml, SCUIContext uiContext)
    {
        Element element = xml instanceof Document ? ((Document) xml).getDocumentElement() : (Element) xml;
        return XML.toJSONObject(SCXmlUtil.getString(element), true).toString();
    }
}
