/*
 * Invokes the getProposalConfiguration mashup directly with the UI context of login sales and
 * checks the References of the returned order. The value of the SavedTreeConfig reference, escaped
 * XML in the answer, must come back as JSON. Other references must keep their XML text.
 */
package com.obbenor.sfs.quote;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sfs.WebApp;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class SFSGetProposalConfigurationMashupTest {

	@Test
	void theSavedTreeConfigValueTurnsToJson() throws Exception {
		WebApp.answer("getOrderList", "<OrderList><Order><References>"
				+ "<Reference Name=\"Other\" Value=\"&lt;A/&gt;\"/>"
				+ "<Reference Name=\"SavedTreeConfig\" Value=\"&lt;Tree&gt;&lt;Node Id=&quot;1&quot;/&gt;&lt;/Tree&gt;\"/>"
				+ "</References></Order></OrderList>");

		Element out = (Element) SCUIMashupHelper.invokeMashup("getProposalConfiguration", null, WebApp.uiContext("sales"));
		// Removed right after the call and before the checks, so a failed assertion leaves no
		// answer behind for other tests.
		WebApp.answer("getOrderList", null);

		List<Element> refs = SCXmlUtil.getChildrenList(SCXmlUtil.getChildElement(SCXmlUtil.getChildElement(out, "Order"), "References"));
		assertEquals("<A/>", refs.get(0).getAttribute("Value"));
		assertEquals("{\"Tree\":{\"Node\":{\"Id\":\"1\"}}}", refs.get(1).getAttribute("Value"));
	}
}
