/*
 * Writes a script element into the JSP page that loads the common code cache script for the
 * current session and the user's selected organization. It builds the file name, makes it
 * cacheable with the always option, adds the context path and request parameters, and then prints
 * the script reference. Write and encoding failures are logged and turned into a JspException, and
 * the tag body is never evaluated.
 */
package com.obbenor.sfs.taglib;

import com.obbenor.security.dv.SCEncoder;
import com.obbenor.security.dv.SCEncodingException;
import com.obbenor.sfs.helpers.SFSUserOrgListHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.yantra.yfc.log.YFCLogCategory;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class SFSIncludeCommonCodeCacheTag extends TagSupport {

	private static final long serialVersionUID = 1L;
	private static YFCLogCategory logger = YFCLogCategory.instance(SFSIncludeCommonCodeCacheTag.class);

	public int doStartTag() throws JspException {
        HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
        HttpServletResponse res = (HttpServletResponse)pageContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(req,res);
		String orgCode = SFSUserOrgListHelper.getSelectedOrganizationCode(uiContext);

		// A null organization code throws at this trim before any output; surrounding spaces are
		// removed so they never reach the encoded file name.
		orgCode = orgCode.trim();
		
	    try {
	    	// Example: session id S1 and encoded org code C1 give
	    	// includeCodeCache/commoncodecache_S1C1.js, so each session and organization pair gets
	    	// its own script name.
	    	String fileName = "includeCodeCache/commoncodecache_"+pageContext.getSession().getId()+ SCEncoder.getEncoder().encodeForURL(orgCode) +".js";
			fileName = SCUIUtils.addAdditionalParams(req.getContextPath() +  SCUIUtils.makeCacheableAndLocalizabel(fileName, false, "always", uiContext), req);
			JspWriter out = pageContext.getOut();
			out.print("<script type=\"text/javascript\" src=\"");
	        out.print(fileName);
	        out.println("\"></script>");

		} catch(IOException e) {
			logger.error("SFSIncludeCommonCodeCacheTag: IOException has occurred.");
			logger.error("SFSIncludeCommonCodeCacheTag: Throwing Exception");
			throw new JspException("IOException");			
		} catch (SCEncodingException e) {
			logger.error("SFSIncludeCommonCodeCacheTag: SCEncodingException has occurred.");
			logger.error("SFSIncludeCommonCodeCacheTag: Throwing Exception");
			throw new JspException("SCEncodingException");	
		}
		
		// Nothing in the tag body is processed, because the script element above is the tag's
		// whole output.
		return SKIP_BODY;
	}

}
