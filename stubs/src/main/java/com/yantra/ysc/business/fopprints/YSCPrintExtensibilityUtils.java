/* Stand-in for the host platform's XSL security fixes: passes the document on unchanged. */
package com.yantra.ysc.business.fopprints;

import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class YSCPrintExtensibilityUtils
{
    public static YFCDocument applySecurityFixesToXsl(YFSEnvironment env, Document xsl)
    {
        return YFCDocument.getDocumentFor(xsl);
    }
}
