/*
 * Registers the sfs application and hooks SFSResourceTypeExtnPoint into the YCP_RESOURCE_TYPE_EP
 * extension point at module initialization, so its contribute method can later add the SFS
 * resource types to the resource type document.
 */
package com.obbenor.be.initializer;

import com.obbenor.be.extensions.SFSResourceTypeExtnPoint;
import com.yantra.ycp.core.YCPExtensionPointRegistry;
import com.yantra.ycp.ui.backend.YCPBackendUtils;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.mdm.YFCModuleInitializer;

public class SFSExtnInitializer implements YFCModuleInitializer {

	private static YFCLogCategory logger = YFCLogCategory
			.instance(SFSExtnInitializer.class);

	public void initialize() {
		YCPBackendUtils.registerApp("sfs", "IBM Sterling Field Sales");

		YCPExtensionPointRegistry registry = YCPExtensionPointRegistry
				.getInstance();
		registry.registerExtension("YCP_RESOURCE_TYPE_EP",
				new SFSResourceTypeExtnPoint());
	}
}
