/* Stand-in for the host platform's mashup layer: creates the mashup's class, then calls massageInput,
 * the API through the back-end stand-in APIManager, and massageOutput, and returns the output. */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;
import com.yantra.yfc.ui.backend.util.APIManager;

import org.w3c.dom.Element;

public class SCUIMashupHelper
{
    public static Object invokeMashup(String mashupId, Element input, SCUIContext uiContext)
    {
        SCUIMashupMetaData metaData = SCUIMashupMetaData.get(mashupId);
        SCUIXAPIMashup mashup;
        try
        {
            String cls = metaData.getMashupClass();
            mashup = cls == null ? new SCUIXAPIMashup()
                    : (SCUIXAPIMashup) Class.forName(cls).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new SCUIMashupException("Cannot create the class of mashup " + mashupId, e);
        }
        Element apiInput = mashup.massageInput(input, metaData, uiContext);
        Element apiOutput = APIManager.invoke(metaData.getApiName(), apiInput);
        return mashup.massageOutput(apiOutput, metaData, uiContext);
    }
}
