/*
 * Runs SFSExtnInitializer.initialize and then checks its effects through the platform registries.
 * The sfs app must be registered with a non-empty entry. Every extension registered for
 * YCP_RESOURCE_TYPE_EP, asked to contribute to an empty AllResourceTypes document, must together
 * add three ResourceType elements. The first hangs under APPLICATION and lists SFS_MODULE and
 * SFS_FEATURE as child types; the other two describe those two types.
 */
package com.obbenor.be.initializer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obbenor.baseutil.SCXmlUtil;
import com.yantra.shared.ycp.YCPExtension;
import com.yantra.shared.ycp.YFSContext;
import com.yantra.ycp.core.YCPExtensionPointRegistry;
import com.yantra.ycp.ui.backend.YCPBackendUtils;
import com.yantra.yfc.dom.YFCDocument;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class SFSExtnInitializerTest {

	@Test
	void initializeRegistersTheAppAndAnExtensionThatAddsTheThreeResourceTypes() {
		new SFSExtnInitializer().initialize();
		YFCDocument doc = YFCDocument.createDocument("AllResourceTypes");
		// Every extension on the point is called, so one registered by other code in the same JVM
		// would also add elements and change the expected count of three.
		for (YCPExtension extension : YCPExtensionPointRegistry.getInstance().getExtensions("YCP_RESOURCE_TYPE_EP")) {
			extension.contribute(new YFSContext(), "YCP_RESOURCE_TYPE_EP", doc);
		}

		assertFalse(YCPBackendUtils.getRegisteredApps().get("sfs").isEmpty());
		List<Element> types = SCXmlUtil.getChildren(doc.getDocument().getDocumentElement(), "ResourceType");
		assertEquals(3, types.size());
		assertEquals("APPLICATION", types.get(0).getAttribute("ParentResourceType"));
		List<Element> children = SCXmlUtil.getChildren(types.get(0), "ChildResourceType");
		assertEquals("SFS_MODULE", children.get(0).getAttribute("Name"));
		assertEquals("SFS_FEATURE", children.get(1).getAttribute("Name"));
		// Index 1 must be SFS_MODULE and index 2 SFS_FEATURE; each names that same type as its
		// parent and uses it as singular and plural description.
		for (int i = 1; i < 3; i++) {
			String parent = i == 1 ? "SFS_MODULE" : "SFS_FEATURE";
			Element type = types.get(i);
			assertEquals("sfs", type.getAttribute("ApplicationCode"));
			assertEquals("Y", type.getAttribute("CanBeAddedToMenu"));
			assertEquals("Y", type.getAttribute("IsPermissionControlled"));
			assertEquals(parent, type.getAttribute("ParentResourceType"));
			assertEquals(parent, type.getAttribute("ResourceTypeDesc"));
			assertEquals(parent, type.getAttribute("ResourceTypePluralDesc"));
		}
	}
}
