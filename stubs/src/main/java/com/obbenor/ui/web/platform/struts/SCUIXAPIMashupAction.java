/* Stand-in for the host platform's mashup action: validates and runs its one mashup on the input
 * under its input namespace, massages the output, leaves it under its output namespace and asks
 * fetchActionResult for the result. A mashup failure gives MASHUPERROR, an API failure APIERROR,
 * the exception kept under SCUI_EXCEPTION_ATTR. The namespaces default to the mashup's definition; the
 * output namespace is kept on the action for the view. */
package com.obbenor.ui.web.platform.struts;

import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupHandler;
import com.obbenor.ui.web.platform.utils.SCUIXAPIActionUtils;
import com.yantra.yfc.ui.backend.util.APIManager;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Element;

public class SCUIXAPIMashupAction extends SCUIAction
{
    private static final long serialVersionUID = 1L;

    private String mashupId;
    private String inputNs;
    private String outputNs;

    @Override
    protected String onExecute(SCUIContext uiContext)
    {
        try
        {
            SCUIXAPIActionUtils.validateMashup(mashupId, ServletActionContext.getContext().getName(), true);
            String inNs = SCUIUtils.isVoid(inputNs) ? SCUIXAPIMashupHandler.getInputNs(uiContext, mashupId) : inputNs;
            Element input = SCUIXAPIActionUtils.getInputElement(uiContext, inNs);
            Element output = massageOutput((Element) SCUIMashupHelper.invokeMashup(mashupId, input, uiContext), uiContext);
            if (SCUIUtils.isVoid(outputNs))
                outputNs = SCUIXAPIMashupHandler.getOutputNs(uiContext, mashupId);
            if (!SCUIUtils.isVoid(outputNs))
                uiContext.setAttribute(outputNs, output);
            return fetchActionResult(input, output, uiContext);
        }
        catch (SCUIMashupException e)
        {
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", e);
            return "MASHUPERROR";
        }
        catch (APIManager.XMLExceptionWrapper e)
        {
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", e);
            return "APIERROR";
        }
    }

    protected Element massageOutput(Element outputEl, SCUIContext uiContext)
    {
        return outputEl;
    }

    protected String fetchActionResult(Element inputEl, Element outputEl, SCUIContext context)
    {
        return "success";
    }

    public String getMashupId()
    {
        return mashupId;
    }

    public void setMashupId(String mashupId)
    {
        this.mashupId = mashupId;
    }

    public String getInputNs()
    {
        return inputNs;
    }

    public void setInputNs(String inputNs)
    {
        this.inputNs = inputNs;
    }

    public String getOutputNs()
    {
        return outputNs;
    }

    public void setOutputNs(String outputNs)
    {
        this.outputNs = outputNs;
    }
}
