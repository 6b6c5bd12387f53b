/* Stand-in for the host platform's back end: the one place that answers every API call.
 * The answer to API X is the file X.xml in the data folder that the system property
 * stub.data.dir names; without the property, the sample folder stubdata/ shipped in this jar.
 * With no such file the call answers with its input. A file whose root is Errors makes the call
 * fail with XMLExceptionWrapper. Every call is printed on the console: API name, input, output. */
package com.yantra.yfc.ui.backend.util;

import com.obbenor.baseutil.SCXmlUtil;
import com.yantra.yfc.dom.YFCDocument;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.w3c.dom.Element;

public class APIManager
{
    public static final String DATA_DIR_PROPERTY = "stub.data.dir";

    public static class XMLExceptionWrapper extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        public XMLExceptionWrapper(String errorXml)
        {
            super(errorXml);
        }
    }

    /** Answers the API call with a new document; the input is never changed. */
    public static Element invoke(String apiName, Element input)
    {
        String inputXml = input == null ? "" : SCXmlUtil.getString(input);
        String answer = read(apiName);
        String outputXml = answer != null ? answer : inputXml;
        System.out.println("API " + apiName + "\n  input:  " + inputXml + "\n  output: " + outputXml.trim());
        if (outputXml.isEmpty())
            return null;
        Element output = YFCDocument.getDocumentFor(outputXml).getDocument().getDocumentElement();
        if ("Errors".equals(output.getNodeName()))
            throw new XMLExceptionWrapper(outputXml.trim());
        return output;
    }

    private static String read(String apiName)
    {
        String dir = System.getProperty(DATA_DIR_PROPERTY);
        try
        {
            if (dir != null)
            {
                Path file = Paths.get(dir, apiName + ".xml");
                return Files.isRegularFile(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null;
            }
            try (InputStream in = APIManager.class.getResourceAsStream("/stubdata/" + apiName + ".xml"))
            {
                return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot read the answer of " + apiName, e);
        }
    }
}
