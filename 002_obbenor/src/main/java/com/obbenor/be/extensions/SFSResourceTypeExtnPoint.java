/*
 * Appends resource type definitions to the resource type document passed in through the extension
 * point. contribute casts the context to a YFCDocument and adds three ResourceType children under
 * its root: one declaring SFS_MODULE and SFS_FEATURE as child types of APPLICATION, then one entry
 * each for those two types under application code sfs. Nothing is removed or checked for
 * duplicates, so each call appends the same elements again.
 */
package com.obbenor.be.extensions;

import com.yantra.shared.ycp.YCPExtension;
import com.yantra.shared.ycp.YFSContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;

public class SFSResourceTypeExtnPoint implements YCPExtension {

	private static final YFCLogCategory log = YFCLogCategory
			.instance(SFSResourceTypeExtnPoint.class);

	/**
	 * Precondition: context must be a YFCDocument, or the cast throws ClassCastException. The
	 * document is changed in place, so the caller sees the new elements without a return value.
	 */
	public void contribute(YFSContext env, String extensionPoint,
			Object context) {
		YFCDocument resourceTypeDoc = (YFCDocument) context;
		YFCElement resourceTypesElem = resourceTypeDoc.getDocumentElement();
		/*
		 * Add the following under AllResourceTypes
		 * 
		 * <ResourceType ParentResourceType="APPLICATION">
		 * <ChildResourceType Name="SFS_MODULE"/>
		 * <ChildResourceType Name="SFS_FEATURE"/>
		 * </ResourceType>
		 */
		YFCElement parentResourceType = resourceTypesElem
				.createChild("ResourceType");
		// The two child names added here are reused as the ParentResourceType values of the two
		// entries below, so renaming one means changing it in both places.
		parentResourceType.setAttribute("ParentResourceType", "APPLICATION");
		YFCElement child1 = parentResourceType.createChild("ChildResourceType");
		child1.setAttribute("Name", "SFS_MODULE");
		YFCElement child2 = parentResourceType.createChild("ChildResourceType");
		child2.setAttribute("Name", "SFS_FEATURE");

		/*
		 * Add the following under AllResourceTypes
		 * 
		 * <ResourceType ApplicationCode="sfs" CanBeAddedToMenu="Y" IsPermissionControlled="Y" ParentResourceType="SFS_MODULE"
		 * ResourceTypeDesc="SFS_MODULE" ResourceTypePluralDesc="SFS_MODULE"/> <ResourceType ApplicationCode="sfs"
		 * CanBeAddedToMenu="Y" IsPermissionControlled="Y" ParentResourceType="SFS_FEATURE" ResourceTypeDesc="SFS_FEATURE"
		 * ResourceTypePluralDesc="SFS_FEATURE"/>
		 */
		YFCElement moduleResourceType = resourceTypesElem
				.createChild("ResourceType");
		// The module and feature entries share the same attributes; only ParentResourceType and
		// the two descriptions differ, each set to the type's own name.
		moduleResourceType.setAttribute("ApplicationCode", "sfs");
		moduleResourceType.setAttribute("CanBeAddedToMenu", "Y");
		moduleResourceType.setAttribute("IsPermissionControlled", "Y");
		moduleResourceType.setAttribute("ParentResourceType", "SFS_MODULE");
		moduleResourceType.setAttribute("ResourceTypePluralDesc", "SFS_MODULE");
		moduleResourceType.setAttribute("ResourceTypeDesc", "SFS_MODULE");

		YFCElement featureResourceType = resourceTypesElem
				.createChild("ResourceType");
		featureResourceType.setAttribute("ApplicationCode", "sfs");
		featureResourceType.setAttribute("CanBeAddedToMenu", "Y");
		featureResourceType.setAttribute("IsPermissionControlled", "Y");
		featureResourceType.setAttribute("ParentResourceType", "SFS_FEATURE");
		featureResourceType
				.setAttribute("ResourceTypePluralDesc", "SFS_FEATURE");
		featureResourceType.setAttribute("ResourceTypeDesc", "SFS_FEATURE");

		// Debug to see the output XML contributed
		if (log.isDebugEnabled())
			log.debug("---SFSResourceTypeExtnPoint \n" + resourceTypesElem);

	}
}
