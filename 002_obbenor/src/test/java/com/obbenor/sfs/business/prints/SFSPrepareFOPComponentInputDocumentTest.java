/*
 * Drives SFSPrepareFOPComponentInputDocument.processPrint with a Print document and checks the
 * FOPTemplate it returns. The transformation template comes from getTransformationData.xml in a
 * temporary folder named by the stub.data.dir system property. That property is cleared after each
 * test so later tests in the same JVM do not read the folder. The template's XSL must land inside
 * InputXSL, and only the first element of InputXmlData inside InputXML. Null input is refused with
 * YFS10198, and a Print without TransformationConfig fails.
 */
package com.obbenor.sfs.business.prints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.baseutil.SCXmlUtil;
import com.yantra.shared.ycp.YFSContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.util.YFCException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class SFSPrepareFOPComponentInputDocumentTest {

	/**
	 * A minimal empty stylesheet; its version attribute is what the check looks for after the
	 * round trip.
	 */
	private static final String XSL = "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\"/>";

	@TempDir
	Path data;

	@AfterEach
	void clearDataFolder() {
		System.clearProperty("stub.data.dir");
	}

	private Element print(String input) {
		return new SFSPrepareFOPComponentInputDocument()
				.processPrint(new YFSContext(), YFCDocument.getDocumentFor(input).getDocument()).getDocumentElement();
	}

	@Test
	void buildsTheTemplateXslAndTheFirstInputElement() throws Exception {
		// Quotes and less-than signs are escaped so the XSL can sit in the Template attribute as
		// text; the code must parse it back into elements for xsl:stylesheet to be found.
		Files.writeString(data.resolve("getTransformationData.xml"), "<TransformationConfigList><TransformationConfig>"
				+ "<TransformationHeaderList><TransformationHeader Template=\"" + XSL.replace("\"", "&quot;").replace("<", "&lt;")
				+ "\"/></TransformationHeaderList></TransformationConfig></TransformationConfigList>");
		System.setProperty("stub.data.dir", data.toString());

		// Two Order elements are given so the check can show that only Q1, the first, reaches
		// InputXML.
		Element out = print("<Print><TransformationConfig TemplateCode=\"P\"/>"
				+ "<InputXmlData><Order OrderNo=\"Q1\"/><Order OrderNo=\"Q2\"/></InputXmlData></Print>");

		assertEquals("FOPTemplate", out.getNodeName());
		Element xsl = SCXmlUtil.getChildElement(SCXmlUtil.getChildElement(out, "InputXSL"), "xsl:stylesheet");
		assertEquals("1.0", xsl.getAttribute("version"));
		Element xml = SCXmlUtil.getChildElement(out, "InputXML");
		assertEquals(1, SCXmlUtil.getChildrenList(xml).size());
		assertEquals("Q1", SCXmlUtil.getChildElement(xml, "Order").getAttribute("OrderNo"));
	}

	@Test
	void rejectsVoidInputAndFailsWithoutTransformationConfig() {
		YFCException e = assertThrows(YFCException.class,
				() -> new SFSPrepareFOPComponentInputDocument().processPrint(new YFSContext(), null));
		assertEquals("YFS10198", e.getErrorCode());

		// There is no TransformationConfig and no stub folder is set; any RuntimeException
		// satisfies the check.
		assertThrows(RuntimeException.class, () -> print("<Print><InputXmlData><Order/></InputXmlData></Print>"));
	}
}
