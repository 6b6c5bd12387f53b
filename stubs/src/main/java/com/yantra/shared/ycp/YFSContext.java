/* Stand-in for the host platform's back-end context: an environment that keeps the output template
 * set for each API. */
package com.yantra.shared.ycp;

import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class YFSContext implements YFSEnvironment
{
    private final Map<String, Document> apiTemplates = new HashMap<String, Document>();

    public void setApiTemplate(String apiName, Document template)
    {
        apiTemplates.put(apiName, template);
    }
}
