/*
 * Records a modified quote in the current user's recently modified list once the modify-quote
 * mashup returns. massageInput passes the input straight to the parent. massageOutput reads the
 * enterprise code, order header key and order name from the output, builds a QUOTE definition
 * string, and stores it under application ID SFSSYS00001. Any failure is logged and the output is
 * returned unchanged.
 */
package com.obbenor.sfs.quote;

import com.obbenor.shared.SAASaveUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;
import com.yantra.yfc.log.YFCLogCategory;

import org.w3c.dom.Element;

public class SFSModifyQuoteMashup extends SCUIXAPIMashup {

	private static final YFCLogCategory log = YFCLogCategory.instance(SFSModifyQuoteMashup.class);

	@Override
	public Element massageInput(Element inputEl,
			SCUIMashupMetaData mashupMetaData,
			SCUIContext uiContext) {
		
		return super.massageInput(inputEl, mashupMetaData, uiContext);
	}
	
	@Override
	public Element massageOutput(Element outputEl,
			SCUIMashupMetaData mashupMetaData,
			SCUIContext uiContext) {
		String sOrgCode = outputEl.getAttribute("EnterpriseCode");
		String sOrderHeaderKey = outputEl.getAttribute("OrderHeaderKey");
		String sOrderName = outputEl.getAttribute("OrderName");
		try {
			// A null date makes getDefinitionString stamp the entry with the current time.
			String sData = SAASaveUtils.getDefinitionString("QUOTE", sOrderHeaderKey, sOrgCode, sOrderName,null);
			SAASaveUtils.updateRecentlyModified(uiContext, sData,"SFSSYS00001");
		} catch (Exception e) {
			// Errors are logged but not rethrown, so a failed update never affects the mashup's
			// result.
			log.error(e);
		}
		return outputEl;
	}
}
