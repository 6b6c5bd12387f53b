/*
 * Writes a script element into the JSP page that loads a rule cache script for the current session
 * and the user's selected organization. The file name joins a fixed prefix, the session id and the
 * trimmed, URL-encoded organization code. The UI utilities then make that name cacheable and
 * localizable, prefix the context path and append request parameters. Write and encoding failures
 * are logged and rethrown as JspException, and the tag never evaluates its body.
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

public class SFSIncludeCacheRuleTag extends TagSupport {

	private static final long serialVersionUID = 1L;
	private static YFCLogCategory logger = YFCLogCategory.instance(SFSIncludeCacheRuleTag.class);

	public int doStartTag() throws JspException {
        HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
        HttpServletResponse res = (HttpServletResponse)pageContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(req,res);
		String orgCode = SFSUserOrgListHelper.getSelectedOrganizationCode(uiContext);

		// Trimming before encoding keeps stray spaces out of the file name; a null organization
		// code throws here, before anything is written.
		orgCode = orgCode.trim();
		
	    try {
			// Example: session id S1 and encoded org code C1 give
			// includeRuleCache/rulecache_S1C1.js, because no separator is placed between the two
			// parts.
			String fileName = "includeRuleCache/rulecache_"+pageContext.getSession().getId()+ SCEncoder.getEncoder().encodeForURL(orgCode) +".js";
			fileName = SCUIUtils.addAdditionalParams(req.getContextPath() +  SCUIUtils.makeCacheableAndLocalizabel(fileName, false, "always",uiContext), req);
		    JspWriter out = pageContext.getOut();
			out.print("<script type=\"text/javascript\" src=\"");
	        out.print(fileName);
	        out.println("\"></script>");

		} catch (IOException e) {
			logger.error("SFSIncludeCacheRuleTag: IOException has occurred.");
			logger.error("SFSIncludeCacheRuleTag: Throwing Exception");
			throw new JspException("IOException");			
		} catch (SCEncodingException e) {
			logger.error("SFSIncludeCacheRuleTag: SCEncodingException has occurred.");
			logger.error("SFSIncludeCacheRuleTag: Throwing Exception");
			throw new JspException("SCEncodingException");	
		}
		
		// The tag writes all its output itself, so any body content is skipped.
		return SKIP_BODY;
	}

}
