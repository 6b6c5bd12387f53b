/* Stand-in for the host platform's XML element wrapper, over org.w3c.dom. */
package com.yantra.yfc.dom;

import com.obbenor.baseutil.SCXmlUtil;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class YFCElement
{
    private final Element element;

    YFCElement(Element element)
    {
        this.element = element;
    }

    public YFCElement createChild(String name)
    {
        Element child = element.getOwnerDocument().createElement(name);
        element.appendChild(child);
        return new YFCElement(child);
    }

    public void setAttribute(String name, String value)
    {
        element.setAttribute(name, value);
    }

    public String getAttribute(String name)
    {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** The first child element with this name, or null. */
    public YFCElement getChildElement(String name)
    {
        Element child = SCXmlUtil.getChildElement(element, name);
        return child == null ? null : new YFCElement(child);
    }

    public YFCElement getFirstChildElement()
    {
        List<Element> children = SCXmlUtil.getChildrenList(element);
        return children.isEmpty() ? null : new YFCElement(children.get(0));
    }

    /** Appends a deep copy of the other element, from whatever document it belongs to. */
    public YFCElement importNode(YFCElement other)
    {
        Node copy = element.getOwnerDocument().importNode(other.element, true);
        element.appendChild(copy);
        return new YFCElement((Element) copy);
    }

    public boolean hasChildNodes()
    {
        return element.hasChildNodes();
    }

    public YFCDocument getOwnerDocument()
    {
        return YFCDocument.getDocumentFor(element.getOwnerDocument());
    }

    @Override
    public String toString()
    {
        return SCXmlUtil.getString(element);
    }
}
