/*
 * Turns the reservation list a mashup returns into a request document for cancelling those
 * inventory reservations, and sends the action to "noRecords" when the output has nothing in it.
 * massageOutput builds a ReserveItemInventoryList element and puts it on the context as
 * reserveInventory_Input. fetchActionResult picks the result from the same child-node check.
 */
package com.obbenor.sfs.core.struts.quote;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.struts.SCUIXAPIMashupAction;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;

import java.util.List;

import org.w3c.dom.Element;

public class SFSCancelInventoryReservationMashupAction extends SCUIXAPIMashupAction {
	
	
	@Override
	protected String fetchActionResult(Element inputEl,Element outputEl,SCUIContext context){
		
		// hasChildNodes counts any DOM node, whitespace text included, not only element children.
		if(outputEl.hasChildNodes()){
			return super.fetchActionResult(inputEl,outputEl,context);
			
		}else{
			return "noRecords";
		}
		
		
	}
	
	
	@Override
	protected Element massageOutput(Element outputEl, SCUIContext uiContext){
		
		if(outputEl.hasChildNodes()){
			Element preparedInput = prepareInputForInventoryCancellation(outputEl);
			uiContext.setAttribute("reserveInventory_Input",preparedInput);			
		}
		
		return super.massageOutput(outputEl,uiContext);
	}
	
	
	/**
	 * Each child of the output gives one ReserveItemInventory. ItemID and a non-void UnitOfMeasure
	 * come from its Item element, and the other fields come from the child itself, with Quantity
	 * "3" becoming QtyToBeCancelled "3". Each child is expected to hold an Item element.
	 */
	private Element prepareInputForInventoryCancellation(Element outputEl){
		
		YFCDocument doc = YFCDocument.createDocument("ReserveItemInventoryList");
		YFCElement elem = doc.getDocumentElement();
		
		List<Element> cList = SCXmlUtil.getChildrenList(outputEl);
		
		for(Element aChild : cList){
			
			Element itemElem = SCXmlUtil.getChildElement(aChild, "Item");
			
			YFCElement childElem = elem.createChild("ReserveItemInventory");
			childElem.setAttribute("ItemID", itemElem.getAttribute("ItemID"));
			if(!SCUIUtils.isVoid(itemElem.getAttribute("UnitOfMeasure"))){
				childElem.setAttribute("UnitOfMeasure", itemElem.getAttribute("UnitOfMeasure"));
			}
			
			childElem.setAttribute("OrganizationCode", aChild.getAttribute("OrganizationCode"));
			childElem.setAttribute("QtyToBeCancelled", aChild.getAttribute("Quantity"));
			childElem.setAttribute("ReservationID", aChild.getAttribute("ReservationID"));
			childElem.setAttribute("ShipNode", aChild.getAttribute("ShipNode"));			
						
		}
		
		// The returned element belongs to the newly created document, not to the mashup output's
		// document.
		return doc.getDocument().getDocumentElement();
		
	}

	

}
