<%@ page contentType="text/plain; charset=UTF-8" %>result: <%= request.getParameter("result") %>
<% if (request.getAttribute("SCUI_EXCEPTION_ATTR") != null) { %>error: <%= ((Exception) request.getAttribute("SCUI_EXCEPTION_ATTR")).getMessage() %>
<% } %>
