/* Stand-in for the host platform's proposal generator: passes the document on unchanged. */
package com.yantra.pca.saa.servicecomps;

import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class SAAGetQuoteProposalTemplates
{
    public Document generateProposal(YFSEnvironment env, Document input)
    {
        return input;
    }
}
