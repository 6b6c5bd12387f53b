/*
 * Serves a mashup's JSON output from the local session when it is already there, and calls the
 * mashup and stores its JSON only on a miss, so later requests in the same session reuse one
 * result. onExecute validates the configured mashup and reads or fills the cache under a
 * class-wide lock. It then places the JSON in the request under the output namespace and returns a
 * result string, turning mashup and API exceptions into error results. The cache key is the mashup
 * id, with the selected organization code appended when the organization-cache flag is true. The
 * mashupId request parameter is refused, so a request cannot choose the mashup.
 */
package com.obbenor.sfs.core.struts;

import com.obbenor.sfs.core.utils.SFSUtils;
import com.obbenor.sfs.helpers.SFSUserOrgListHelper;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupHandler;
import com.obbenor.ui.web.platform.struts.SCUIAction;
import com.obbenor.ui.web.platform.struts.SCUIXAPIMashupAction;
import com.obbenor.ui.web.platform.utils.SCUIXAPIActionUtils;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.log.YFCLogLevel;
import com.yantra.yfc.ui.backend.util.APIManager;
import com.yantra.yfc.util.YFCCommon;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Element;

public class SFSSessionCacheAction extends SCUIAction 
{
	/**
	 * Log lines go under the SCUIXAPIMashupAction category rather than this class's own category.
	 */
	private final YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIMashupAction.class);
    public static final long serialVersionUID = -8168476287032205925L;

    private String mashupId = null;
    private String inputNs = null;
    private String outputNs = null;
  	/**
  	 * Read through SCUIUtils.isTrue in invokeMashup, and when true the session cache key gets the
  	 * selected organization code appended, so each organization has its own entry.
  	 */
  	private String orgnaizationCache = null;
    
    private static final String PARAMETER_MASHUPID = "mashupId";

    protected final String onExecute(SCUIContext uiContext)
    {
        String result = null;
        // Checks the configured mashup against this action's name before anything is read from or
        // written to the cache.
        validateMashup(uiContext,true); 
        try
        {
            String json = null;
            
            // Locking on the class object means concurrent requests in this JVM run the cache
            // lookup and any mashup call one at a time, across all instances and sessions.
            synchronized(SFSSessionCacheAction.class){
                json = invokeMashup(null, uiContext);
            	
            }
            // The JSON goes to the screen under the output namespace.
            processOutput(json, uiContext);
            if(logger.isDebugEnabled()){
                logger.debug("SCUIXAPIMashupAction: Massaged output " + json);
            }

            // This class's fetchActionResult always returns "success", and the void check gives
            // the same default if a subclass returns null or empty.
            result = fetchActionResult(null, json, uiContext);
            if(SCUIUtils.isVoid(result)){
                result = "success";
            }
            
            if(logger.isDebugEnabled()){
               logger.debug("SCUIXAPIMashupAction: ActionResult: " + result);
              
            }

            return result;
        }
        catch (SCUIMashupException mashupEx)
        {
            // The exception is put on the context, replacing any earlier one, so that the
            // "MASHUPERROR" result below can find it.
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", mashupEx);
            if(logger.isEnabledFor(YFCLogLevel.ERROR)){
                logger.error("SCUIXAPIMashupAction: SCUIMashupException has occurred."+ mashupEx.getExceptionString());
                logger.error("SCUIXAPIMashupAction: Throwing Exception.");
               
            }
            result = "MASHUPERROR";
        }
        catch (APIManager.XMLExceptionWrapper xme)
        {
            // Same handling for API-level XML errors, which end in the "APIERROR" result.
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", xme);
            if(logger.isEnabledFor(YFCLogLevel.ERROR)){
                logger.error("SCUIXAPIMashupAction: XMLExceptionWrapper has occurred."+ xme.getMessage());
                logger.error("SCUIXAPIMashupAction: Throwing Exception.");
            }
            result = "APIERROR";
        }
        return result;
    }

    protected String fetchActionResult(Element inputEl, String outputJson, SCUIContext context)
    {
        return "success";
    }

    /**
     * The key is built from the mashup id; with mashupId "getItems", the flag "true" and
     * organization "ORG1", the key is "getItemsORG1". A void session value triggers the mashup
     * call. A void mashup output returns "" and is not stored, so the next request calls the
     * mashup again.
     */
    protected String invokeMashup(Element inputEl, SCUIContext uiContext){
    	String mashupId =  getMashupId();
    	String key = mashupId;
    	if(SCUIUtils.isTrue(getOrgnaizationCache())){
    		String orgCode = SFSUserOrgListHelper.getSelectedOrganizationCode(uiContext);
    		key = mashupId+orgCode;
    	}
    	// The entry lives in the local session, and nothing in this class removes or refreshes it.
    	String json = (String) uiContext.getLocalSession().getAttribute(key); 
    	if(SCUIUtils.isVoid(json)){
    		Element output = (Element) SCUIMashupHelper.invokeMashup(mashupId, inputEl, uiContext);
    		if(!SCUIUtils.isVoid(output)){
    			 json = SCUIJSONUtils.getJSONFromXML(output, uiContext); 
    			uiContext.getLocalSession().setAttribute(key, json);
    		}else {
    			json = "";
    		}
    	}
    	return json;
    }
 
    
    /**
     * Passes the mashup id and the current Struts action name to the shared validation helper, and
     * its boolean comes back unchanged.
     */
    protected boolean validateMashup(SCUIContext uiContext,boolean throwEx)
    {    	
    	// mashup check by name, invoking through action name
         return SCUIXAPIActionUtils.validateMashup(getMashupId(), ServletActionContext.getContext().getName(), true);
    }

    /**
     * When the action has no input namespace, it is looked up from the mashup definition and kept
     * on the action so later calls skip the lookup.
     */
    Element getInput(SCUIContext uiContext)
    {
        String inpNS = getInputNs();
        if(SCUIUtils.isVoid(inpNS)){
            inpNS = SCUIXAPIMashupHandler.getInputNs(uiContext, getMashupId());
            if(logger.isDebugEnabled()){
               logger.debug("SCUIXAPIMashupAction: Input namespace is " + inpNS + " for mashup " + getMashupId());
            }
            if(!SCUIUtils.isVoid(inpNS)){
                setInputNs(inpNS);
            }
        }
        return SCUIXAPIActionUtils.getInputElement(uiContext, getInputNs());
    }

    protected Element massageInput(Element inputEl, SCUIContext uiContext)
    {
        return inputEl;
    }

    /**
     * The output namespace is resolved the same way and stored on the action. If neither the
     * action nor the mashup supplies one, no request attribute is written.
     */
    private String processOutput(String outputJson, SCUIContext uiContext)
    {
    	// Identify output namespace as set in mashup if not set in action
        String outNS = getOutputNs();
        if(SCUIUtils.isVoid(outNS)){
            outNS = SCUIXAPIMashupHandler.getOutputNs(uiContext, getMashupId());
            if(logger.isDebugEnabled()){
                logger.debug("SCUIXAPIMashupAction: Output namespace is " + outNS + " for mashup " + getMashupId());
            }
            setOutputNs(outNS);
        }
        // Put the output in request scope against the output namespace to be picked up by the screen.
        if(!SCUIUtils.isVoid(getOutputNs())){
            uiContext.getRequest().setAttribute(getOutputNs(),outputJson);
        }
        return outputJson;

    }

    protected Element massageOutput(Element outputEl, SCUIContext uiContext)
    {
        return outputEl;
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

    public String getMashupId()
    {
        return mashupId;
    }

    public void setMashupId(String mashupId)
    {
        this.mashupId = mashupId;
        
    }
    
	public String getOrgnaizationCache() {
		return orgnaizationCache;
	}

	public void setOrgnaizationCache(String orgnaizationCache) {
		this.orgnaizationCache = orgnaizationCache;
		
	}
	
	 /**
	  * The base class filter runs first. The mashupId name is then refused in any letter case,
	  * compared under the user's locale, so request parameters cannot change which mashup is
	  * invoked and cached.
	  */
	 public boolean acceptableParameterName(String parameterName)
	    {
		  HttpServletRequest request = ServletActionContext.getRequest();
	  	  SCUIContext uiContext = SCUIContextHelper.getUIContext(request, getServletResponse());
		  boolean isParamAcceptable = super.acceptableParameterName(parameterName);
	        if (!isParamAcceptable)
	            return false;
	        if(YFCCommon.equalsIgnoreCase(PARAMETER_MASHUPID, parameterName, SFSUtils.getULocale(uiContext)))
	            return false;
	        return true;
	    }



}
