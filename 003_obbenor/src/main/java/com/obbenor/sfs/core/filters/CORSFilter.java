/*
 * Adds CORS response headers when a request carries an Origin header that matches the configured
 * origins and whose method is allowed, and answers OPTIONS preflight requests itself with status
 * 200 without calling the rest of the chain. init copies the optional init parameters into string
 * fields once. doFilter reads those fields on every request, and the private helpers split the
 * comma-separated lists again each time. A null field means the parameter was absent and selects a
 * default: any origin, any method, echoing the requested headers, or credentials "true".
 */
package com.obbenor.sfs.core.filters;

import com.yantra.yfc.log.YFCLogCategory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Adds the Access-Control response headers for allowed origins and answers preflight (OPTIONS) requests.
 * ALL THE ITEMS ARE configurable through the filter init parameters in web.xml.
 *
 */
public class CORSFilter implements Filter {
      /**
       * Each field stays null unless init finds the matching init parameter. An empty configured
       * value is not treated like an absent one: an empty allowedOrigins or allowedMethods splits
       * to a single empty entry that matches nothing.
       */
      private String allowedOriginsString = null;
      private String allowedMethodsString = null;
      private String allowedHeadersString = null;
      private String exposeHeadersString = null;
      private String allowCredentialsString = null;
      private String maxAgeString = null;
	
