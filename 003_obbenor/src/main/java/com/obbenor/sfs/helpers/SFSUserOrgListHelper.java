/*
 * Reads organization data that other code has stored in the HTTP session and returns it as DOM
 * elements, JSON strings or organization codes. Each lookup goes through
 * SFSSessionUtils.getObjFromSession on the session of an SCUIContext, using fixed keys for the
 * access list, the selected organization, the current organization and the user organization
 * element. Overloads that take a request and response first build the context with
 * SCUIContextHelper. The JSON variants convert the element with SCUIJSONUtils and return null when
 * no element is found.
 */
package com.obbenor.sfs.helpers;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sfs.core.utils.SFSSessionUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

public class SFSUserOrgListHelper {
	private static YFCLogCategory logger = YFCLogCategory
			.instance(SFSUserOrgListHelper.class);
	
	public static String getUserOrgListJSON(HttpServletRequest request,
			HttpServletResponse response) {
		SCUIContext uiContext = SCUIContextHelper
				.getUIContext(request, response);
		Element userOrgList = getUserOrgList(request, response);
		if (userOrgList != null) {
			return SCUIJSONUtils.getJSONFromXML(userOrgList, uiContext);
		}
		return null;
	}

	public static Element getUserOrgList(HttpServletRequest request,
			HttpServletResponse response) {
		SCUIContext uiContext = SCUIContextHelper
				.getUIContext(request, response);
		// The cast assumes that the attribute under this key is a DOM Element listing the
		// organizations the user may access as Organization children.
		Element userOrgList = (Element) SFSSessionUtils.getObjFromSession(
				uiContext.getSession(), "SFSUserAccessOrgList");
		return userOrgList;
	}

	public static Element getUserOrgList(SCUIContext uiContext) {
		Element userOrgList = (Element) SFSSessionUtils.getObjFromSession(
				uiContext.getSession(), "SFSUserAccessOrgList");
		return userOrgList;
	}

	public static String getSelectedOrgJson(HttpServletRequest request,
			HttpServletResponse response) {
		SCUIContext uiContext = SCUIContextHelper
				.getUIContext(request, response);
		Element selectedOrg = getSelectedOrg(uiContext);
		if (selectedOrg != null) {
			return SCUIJSONUtils.getJSONFromXML(selectedOrg, uiContext);
		}
		return null;
	}

	public static String getUserOrgJson(HttpServletRequest request,
			HttpServletResponse response) {
		SCUIContext uiContext = SCUIContextHelper
				.getUIContext(request, response);
		Element userOrg = getUserOrganization(uiContext);
		if (userOrg != null) {
			return SCUIJSONUtils.getJSONFromXML(userOrg, uiContext);
		}
		return null;
	}

	public static Element getSelectedOrg(HttpServletRequest request,
			HttpServletResponse response) {
		SCUIContext uiContext = SCUIContextHelper
				.getUIContext(request, response);
		return getSelectedOrg(uiContext);
	}

	public static Element getSelectedOrg(SCUIContext uiContext) {
		Element selectedOrgElement = (Element) SFSSessionUtils
				.getObjFromSession(uiContext.getSession(),
						"SFSSelectedOrganization");
		return selectedOrgElement;
	}

	/**
	 * Synchronized on the class, so concurrent calls run one at a time. When the list is present
	 * it is cloned before reading, and the result is true only for two or more Organization
	 * children; one or zero gives false.
	 */
	public static synchronized boolean isMultipleAccessOrgList(
			SCUIContext uiContext) {
		Element orgListElem = getUserOrgList(uiContext);
		if (null != orgListElem) {
			orgListElem = SFSSessionUtils.cloneElement(orgListElem);
		}

		ArrayList<Element> orgList = SCXmlUtil.getChildren(orgListElem,
				"Organization");
		if (orgList.size() > 1) {
			return true;
		} else {
			return false;
		}
	}

	public static Element getUserOrganization(SCUIContext uiContext) {
		HttpSession session = uiContext.getSession();
		// Unlike the other keys, this one holds a YFCElement. The method returns the root element
		// of its underlying DOM document, which is the stored element only when that element is
		// the document's root.
		YFCElement userOrganization = (YFCElement) SFSSessionUtils
				.getObjFromSession(session, "CurrentOrganization");
		if (userOrganization != null) {
			return userOrganization.getOwnerDocument()
					.getDocument().getDocumentElement();
		} else
			return null;
	}
	
	public static Element getSFSUserOrganizationElemnt(SCUIContext uiContext) {
		HttpSession session = uiContext.getSession();
		// Reads a separate session key from CurrentOrganization, so the two may hold different
		// elements.
		Element userOrganization = (Element) SFSSessionUtils
				.getObjFromSession(session, "SFSUserOrgElem");
		return userOrganization;
	}
	
	/**@description logic for getting the user organization code
	 * @param uiContext
	 * @return String - user organization code
	 */
	public static String getUserOrganizationCode(SCUIContext uiContext){
		// Takes the code from the document root found by getUserOrganization; DOM getAttribute
		// returns an empty string, not null, when OrganizationCode is missing.
		Element userOrgElement = getUserOrganization(uiContext);
		if(!SCUIUtils.isVoid(userOrgElement)){
			return userOrgElement.getAttribute("OrganizationCode");
		}
		else{
			return null;
		}
	}
	
	
	
	/**@description logic for getting the selected organization code
	 * @param uiContext
	 * @return String - selected organization code
	 */
	public static String getSelectedOrganizationCode(SCUIContext uiContext){
		// Same as getUserOrganizationCode, but reads the element stored under
		// SFSSelectedOrganization.
		Element selectedOrgElement = getSelectedOrg(uiContext);
		if(!SCUIUtils.isVoid(selectedOrgElement)){
			return selectedOrgElement.getAttribute("OrganizationCode");
		}
		else{
			return null;
		}
	}
	/**
	 * @description logic for getting the selected orgelement from org code
	 * @param uiContext
	 * @param orgCode
	 * @return
	 */
	public static Element getOrganizationElemFromCode(SCUIContext uiContext, String orgCode){
		Element orgListElem = getUserOrgList(uiContext);
		ArrayList<Element> orgList = SCXmlUtil.getChildren(orgListElem, "Organization");
		Element selectedOrgElem = null;
		String organizationCode;
		// Scans every Organization child without stopping, so when codes repeat the last match
		// wins. For example, children with codes A, B, A and an orgCode of A return the third
		// child. No match leaves the result null.
		if(!SCUIUtils.isVoid(orgList)){		
			int length = orgList.size();
			Element orgElem;
			for(int i =0; i<length; i++){
				orgElem = orgList.get(i);
				organizationCode = orgElem.getAttribute("OrganizationCode");
				if(SCUIUtils.equals(organizationCode, orgCode)){
					selectedOrgElem = orgElem;
				}
			}
		}
		return selectedOrgElem;
	}
}
