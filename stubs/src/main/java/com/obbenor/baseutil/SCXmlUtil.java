/* Stand-in for the host platform's XML helper, over org.w3c.dom. */
package com.obbenor.baseutil;

import com.yantra.yfc.dom.YFCDocument;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SCXmlUtil
{
    public static Document createDocument(String rootName)
    {
        return YFCDocument.createDocument(rootName).getDocument();
    }

    /** The child elements, in document order; none for a null parent. */
    public static List<Element> getChildrenList(Element parent)
    {
        List<Element> children = new ArrayList<Element>();
        if (parent != null)
        {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            {
                if (n instanceof Element)
                    children.add((Element) n);
            }
        }
        return children;
    }

    public static Iterator<Element> getChildren(Element parent)
    {
        return getChildrenList(parent).iterator();
    }

    /** The child elements with this name; an empty list for a null parent. */
    public static ArrayList<Element> getChildren(Element parent, String name)
    {
        ArrayList<Element> children = new ArrayList<Element>();
        for (Element child : getChildrenList(parent))
        {
            if (child.getNodeName().equals(name))
                children.add(child);
        }
        return children;
    }

    /** The first child element with this name, or null. */
    public static Element getChildElement(Element parent, String name)
    {
        ArrayList<Element> children = getChildren(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    public static String getAttribute(Element element, String name)
    {
        return element == null ? null : element.getAttribute(name);
    }

    /** A deep copy as the root of a new document; null for null. */
    public static Element getCopy(Element element)
    {
        if (element == null)
            return null;
        Document doc = createDocument("copy");
        Node copy = doc.importNode(element, true);
        doc.replaceChild(copy, doc.getDocumentElement());
        return (Element) copy;
    }

    public static String getString(Element element)
    {
        try
        {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(element), new StreamResult(out));
            return out.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
