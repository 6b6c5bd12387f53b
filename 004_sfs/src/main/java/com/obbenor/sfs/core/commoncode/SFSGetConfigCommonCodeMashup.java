package com.obbenor.sfs.core.commoncode;

import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;

/**
 * Mashup for configuration common codes; it adds nothing to the base mashup.
 */
public class SFSGetConfigCommonCodeMashup extends SCUIXAPIMashup {
}
