/*
 * Rewrites a mashup's output so that the order reference named SavedTreeConfig holds JSON instead
 * of XML, then hands the element to the standard output processing. It walks from Order to
 * References, converts the first matching reference and leaves its value as XML if parsing fails.
 */
package com.obbenor.sfs.quote;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sfs.core.commoncode.SFSGetConfigCommonCodeMashup;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SFSGetProposalConfigurationMashup extends SCUIXAPIMashup {
	private final YFCLogCategory logger = YFCLogCategory.instance(SFSGetConfigCommonCodeMashup.class);
	
	@Override
	public Element massageOutput(Element outEl, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		Element orderElem = SCXmlUtil.getChildElement(outEl, "Order");
		Element refElem = SCXmlUtil.getChildElement(orderElem, "References");
		Iterator<Element> refIter = SCXmlUtil.getChildren(refElem);
		while (refIter.hasNext()) {
			Element reference = refIter.next();
			// Only a reference named exactly SavedTreeConfig is converted; all other references
			// pass through unchanged.
			if (!reference.getAttribute("Name").equals("SavedTreeConfig"))
				continue;
			
			String xmlVal = reference.getAttribute("Value");
			try {
				Document docVal = YFCDocument.getDocumentFor(xmlVal).getDocument();
				String val = SCUIJSONUtils.getJSONFromXML(docVal, uiContext);
				reference.setAttribute("Value", val);
			}
			catch (YFCException e) {
				// A parse failure is only logged, so the reference keeps its original XML text and
				// the response still goes out.
				logger.error(e);
			}

			// Stops at the first match, so a later duplicate SavedTreeConfig reference keeps its
			// XML.
			break;
		}
		return super.massageOutput(outEl, mashupMetaData, uiContext);
	}

}
