package com.obbenor.sfs.business.prints;

import com.yantra.pca.saa.servicecomps.SAAGetQuoteProposalTemplates;
import com.yantra.shared.ycp.YFSContext;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.ysc.business.fopprints.YSCPrintExtensibilityUtils;
import com.yantra.ysc.util.YSCApiUtils;

import org.w3c.dom.Document;

/**
 * 
 ******************************************************************************** 
 * <h3>Class Description: </h3>
 * This class will read the input document and invokes getTransformationData to
 * identify the client XSL
 * 
 * <ul>
 * <li>By using SAAGetQuoteProposalTemplates xmlProcessObj = new
 * SAAGetQuoteProposalTemplates();
 * <li>call generateProposal method by passing environment variables to
 * transform input Xml
 * <li>return the XSL and the transformed XML in a FOPTemplate document
 * </ul>
 * 
 */

public class SFSPrepareFOPComponentInputDocument {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2011.";
	private static YFCLogCategory logger = YFCLogCategory
			.instance(SFSPrepareFOPComponentInputDocument.class.getName());
	SAAGetQuoteProposalTemplates xmlProcessObj = new SAAGetQuoteProposalTemplates();

	/**
	 * Builds the FOPTemplate document holding the template XSL and the
	 * processed input XML.
	 */
	public Document processPrint(YFSEnvironment env, Document inDoc) {
		logger.beginTimer("processPrint");

		// Void input is rejected before any parsing.
		if (YFCObject.isVoid(inDoc)) {
			throw new YFCException("YFS10198");
		}

		YFCElement input = YFCDocument.getDocumentFor(inDoc).getDocumentElement();

		YFCElement output = YFCDocument.createDocument("FOPTemplate")
				.getDocumentElement();

		YFCDocument templateXSLsafe = null;
		YFCDocument templateXSL = null;
		YFCDocument getTransDataOutputDoc = null;

		try {
			/*
			 * creation of input document for getTransformationData
			 * (InputDoc->TransformationConfig element of getTransDataIP)
			 */
			YFCElement inputParameterElem = input
					.getChildElement("TransformationConfig");
			// Copying through toString gives the API its own document. If TransformationConfig is
			// absent, this throws, and the catch below logs it and passes it on.
			YFCDocument inputTemplate = YFCDocument.getDocumentFor(inputParameterElem.toString());

			/*
			 * creation of output template for getTransformationData API
			 */
			Document outputTemplate = getTemplateForTransData();
			YFSContext ctx = (YFSContext) env;
			// The template must be set before invokeAPI so the output is shaped by
			// getTemplateForTransData.
			ctx.setApiTemplate("getTransformationData",
					outputTemplate);

			/*
			 * invoke getTransformationData API and set it as Output
			 */
			getTransDataOutputDoc = YSCApiUtils.invokeAPI(env,
					"getTransformationData", inputTemplate, false);
			
			// This YFCException is logged by the handler below and reaches the caller.
			if (YFCObject.isVoid(getTransDataOutputDoc)) {
				throw new YFCException("YSC91B_003");
			}

			YFCElement getTransDataElem = getTransDataOutputDoc.getDocumentElement();
			/*
			 * Parsing the output document for getting the template XSL. Only
			 * the first TransformationHeader element is read.
			 */
			String templateXSLString = getTransDataElem
					.getChildElement("TransformationConfig")
					.getChildElement("TransformationHeaderList")
					.getChildElement("TransformationHeader").getAttribute(
							"Template");

			// converting the string objects to document to apply XSLT filters
			templateXSLsafe = YFCDocument.getDocumentFor(templateXSLString);

			/*
			 * using YSCPrintExtensibilityUtils to apply the security fixes
			 * to the XSL
			 */
			templateXSL = YSCPrintExtensibilityUtils.applySecurityFixesToXsl(env,
					templateXSLsafe.getDocument());

			YFCElement templateXMLelem = input.getChildElement("InputXmlData");

			// Only the first child element of InputXmlData is processed; later siblings are
			// ignored.
			YFCElement xmlElem = templateXMLelem.getFirstChildElement();

			// Processing the input XML through generateProposal
			Document xmldoc = xmlProcessObj.generateProposal(env,
					YFCDocument.getDocumentFor(xmlElem.toString()).getDocument());

			// creating the output document
			YFCElement xslElement = output.createChild("InputXSL");
			// InputXSL is always created before InputXML, so this is the child order in the
			// result.
			YFCElement xmlElement = output.createChild("InputXML");

			// Importing the XSL
			xslElement.importNode(templateXSL.getDocumentElement());

			// Importing the XML processed by generateProposal
			xmlElement.importNode(YFCDocument.getDocumentFor(xmldoc).getDocumentElement());

		} catch (Exception ex) {
			// Any failure is logged and passed on, so the caller never gets an empty or partial
			// FOPTemplate.
			logger.error("error in template data" + ex);
			throw ex;
		} finally {
			logger.endTimer("End of Process Print API");
		}
		return output.getOwnerDocument().getDocument();
	}

	/**
	 * This method will create the output template for getTransformationData
	 */
	public Document getTemplateForTransData() {
		// Names the elements and attributes that getTransformationData returns. The header path
		// walked in processPrint depends on this structure.
		String templateTransData = "<TransformationConfig DocumentType=\"\""
				+ " TemplateCode=\"\">"
				+ "<TransformationHeaderList>"
				+ "<TransformationHeader OrganizationCode=\"\""
				+ " TemplateName=\"\">"
				+ "<TransformationTemplateList>"
				+ "<TransformationTemplate Localecode=\"\""
				+ " Template=\"\" />"
				+ "</TransformationTemplateList>"
				+ "</TransformationHeader>"
				+ "</TransformationHeaderList>"
				+ "</TransformationConfig>";
		
		return YFCDocument.getDocumentFor(templateTransData).getDocument();
	}
}
