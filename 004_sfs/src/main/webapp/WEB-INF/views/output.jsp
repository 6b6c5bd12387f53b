<%@ page contentType="text/plain; charset=UTF-8" import="com.obbenor.baseutil.SCXmlUtil, org.w3c.dom.Element" %><%!
    // Writes a value that an action left for the screen: XML for an element, the text otherwise.
    static String show(Object value) {
        return value instanceof Element ? SCXmlUtil.getString((Element) value) : String.valueOf(value);
    }
%><% String outputNs = (String) request.getAttribute("outputNs"); %>result: success
<%= outputNs %>: <%= show(request.getAttribute(outputNs)) %>
<% for (String name : new String[] { "reserveInventory_Input", "changeOrderForConvertReservation_Input" }) {
       if (request.getAttribute(name) != null) { %><%= name %>: <%= show(request.getAttribute(name)) %>
<% } } %>
