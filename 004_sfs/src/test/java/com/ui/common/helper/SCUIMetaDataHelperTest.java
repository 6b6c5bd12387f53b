package com.obbenor.ui.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.sfs.WebApp;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.yantra.yfc.util.YFCException;

import java.lang.reflect.Proxy;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class SCUIMetaDataHelperTest {

	private static SCUIContext contextOfTheWebApp() throws Exception {
		ServletContext servletContext = WebApp.context().getServletContext();
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getServletContext") ? servletContext : null);
		return new SCUIContext(request, null);
	}

	@Test
	void readsAnXmlFileOfTheWebAppAsACopy() throws Exception {
		SCUIContext uiContext = contextOfTheWebApp();
		Element first = SCUIMetaDataHelper.getXmlData(uiContext, "/WEB-INF/", "sfs.tld");
		assertEquals("taglib", first.getNodeName());
		assertNotSame(first, SCUIMetaDataHelper.getXmlData(uiContext, "/WEB-INF/", "sfs.tld"));
	}

	@Test
	void refusesAFileNameWithAPath() throws Exception {
		YFCException e = assertThrows(YFCException.class,
				() -> SCUIMetaDataHelper.getXmlData(contextOfTheWebApp(), "/", "WEB-INF/web.xml"));
		assertEquals("PLTF010", e.getErrorCode());
	}
}
