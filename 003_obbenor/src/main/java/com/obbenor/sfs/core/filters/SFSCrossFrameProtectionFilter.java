/*
 * Adds framing-protection headers to each response, then hands the request to the inherited
 * doFileNotFoundSuppressedFilter together with the saved filter config. A browser whose User-Agent
 * contains neither MSIE nor Trident, or that sends no User-Agent, gets a Content-Security-Policy
 * frame-ancestors directive. Browsers that match get X-FRAME-OPTIONS, switched to ALLOW-FROM when
 * the Origin matches allowedOrigins. The init parameters option, compatibilityMode and
 * allowedOrigins override the defaults, and the value 'skip' turns off the matching headers.
 */
package com.obbenor.sfs.core.filters;

import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.woodstock.security.FileNotFoundSuppressor;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SFSCrossFrameProtectionFilter extends FileNotFoundSuppressor implements Filter{
	
	private String allowedOriginsString = null;
	private FilterConfig filterConfig = null;
	/**
	 * This is the X-FRAME-OPTIONS value when no allowed origin matches. Setting it to 'skip', in
	 * any letter case, disables both framing headers.
	 */
	private String option = "SAMEORIGIN";
	private String compatibilityMode = "IE=EmulateIE8";
	
	public void init(FilterConfig filterConfig) throws ServletException {
		// Kept for doFilter, which passes it to doFileNotFoundSuppressedFilter; destroy clears it.
		this.filterConfig = filterConfig;
		
		if (filterConfig.getInitParameter("option") != null) {
			option = filterConfig.getInitParameter("option"); 
        }
    	if (filterConfig.getInitParameter("compatibilityMode") != null) {
    		compatibilityMode = filterConfig.getInitParameter("compatibilityMode"); 
        }
    	if (filterConfig.getInitParameter("allowedOrigins") != null) {
      	   allowedOriginsString = filterConfig.getInitParameter("allowedOrigins"); 
        }
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		
		HttpServletResponse res = (HttpServletResponse)response;
		HttpServletRequest req = (HttpServletRequest)request;
		
		if(!option.equalsIgnoreCase("skip")) {
			String userAgent = req.getHeader("User-Agent");
			if (userAgent == null || !(userAgent.contains("MSIE") || userAgent.contains("Trident"))) {
				
				StringBuilder frameAncestors = new StringBuilder();
				frameAncestors.append("frame-ancestors 'self'");
				
				if (allowedOriginsString != null) {
					String[] allowedOrigins = allowedOriginsString.split(",");
					for (String allowedOrigin: allowedOrigins) {
						frameAncestors.append(" ").append(allowedOrigin);						
					}
				}
				
				frameAncestors.append(";");
				
				// setHeader replaces any existing values, so the response carries a single policy
				// value on either branch.
				if (!res.containsHeader("Content-Security-Policy")) {
					res.addHeader("Content-Security-Policy", frameAncestors.toString());					
				}else{
					res.setHeader("Content-Security-Policy", frameAncestors.toString());
				}
			}
			else {				
				String aOption = option;
				String origin = req.getHeader("Origin");
				// An entry starting with '*' matches the origin by suffix, an entry starting with
				// 'http' by case-insensitive equality, and other entries are ignored. The first
				// match ends the loop. With no Origin header, the configured option is sent
				// unchanged.
				if ((allowedOriginsString != null) && (!SCUIUtils.isVoid(origin))) {
					String[] allowedOrigins = allowedOriginsString.split(",");
		            for (String allowedOrigin : allowedOrigins) {
		            	allowedOrigin = allowedOrigin.trim();
		            	if (allowedOrigin.startsWith("*")) {
		            		if (origin.endsWith(allowedOrigin.substring(1))) {
		            			aOption = "ALLOW-FROM " + origin;
		            			break;
		            		}
		            	} else if (allowedOrigin.startsWith("http")) {
		            		if (origin.equalsIgnoreCase(allowedOrigin)) {
		            			aOption = "ALLOW-FROM " + origin;
		            			break;
		            		}
		            	}	
		            	
		            }
				}
				if (!res.containsHeader("X-FRAME-OPTIONS")) {
					res.addHeader("X-FRAME-OPTIONS", aOption);					
				}else{
					res.setHeader("X-FRAME-OPTIONS", aOption);
				}	
			}
			
		}
		
		// compatibilityMode defaults to 'IE=EmulateIE8' and is sent to every browser, not only
		// those detected above.
		if(!compatibilityMode.equalsIgnoreCase("skip")) {
			if (!res.containsHeader("X-UA-Compatible")) {
				res.addHeader("X-UA-Compatible",compatibilityMode);					
			}else{
				res.setHeader("X-UA-Compatible", compatibilityMode);
			}
		}
		
		doFileNotFoundSuppressedFilter(request, response, filterConfig, filterChain);
	}


	public void destroy() {
		filterConfig = null;
	}
}
