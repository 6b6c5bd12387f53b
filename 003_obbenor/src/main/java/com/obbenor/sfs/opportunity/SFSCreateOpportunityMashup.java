package com.obbenor.sfs.opportunity;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.shared.SAASaveUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;
import com.yantra.yfc.log.YFCLogCategory;

import org.w3c.dom.Element;

/**
 * This class is for mashup of create opportunity common code commands
 */

public class SFSCreateOpportunityMashup extends SCUIXAPIMashup {

  /**
   * This handle to log activity
   */
  private static final YFCLogCategory log = YFCLogCategory
      .instance(SFSCreateOpportunityMashup.class);

  /**
   * This method is used to massage the Input XML
   * 
   * @param inputEl
   * @param mashupMetaData
   * @param uiContext
   * @return
   */
  @Override
  public Element massageInput(Element inputEl,
      SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
    // Input is passed through unchanged.
    return super.massageInput(inputEl, mashupMetaData, uiContext);

  }

  /**
   * This method is used to massage the Output XML
   * 
   * @param outputEl
   * @param mashupMetaData
   * @param uiContext
   * @return
   */
  @Override
  public Element massageOutput(Element outputEl,
      SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
    Element apiOutput = null;
    // The output must be an Opportunity element or contain one as a child. Otherwise apiOutput is
    // null and the reads below fail before the try.
    if (SCUIUtils.equals(outputEl.getNodeName(), "Opportunity")) {
      apiOutput = outputEl;
    } else {
      apiOutput = SCXmlUtil.getChildElement(outputEl, "Opportunity");
    }
    String sOrgCode = apiOutput.getAttribute("EnterpriseCode");
    String sOpportunityKey = apiOutput.getAttribute("OpportunityKey");
    String sOpportunityName = apiOutput.getAttribute("OpportunityName");
    // Errors while recording the recently modified entry are only logged, so the save result is
    // still returned.
    try {
      String sData = SAASaveUtils.getDefinitionString(
          "OPPORTUNITY", sOpportunityKey, sOrgCode,
          sOpportunityName, null);
      SAASaveUtils.updateRecentlyModified(uiContext, sData,
          "SFSSYS00001");
    } catch (Exception e) {
      log.error(e);
    }

    // Returns the original element, not the extracted Opportunity.
    return outputEl;
  }

}
