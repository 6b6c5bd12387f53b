/* Stand-in for the host platform's UI context: the request, response and session of one call.
 * Attributes are request scoped, the local session is the HTTP session, and the security context
 * gives the login id that the sign-in stored in the session. */
package com.obbenor.ui.web.framework.context;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SCUIContext
{
    /** The session key under which the sign-in keeps the login id. */
    public static final String LOGIN_ID = "LoginId";

    private final HttpServletRequest request;
    private final HttpServletResponse response;

    public SCUIContext(HttpServletRequest request, HttpServletResponse response)
    {
        this.request = request;
        this.response = response;
    }

    public static class SecurityContext
    {
        private final String loginId;

        SecurityContext(String loginId)
        {
            this.loginId = loginId;
        }

        public String getLoginId()
        {
            return loginId;
        }
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public HttpServletResponse getResponse()
    {
        return response;
    }

    public HttpSession getSession()
    {
        return request.getSession();
    }

    public HttpSession getLocalSession()
    {
        return request.getSession();
    }

    public ServletContext getServletContext()
    {
        return request.getServletContext();
    }

    public SecurityContext getSecurityContext()
    {
        return new SecurityContext((String) getSession().getAttribute(LOGIN_ID));
    }

    public Object getAttribute(String name)
    {
        return request.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        request.setAttribute(name, value);
    }

    public void replaceAttribute(String name, Object value)
    {
        request.setAttribute(name, value);
    }
}
