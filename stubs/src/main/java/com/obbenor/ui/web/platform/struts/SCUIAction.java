/* Stand-in for the host platform's Struts action base: builds the UI context from the Struts servlet
 * context and calls onExecute. Every parameter name is acceptable here. */
package com.obbenor.ui.web.platform.struts;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.interceptor.ParameterNameAware;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public abstract class SCUIAction extends ActionSupport implements ParameterNameAware
{
    private static final long serialVersionUID = 1L;

    @Override
    public String execute()
    {
        return onExecute(SCUIContextHelper.getUIContext(ServletActionContext.getRequest(), getServletResponse()));
    }

    protected abstract String onExecute(SCUIContext uiContext);

    @Override
    public boolean acceptableParameterName(String parameterName)
    {
        return true;
    }

    protected HttpServletResponse getServletResponse()
    {
        return ServletActionContext.getResponse();
    }
}
