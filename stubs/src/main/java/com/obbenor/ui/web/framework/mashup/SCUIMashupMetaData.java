/* Stand-in for the host platform's mashup definitions. They are read once from the classpath resource
 * mashups.xml, the project's file: <mashups><mashup id="" api="" class="" inputNs="" outputNs=""/></mashups>,
 * where class (default SCUIXAPIMashup) and the namespaces are optional. */
package com.obbenor.ui.web.framework.mashup;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.yantra.yfc.dom.YFCDocument;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class SCUIMashupMetaData
{
    private static Map<String, SCUIMashupMetaData> definitions;

    private final Element definition;

    private SCUIMashupMetaData(Element definition)
    {
        this.definition = definition;
    }

    /** The definition of this mashup id; an unknown id throws SCUIMashupException. */
    public static synchronized SCUIMashupMetaData get(String mashupId)
    {
        if (definitions == null)
        {
            Map<String, SCUIMashupMetaData> read = new HashMap<String, SCUIMashupMetaData>();
            try (InputStream in = SCUIMashupMetaData.class.getResourceAsStream("/mashups.xml"))
            {
                String xml = in == null ? "<mashups/>" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                for (Element mashup : SCXmlUtil.getChildren(YFCDocument.getDocumentFor(xml).getDocument().getDocumentElement(), "mashup"))
                    read.put(mashup.getAttribute("id"), new SCUIMashupMetaData(mashup));
            }
            catch (IOException e)
            {
                throw new SCUIMashupException("Cannot read mashups.xml", e);
            }
            definitions = read;
        }
        SCUIMashupMetaData metaData = definitions.get(mashupId);
        if (metaData == null)
            throw new SCUIMashupException("Mashup " + mashupId + " is not defined");
        return metaData;
    }

    private String value(String name)
    {
        return definition.hasAttribute(name) ? definition.getAttribute(name) : null;
    }

    public String getApiName()
    {
        return value("api");
    }

    public String getMashupClass()
    {
        return value("class");
    }

    public String getInputNs()
    {
        return value("inputNs");
    }

    public String getOutputNs()
    {
        return value("outputNs");
    }
}
