/*
 * Checks that SCUIMetaDataHelper.getXmlData reads an XML file of the web application into a fresh
 * tree on each call, and rejects a file name that holds a path.
 */
package com.obbenor.ui.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.sfs.WebApp;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.yantra.yfc.util.YFCException;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class SCUIMetaDataHelperTest {

	@Test
	void readsAnXmlFileOfTheWebAppAsACopy() throws Exception {
		SCUIContext uiContext = WebApp.uiContext(null);
		Element first = SCUIMetaDataHelper.getXmlData(uiContext, "/WEB-INF/", "sfs.tld");
		assertEquals("taglib", first.getNodeName());
		// Two reads of the same file must return distinct Elements, not one shared tree.
		assertNotSame(first, SCUIMetaDataHelper.getXmlData(uiContext, "/WEB-INF/", "sfs.tld"));
	}

	@Test
	void refusesAFileNameWithAPath() throws Exception {
		// The slash in the file name, not the directory, must cause error PLTF010.
		YFCException e = assertThrows(YFCException.class,
				() -> SCUIMetaDataHelper.getXmlData(WebApp.uiContext(null), "/", "WEB-INF/web.xml"));
		assertEquals("PLTF010", e.getErrorCode());
	}
}
