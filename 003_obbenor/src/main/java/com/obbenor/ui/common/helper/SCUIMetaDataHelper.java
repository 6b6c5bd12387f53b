/*
 * Reads an XML resource from the web application's servlet context, found by path plus file name,
 * and returns its root element. getXmlData first checks the file name. Outside dev mode it serves
 * elements from a shared synchronized map keyed by the full path and calls loadData only on a
 * miss. In dev mode it reads the resource on every call.
 */
package com.obbenor.ui.common.helper;

import com.obbenor.appcommon.helper.AppcommonDataValidationHelper;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 * This helper will return back metadataxml document to its appropriate caller 
 */
public class SCUIMetaDataHelper {

	private static final YFCLogCategory log = YFCLogCategory.instance(SCUIMetaDataHelper.class);
	
	/**
	 * Shared by all callers. Keys are path + fileName strings. A null from loadData for a missing
	 * resource is stored like any other element, so later calls return null without reading again.
	 */
	private static Map MetaDataMap = Collections.synchronizedMap(new HashMap());
	
	public static Element getXmlData(SCUIContext uiContext, String path,
			String fileName) {
		// A name that isPathAFile rejects raises YFCException PLTF010 before any path is built.
		if(!AppcommonDataValidationHelper.isPathAFile(fileName)){
			YFCException ex = new YFCException("PLTF010");
			ex.setErrorDescription("Invalid File Name");
			log.error("YFCException Exception "+ex);
			throw ex;
		}
		Element elem = null;
		String sMetadataPath = path + fileName;
		
			if (!SCUIUtils.isDevMode())
			{
				if (MetaDataMap.containsKey(sMetadataPath)) {
					elem = (Element)MetaDataMap.get(sMetadataPath);
				} else {
					elem = loadData(uiContext, sMetadataPath);	
					MetaDataMap.put(sMetadataPath, elem);
				}
			}
			else
			{
				elem = loadData(uiContext, sMetadataPath);
			}
		// The element, whether cached or freshly loaded, is passed through SCXmlUtil.getCopy
		// before it is returned.
		return SCXmlUtil.getCopy(elem);
	}

	public synchronized static Element loadData(SCUIContext uiContext, String sMetadataPath) {
		Element elem = null;
		InputStream inStream = uiContext.getServletContext().getResourceAsStream(sMetadataPath);
		if (inStream == null) {
			return elem;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					inStream));
			StringBuffer xmlbuffer = new StringBuffer();
			String inputLine;
			// Lines are appended without separators, so line breaks are lost from the parsed text.
			// An IOException is logged and null is returned.
			while ((inputLine = in.readLine()) != null) {
				xmlbuffer.append(inputLine);
			}
			in.close();
			Document elemDoc = YFCDocument.getDocumentFor(xmlbuffer.toString())
					.getDocument();
			elem = elemDoc.getDocumentElement();
		} catch (IOException e) {
			log.error(e);
		}
		return elem;
	}
}
