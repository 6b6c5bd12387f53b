/* Stand-in for the host platform's mashup base class: input and output pass through unchanged. */
package com.obbenor.ui.web.platform.mashup;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;

import org.w3c.dom.Element;

public class SCUIXAPIMashup
{
    public Element massageInput(Element inputEl, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext)
    {
        return inputEl;
    }

    public Element massageOutput(Element outputEl, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext)
    {
        return outputEl;
    }
}
