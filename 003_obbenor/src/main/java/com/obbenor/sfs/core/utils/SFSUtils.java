package com.obbenor.sfs.core.utils;

import com.ibm.icu.util.ULocale;
import com.obbenor.ui.web.framework.context.SCUIContext;

public class SFSUtils {

	/**
	 * Returns the locale of the request in the UI context.
	 */
	public static ULocale getULocale(SCUIContext uiContext) {
		return ULocale.forLocale(uiContext.getRequest().getLocale());
	}
}
