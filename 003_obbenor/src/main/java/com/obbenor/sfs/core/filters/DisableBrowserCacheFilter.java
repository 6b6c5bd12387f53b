package com.obbenor.sfs.core.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class DisableBrowserCacheFilter implements Filter {
	
	/**
	 * Defaults to true, so the headers are added when the parameter is absent.
	 */
	private boolean disableBrowserCache = true;
	
	public void destroy() {
		
	}

	public void doFilter(ServletRequest request, ServletResponse response,FilterChain filterChain) throws IOException, ServletException { 
		// When this is disabled, the chain runs with the response left untouched.
		if (!disableBrowserCache) {
			filterChain.doFilter(request, response);
			return;
		}
		((HttpServletResponse)response).setHeader("PRAGMA", "no-cache");
		((HttpServletResponse)response).setHeader("CACHE-CONTROL", "no-cache");
		filterChain.doFilter(request, response);
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		if (filterConfig.getInitParameter("disableBrowserCache") != null) {
    	   String browserCacheString = filterConfig.getInitParameter("disableBrowserCache"); 
    	   // new Boolean(String) is true only for 'true' in any letter case, so any other value,
    	   // such as 'yes' or '1', disables the headers.
    	   disableBrowserCache = new Boolean(browserCacheString);
        }
			
	}
}
