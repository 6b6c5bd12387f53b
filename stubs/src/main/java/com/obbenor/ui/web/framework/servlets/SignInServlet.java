/* Stand-in for the host platform's sign-in: signs the login id of the request parameter "loginid" in
 * with no password check. The user is read through the back-end stand-in as the User with that Loginid
 * in the answer of API getUserList: its Organization child is the user's organization, its AccessOrgList
 * the organizations the user may switch to. The session then holds what the code reads: CurrentUser and
 * CurrentOrganization (YFCElement), SFSUserOrgElem, SFSUserAccessOrgList and SFSSelectedOrganization (DOM
 * Element) and the login id. Without a login id it shows a sign-in form; an unknown user gets 403. */
package com.obbenor.ui.web.framework.servlets;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.ui.backend.util.APIManager;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

public class SignInServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        String loginId = request.getParameter("loginid");
        if (loginId == null || loginId.isEmpty())
        {
            response.setContentType("text/html");
            response.getWriter().println("<form method=\"post\">Login id: <input name=\"loginid\"/> <button>Sign in</button></form>");
            return;
        }
        Element input = SCXmlUtil.createDocument("User").getDocumentElement();
        input.setAttribute("Loginid", loginId);
        Element user = null;
        Element users = APIManager.invoke("getUserList", input);
        for (Element candidate : SCXmlUtil.getChildren(users, "User"))
        {
            if (loginId.equals(candidate.getAttribute("Loginid")))
                user = SCXmlUtil.getCopy(candidate);
        }
        if (user == null)
        {
            response.sendError(HttpServletResponse.SC_FORBIDDEN, "Unknown user " + loginId);
            return;
        }
        request.getSession().invalidate();
        HttpSession session = request.getSession(true);
        Element organization = SCXmlUtil.getCopy(SCXmlUtil.getChildElement(user, "Organization"));
        session.setAttribute(SCUIContext.LOGIN_ID, loginId);
        session.setAttribute("CurrentUser", YFCDocument.getDocumentFor(user.getOwnerDocument()).getDocumentElement());
        session.setAttribute("CurrentOrganization", YFCDocument.getDocumentFor(organization.getOwnerDocument()).getDocumentElement());
        session.setAttribute("SFSUserOrgElem", organization);
        session.setAttribute("SFSUserAccessOrgList", SCXmlUtil.getCopy(SCXmlUtil.getChildElement(user, "AccessOrgList")));
        session.setAttribute("SFSSelectedOrganization", organization);
        response.sendRedirect(request.getContextPath() + "/home.jsp");
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        doGet(request, response);
    }
}
