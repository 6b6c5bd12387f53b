package com.obbenor.sfs.core.utils;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

/**
 * Keeps objects in the HTTP session under a key.
 */
public class SFSSessionUtils {

	public static void setObjInSession(HttpSession session, String key, Object obj) {
		session.setAttribute(key, obj);
	}

	/**
	 * Returns the object stored under the key, or null when there is none.
	 */
	public static Object getObjFromSession(HttpSession session, String key) {
		return session.getAttribute(key);
	}

	/**
	 * Returns a deep copy of the element, so changes to it never reach the original.
	 */
	public static Element cloneElement(Element element) {
		return (Element) element.cloneNode(true);
	}
}
