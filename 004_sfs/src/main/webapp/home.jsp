<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.sfs.helpers.SFSUserOrgListHelper" %>
<%@ taglib prefix="sfs" uri="/WEB-INF/sfs.tld" %>
<% if (session.getAttribute("CurrentUser") == null) { response.sendRedirect(request.getContextPath() + "/signin"); return; } %>
<!DOCTYPE html>
<html>
<head>
<title>Home</title>
<sfs:includeCacheRule/>
<sfs:includeCommonCodeCache/>
</head>
<body>
<h1>Home</h1>
<h2>Organizations</h2>
<pre id="userOrgList"><%= SFSUserOrgListHelper.getUserOrgListJSON(request, response) %></pre>
<h2>Selected organization</h2>
<pre id="selectedOrg"><%= SFSUserOrgListHelper.getSelectedOrgJson(request, response) %></pre>
<h2>User organization</h2>
<pre id="userOrg"><%= SFSUserOrgListHelper.getUserOrgJson(request, response) %></pre>
</body>
</html>
