/* Stand-in for the host platform's filter base: passes the request down the chain and answers a
 * FileNotFoundException with 404 instead of an error page. */
package com.obbenor.woodstock.security;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class FileNotFoundSuppressor
{
    protected void doFileNotFoundSuppressedFilter(ServletRequest request, ServletResponse response, FilterConfig config,
            FilterChain chain) throws ServletException, IOException
    {
        try
        {
            chain.doFilter(request, response);
        }
        catch (FileNotFoundException e)
        {
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }
}