    private static YFCLogCategory logger = YFCLogCategory.instance(CORSFilter.class);
    private static final String ALLOW_CREDENTIALS_DEFAULT_VALUE = "true";
    private static final String ALLOW_METHODS_DEFAULT_VALUE = "GET, HEAD, POST, OPTIONS, PUT, DELETE";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    	if (filterConfig.getInitParameter("allowedOrigins") != null) {
      	  allowedOriginsString = filterConfig.getInitParameter("allowedOrigins"); 
        }
    	if (filterConfig.getInitParameter("allowedMethods") != null) {
      	  allowedMethodsString = filterConfig.getInitParameter("allowedMethods"); 
        }
    	if (filterConfig.getInitParameter("allowedHeaders") != null) {
      	  allowedHeadersString = filterConfig.getInitParameter("allowedHeaders"); 
        }
    	if (filterConfig.getInitParameter("exposeHeaders") != null) {
      	  exposeHeadersString = filterConfig.getInitParameter("exposeHeaders"); 
        }
    	if (filterConfig.getInitParameter("allowCredentials") != null) {
      	  allowCredentialsString = filterConfig.getInitParameter("allowCredentials"); 
        }
    	if (filterConfig.getInitParameter("maxAge") != null) {
      	  maxAgeString = filterConfig.getInitParameter("maxAge"); 
        }
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
                         FilterChain filterChain) throws IOException, ServletException {
        if (logger.isDebugEnabled()) {
        	logger.debug("Adding Access Control Response Headers");
        }
        if (logger.isTimerEnabled()) {
        	logger.beginTimer("CORSFilter:: doFilter");
        }

        HttpServletResponse response = (HttpServletResponse) servletResponse;
        HttpServletRequest request = (HttpServletRequest) servletRequest;

        // Get origin from request headers (http://example.com, http://localhost:8888 etc.)
        String requestOrigin = request.getHeader("Origin");

        // Headers are added only when all three conditions hold. An OPTIONS request skips the
        // method check, so a preflight is answered for any allowed origin whatever allowedMethods
        // says. Requests that fail any check still go down the chain, just without CORS headers.
        if ((requestOrigin != null)
            && (isRequestOriginAllowed(requestOrigin))
            && (isPreflightRequest(request) || isRequestMethodAllowed(request.getMethod()))) {
            // The request's own origin is echoed back rather than '*', and this also happens when
            // every origin is allowed.
            response.setHeader("Access-Control-Allow-Origin", requestOrigin);
            
            // Allow-Credentials is sent only when an explicit origin list is configured. With
            // allowedOrigins null or '*' it is left out.
            if (!isAnyOriginAllowed()) {
                response.setHeader("Access-Control-Allow-Credentials",
                		  allowCredentialsString != null ? allowCredentialsString : ALLOW_CREDENTIALS_DEFAULT_VALUE);
            }

            if (isPreflightRequest(request)) {
                String requestAccessControlRequestHeaders =
                        request.getHeader("Access-Control-Request-Headers");
                // Allow-Headers is sent only if the browser asked for headers. When allowedHeaders
                // is not configured, the requested list is echoed back unchanged.
                if (null != requestAccessControlRequestHeaders
                    && !requestAccessControlRequestHeaders.equals("")) {
                    response.setHeader("Access-Control-Allow-Headers",
                                       allowedHeadersString != null ? allowedHeadersString:requestAccessControlRequestHeaders);
                }

                String requestAccessControlRequestMethods =
                        request.getHeader("Access-Control-Request-Method");
                // The reply is the configured list or the built-in default, never just the single
                // method the browser requested.
                if (null != requestAccessControlRequestMethods
                    && !requestAccessControlRequestMethods.equals("")) {
                    response.setHeader("Access-Control-Allow-Methods",
                                       allowedMethodsString != null ? allowedMethodsString:ALLOW_METHODS_DEFAULT_VALUE);
                }
                if (maxAgeString != null && !maxAgeString.isEmpty()) {
                    response.setHeader("Access-Control-Max-Age",maxAgeString);
                }

                // A preflight that passed the checks ends here with 200 and never reaches
                // filterChain, so the target resource does not see it.
                response.setStatus(HttpServletResponse.SC_OK);
                return;
            } else if (exposeHeadersString != null && !exposeHeadersString.isEmpty()) {
                response.setHeader("Access-Control-Expose-Headers", exposeHeadersString);
            }
        }
        filterChain.doFilter(servletRequest, servletResponse);
        if (logger.isTimerEnabled()) {
        	logger.endTimer("CORSFilter:: doFilter");
        }
    }

    /**
     * Each trimmed entry is compared exactly and case-sensitively. For example, 'GET, POST' splits
     * to 'GET' and ' POST', which trims to 'POST', so 'POST' passes while 'post' and 'PUT' fail. A
     * null list allows every method.
     */
    private boolean isRequestMethodAllowed(String requestMethod) {
    	if (allowedMethodsString == null) {
    		return true;
    	}
        String[] allowedMethods = allowedMethodsString.split(",");        
        for (String allowedMethod : allowedMethods) {
        	allowedMethod = allowedMethod.trim();
            if (requestMethod.equals(allowedMethod)) {
                return true;
            }
        }
        return false;
    }

    private boolean isAnyOriginAllowed() {
        // Any origin is allowed when the setting is null or trims to '*'.
        return allowedOriginsString == null || allowedOriginsString.trim().equals("*");
    }

    private boolean isRequestOriginAllowed(String requestOrigin) {
    	if (isAnyOriginAllowed()) {
    		return true;
    	}
        // An entry starting with '*' is a case-sensitive suffix match: '*.example.com' drops the
        // star and accepts any origin ending in '.example.com'. An entry starting with 'http' must
        // equal the origin, ignoring case. Any other entry never matches.
        String[] allowedOrigins = allowedOriginsString.split(",");
        for (String allowedOrigin : allowedOrigins) {
        	allowedOrigin = allowedOrigin.trim();
        	if (allowedOrigin.startsWith("*")) {
        		if (requestOrigin.endsWith(allowedOrigin.substring(1))) {
        			return true;
        		}
        	} else if (allowedOrigin.startsWith("http")) {
        		if (requestOrigin.equalsIgnoreCase(allowedOrigin)) {
        			return true;
        		}
        	}	
        	
        }
        return false;
    }

    private boolean isPreflightRequest(HttpServletRequest request) {
        // A request counts as a preflight only when its method is exactly 'OPTIONS'; the
        // Access-Control-Request-Method header plays no part in that decision.
        return request.getMethod().equals("OPTIONS");
    }

    @Override
    public void destroy() {

    }
}
