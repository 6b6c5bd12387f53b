/* Stand-in for the host platform's XML document wrapper, over org.w3c.dom. */
package com.yantra.yfc.dom;

import com.yantra.yfc.util.YFCException;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class YFCDocument
{
    private final Document document;

    private YFCDocument(Document document)
    {
        this.document = document;
    }

    public static YFCDocument createDocument(String rootName)
    {
        Document doc = newDocument(null);
        doc.appendChild(doc.createElement(rootName));
        return new YFCDocument(doc);
    }

    public static YFCDocument getDocumentFor(Document document)
    {
        return new YFCDocument(document);
    }

    /** Parses the XML text; text that is not XML gives a YFCException. */
    public static YFCDocument getDocumentFor(String xml)
    {
        return new YFCDocument(newDocument(xml));
    }

    private static Document newDocument(String xml)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            if (xml == null)
                return factory.newDocumentBuilder().newDocument();
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        }
        catch (Exception e)
        {
            YFCException ex = new YFCException("YFC0001");
            ex.setErrorDescription(e.getMessage());
            throw ex;
        }
    }

    public Document getDocument()
    {
        return document;
    }

    public YFCElement getDocumentElement()
    {
        return new YFCElement(document.getDocumentElement());
    }

    @Override
    public String toString()
    {
        return getDocumentElement().toString();
    }
}
