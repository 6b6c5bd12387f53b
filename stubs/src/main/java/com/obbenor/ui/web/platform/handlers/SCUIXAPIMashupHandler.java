/* Stand-in for the host platform's mashup handler: the namespaces of a mashup's definition. */
package com.obbenor.ui.web.platform.handlers;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;

public class SCUIXAPIMashupHandler
{
    public static String getInputNs(SCUIContext uiContext, String mashupId)
    {
        return SCUIMashupMetaData.get(mashupId).getInputNs();
    }

    public static String getOutputNs(SCUIContext uiContext, String mashupId)
    {
        return SCUIMashupMetaData.get(mashupId).getOutputNs();
    }
}
