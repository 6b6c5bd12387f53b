/*
 * Keeps the organization chosen by a multi-organization user in the session attribute
 * 'SFSSelectedOrganization', and sets the current user id for the request thread before passing
 * the request on. init registers two URI pattern lists from servlet context parameters, and
 * doFilter skips all organization handling for URIs in the bypass list. A non-Ajax GET without an
 * sfsorgcode parameter resets the session organization to the user's organization element. When
 * sfsorgcode names an organization other than the selected one, that organization's element
 * replaces it. A log registry entry is added for each request and removed in finally, even if the
 * chain throws.
 */
package com.obbenor.sfs.core.filters;

import com.obbenor.sfs.core.utils.SFSSessionUtils;
import com.obbenor.sfs.helpers.SFSUserOrgListHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.yantra.yfc.core.YFCUserContext;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.log.YFCLogRegistry;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

/**
 * Generic filter for organization switch. The filter will be used when multiple organizations have access.
 * If any organization switch happens after user login then the user context will be modified.
 * If the request names a different org then the selected organization stored in the session is replaced.
 *
 */
public class SFSCoreFilter implements Filter 
{
  private static YFCLogCategory logger = YFCLogCategory.instance(SFSCoreFilter.class);
  public void init(FilterConfig filterConfig) throws ServletException 
  {
	  // Both pattern lists must be registered here before doFilter can match request URIs against
	  // them.
	  initBypassParamsMap(filterConfig.getServletContext());
	  initApplicableParamsMap(filterConfig.getServletContext());
  }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    if (logger.isTimerEnabled()) {
    	logger.beginTimer("SFS Core Filter: doFilter");
    }
    // This is added before the try so that the finally block removes it on every exit, including
    // the early returns.
    YFCLogRegistry.add("WUFConsole","FieldSales");
    try {
	    // Non-HTTP requests pass through untouched, because the casts below need
	    // HttpServletRequest.
	    if (!(request instanceof HttpServletRequest)) {
	      chain.doFilter(request, response);
	      return;
	    }
	
	    SCUIContext uiContext = SCUIContextHelper.getUIContext((HttpServletRequest) request,(HttpServletResponse) response);
	    if ( isURIInBypassList(uiContext)) {
	      chain.doFilter(request, response);
	      return;
	    }
	    // Only full-page GETs reset the selection, not Ajax calls, and only for users with access
	    // to several organizations who supplied no sfsorgcode. A plain page load therefore goes
	    // back to the organization returned by getSFSUserOrganizationElemnt.
	    if (!SCUIUtils.isAjaxRequest(uiContext)) {
	      String requestMethod = uiContext.getRequest().getMethod();
	      if (SCUIUtils.equals("GET",requestMethod) && SFSUserOrgListHelper.isMultipleAccessOrgList(uiContext)) {
	    	String orgCode = request.getParameter("sfsorgcode");
	    	if (SCUIUtils.isVoid(orgCode)) {
	    	     HttpSession session = uiContext.getSession();
	    	     Element orgElem = SFSUserOrgListHelper.getSFSUserOrganizationElemnt(uiContext);
	    	     SFSSessionUtils.setObjInSession(session, "SFSSelectedOrganization", orgElem);
	    	}
	      }
	    }
	    // This also runs for Ajax and non-GET requests. The session is written only when the
	    // requested code differs from the selected one: sfsorgcode 'B' while 'A' is selected
	    // stores the element for 'B', while asking for 'A' again leaves the session alone.
	    if (SFSUserOrgListHelper.isMultipleAccessOrgList(uiContext)) {
	    	String orgCode = request.getParameter("sfsorgcode");
	    	if (!SCUIUtils.isVoid(orgCode)) {
	    	    String selectedOrg = SFSUserOrgListHelper.getSelectedOrganizationCode(uiContext);
	    	    if (!SCUIUtils.equals(orgCode, selectedOrg)){
	   	           HttpSession session = uiContext.getSession();
	               Element orgElem = SFSUserOrgListHelper.getOrganizationElemFromCode(uiContext, orgCode);
	               SFSSessionUtils.setObjInSession(session, "SFSSelectedOrganization", orgElem);
	    	    }
	    	}
	    }
        // getSession() creates a session if none exists. The Loginid of CurrentUser is copied into
        // YFCUserContext so later code on this thread sees the user, and nothing happens when no
        // user is stored.
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        YFCElement userElement = (YFCElement) httpServletRequest.getSession().getAttribute("CurrentUser");
        if (userElement != null) {
            String userId = userElement.getAttribute("Loginid");
            if (userId != null) {
                YFCUserContext.getInstance().setUserId(userId);
            }
        }
	    chain.doFilter(request, response);
    } finally {
          // The removal sits in finally so the registry entry does not outlive this request, even
          // when the chain throws.
          YFCLogRegistry.remove("WUFConsole","FieldSales");
          if (logger.isTimerEnabled()) {
        	  logger.endTimer("SFS Core Filter:: doFilter");
          }
    }
  }
  private void initBypassParamsMap(ServletContext servletContext){
	    if (logger.isDebugEnabled()) 
	      logger.debug("SCUICSRFTokenValidator: Initializing bypass URI list from context parameters ...");
	    // The same 'orgswitch.bypass.uri' name is what isURIInBypassList matches against later.
	    SCUIUtils.initURIPatternsMap("orgswitch.bypass.uri", servletContext);
  }
  private void initApplicableParamsMap(ServletContext servletContext)
  {
	    if (logger.isDebugEnabled())  
	      logger.debug("SCUICSRFTokenValidator: Initializing applicable URI list from context parameters ...");
	    SCUIUtils.initURIPatternsMap("orgswitch.available.uri", servletContext);
  }
  private boolean isURIInApplicableList(SCUIContext uiContext)
  {
	  return SCUIUtils.isURIPatternInContextParam("orgswitch.available.uri",uiContext);		  
  }
  private boolean isURIInBypassList(SCUIContext uiContext)
  {
	  return SCUIUtils.isURIPatternInContextParam("orgswitch.bypass.uri",uiContext);	
  }

  public void destroy() {

  }
}
