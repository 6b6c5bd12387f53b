package com.obbenor.sfs.core.struts.quote;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sfs.core.utils.SFSUtils;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupHandler;
import com.obbenor.ui.web.platform.struts.SCUIAction;
import com.obbenor.ui.web.platform.utils.SCUIXAPIActionUtils;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.log.YFCLogLevel;
import com.yantra.yfc.ui.backend.util.APIManager;
import com.yantra.yfc.util.YFCCommon;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Element;

/**
 * Loads order details for the quote screen and stores the result under the output namespace. The
 * input is either an OrderHeaderKey request value or a quote element already in the UI context.
 */
public class SFSModifyQuoteUIAction extends SCUIAction
  {
    private static final long serialVersionUID = 1698314071489379973L;
    private final YFCLogCategory logger = YFCLogCategory.instance(SFSModifyQuoteUIAction.class);
    
    /**
     * Mashup id
     */
    private String mashupId = null;
    
    /**
	 * Order Header Key
	 */
    private String orderHeaderKey = null;
    
    /**
	 * mode
	 */
    private String mode = null;
    
    /**
     * screen
     */
    private String uiAction = null;
    
    /**
     * Mashup input namespace
     */
    private String inputNs = null;

    /**
     * Mashup output namespace
     */
    private String outputNs = null;

    private String quoteOutputNs = null;

    private String origOrderHeaderKey=null;
    
    private String orderLineKey=null;
    /**
     * Parameter name carrying the mashup id.
     */
    private static final String PARAMETER_MASHUPID = "mashupId";
    
    private static final String CREATE_MODE ="create";
    
    private static final String MODIFY_MODE ="modify";

    protected final String onExecute(SCUIContext uiContext)
    {
        String result = null;
        // The throwEx argument is not used; validation is always requested with true.
        validateMashup(uiContext, true);
        // Only SCUIMashupException and XMLExceptionWrapper become result names (MASHUPERROR,
        // APIERROR), with the exception stored as SCUI_EXCEPTION_ATTR. Any other exception
        // propagates.
        try
        {
            // build the input
        	Element orderInput=null;
        	Element orderDetailOutput=null;
        	// An OrderHeaderKey takes precedence over quoteOutputNs. When neither is set, no
        	// mashup runs and null is stored under the output namespace.
        	if(!SCUIUtils.isVoid(orderHeaderKey)){
        		 orderInput = createOrderInput();
        		 //invoke the order details mashup
        		 orderDetailOutput = invokeOrderDetailMashup(orderInput, uiContext);
        	}
        	else if(!SCUIUtils.isVoid(quoteOutputNs)){
        		// Get the quote output from ui context
                final Element inputEl = (Element) uiContext.getAttribute(quoteOutputNs);
                if (!SCUIUtils.isVoid(inputEl))
                {
                	 //invoke the order details mashup
                	orderDetailOutput = invokeOrderDetailMashup(inputEl, uiContext);
                	// Sets the key from the output so later steps on this request see the quote's
                	// order.
                	orderHeaderKey=SCXmlUtil.getAttribute(orderDetailOutput, "OrderHeaderKey");
                	uiContext.getRequest().setAttribute("orderHeaderKey", orderHeaderKey);
                }	
        	}
        	// Runs even when no mashup was called.
        	orderDetailOutput = processOutput(orderDetailOutput, uiContext);
        	
            // result is still null here, so a run without an exception always gives "success".
            if (SCUIUtils.isVoid(result))
            {
                result = "success";
            }
        }
        catch (SCUIMashupException mashupEx)
        {
            // Replace the exception in ui context.
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", mashupEx);
            
            if(logger.isEnabledFor(YFCLogLevel.ERROR))
            {
            	logger.error("SCUIXAPIMashupAction: SCUIMashupException has occurred." + mashupEx.getExceptionString());
            	logger.error("SCUIXAPIMashupAction: Throwing Exception.");
            }
            result = "MASHUPERROR";
        }
        catch (APIManager.XMLExceptionWrapper xme)
        {
            // Replace the exception in ui Context
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", xme);
            if(logger.isEnabledFor(YFCLogLevel.ERROR))
            {
            	logger.error("SCUIXAPIMashupAction: XMLExceptionWrapper has occurred." + xme.getMessage());
            	logger.error("SCUIXAPIMashupAction: Throwing Exception.");
            }
            result = "APIERROR";
        }
        return result;
    }
    
    private Element createOrderInput(){
    	//create the input XML
    	Element orderElem= SCXmlUtil.createDocument("Order").getDocumentElement();
    	orderElem.setAttribute("OrderHeaderKey",orderHeaderKey);
    	
    	return orderElem;
    }

    /**
     * Returns the success result.
     */
    protected String fetchActionResult(Element inputEl, Element outputEl, SCUIContext context)
    {
        return "success";
    }

    protected Element invokeMashup(Element inputEl, SCUIContext uiContext)
    {
        return (Element) SCUIMashupHelper.invokeMashup(getMashupId(), inputEl, uiContext);
    }
    
    /**
     * Calls the same mashup id as invokeMashup; both input paths in onExecute go through it.
     */
    protected Element invokeOrderDetailMashup(Element inputEl, SCUIContext uiContext)
    {
        return (Element) SCUIMashupHelper.invokeMashup(getMashupId(), inputEl, uiContext);
    }

    /**
     * This method will check the permissions of the user.
     * 
     * @return boolean the user has permission for this Mashup
     */
    protected boolean validateMashup(SCUIContext uiContext, boolean throwEx)
    {
        return SCUIXAPIActionUtils.validateMashup(getMashupId(), ServletActionContext.getContext().getName(), true);
    }

    /**
     * Resolves the output namespace once. When unset, it is looked up by mashup id and cached in
     * outputNs, so later calls reuse it.
     */
    private Element processOutput(Element outputEl, SCUIContext uiContext)
    {
        String outNS = this.getOutputNs();
        if (SCUIUtils.isVoid(outNS))
        {
            // Try to get the output namespace from the property file by
            // passing the mashup ID.
            outNS = SCUIXAPIMashupHandler.getOutputNs(uiContext, this.getMashupId());

            if (logger.isDebugEnabled())
            {
                logger.debug("SCUIXAPIMashupAction: Output namespace is " + outNS + " for mashup " + this.getMashupId());
            }

            this.setOutputNs(outNS);
        }

        // If an output namespace is known, put the output in the UI context under it.
        if (!SCUIUtils.isVoid(this.getOutputNs()))
        {
            uiContext.setAttribute(this.getOutputNs(), outputEl);
        }

        return outputEl;
    }

    /**
     * Returns the mashup output unchanged.
     * 
     * @param outputEl
     *            Mashup output element.
     * @param uiContext
     *            UI Context
     * @return Element the output element.
     */
    protected Element massageOutput(Element outputEl, SCUIContext uiContext)
    {
        return outputEl;
    }

    /**
     * @return the mashupId
     */
    public String getMashupId()
    {
        return mashupId;
    }

    /**
     * @param mashupId
     *            the mashupId to set
     */
    public void setMashupId(String mashupId)
    {
        this.mashupId = mashupId;
    }

    /**
	 * @return the orderHeaderKey
	 */
	public String getOrderHeaderKey() {
		return orderHeaderKey;
	}

	/**
	 * @param orderHeaderKey the orderHeaderKey to set
	 */
	public void setOrderHeaderKey(String orderHeaderKey) {
		this.orderHeaderKey = orderHeaderKey;
	}
	
	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	public String getUiAction() {
		return uiAction;
	}

	public void setUiAction(String uiAction) {
		this.uiAction = uiAction;
	}

    /**
     * @return the outputNs
     */
	public String getOutputNs()
    {
        return outputNs;
    }

    /**
     * @param outputNs
     *            the outputNs to set
     */
    public void setOutputNs(String outputNs)
    {
        this.outputNs = outputNs;
    }

    

    public String getQuoteOutputNs() {
		return quoteOutputNs;
	}

	public void setQuoteOutputNs(String quoteOutputNs) {
		this.quoteOutputNs = quoteOutputNs;
	}

	public String getOrigOrderHeaderKey() {
		return origOrderHeaderKey;
	}

	public void setOrigOrderHeaderKey(String origOrderHeaderKey) {
		this.origOrderHeaderKey = origOrderHeaderKey;
	}

	/**
	 * @return the orderLineKey
	 */
	public String getOrderLineKey() {
		return orderLineKey;
	}

	/**
	 * @param orderLineKey the orderLineKey to set
	 */
	public void setOrderLineKey(String orderLineKey) {
		this.orderLineKey = orderLineKey;
	}

	/**
     * Enhance the parent class to reject the 'mashupId' parameter.
     */
    @Override
    public boolean acceptableParameterName (final String parameterName)
    {
      final HttpServletRequest request = ServletActionContext.getRequest();
      final SCUIContext uiContext = SCUIContextHelper.getUIContext(request, getServletResponse());

      // 1. Ensure that this parameter is acceptable per default behavior prior to employing additional validations
      final boolean isParamAcceptable = super.acceptableParameterName(parameterName);
      // Parameters the parent rejects stay rejected.
      if (false == isParamAcceptable)
      {
          return false;
      }
      // The name comparison ignores case, using the user's locale.
      if(YFCCommon.equalsIgnoreCase(PARAMETER_MASHUPID, parameterName, SFSUtils.getULocale(uiContext)))
      {
    	  return false;
      }
      return true;

    }
    

  }
