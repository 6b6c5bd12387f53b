/*
 * Matches inventory reservation records returned by the mashup to the lines of the order just
 * converted, then calls two follow-up mashups. `massageOutput` fetches the order details and
 * passes them, with the reservations, to `prepareInputForChangeOrderAndReserveInventoryList`. That
 * method groups unexpired records into a map keyed by "ItemID:UnitOfMeasure" and then by quantity
 * string. Each order line, in document order, takes records out of that shared map. Whatever is
 * left, including reduced remainders, becomes the `ReserveItemInventoryList` input, so the line
 * matching must finish before that list is built.
 */
package com.obbenor.sfs.core.struts.quote;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.struts.SCUIXAPIMashupAction;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.util.YFCDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Post-processing action; the mashup output it receives is the list of `InventoryReservation`
 * elements.
 */
public class SFSConvertInventoryReservationMashupAction extends SCUIXAPIMashupAction {

	/**
	 * Skips all extra work when the mashup returned no reservations. Each follow-up mashup runs
	 * only when its input was built, and both its input and output are stored in the UI context
	 * under fixed names.
	 */
	protected Element massageOutput(Element outputEl, SCUIContext uiContext) {
		if(outputEl.hasChildNodes()){
			// Precondition: an earlier step must have put the converted order on the request under
			// this attribute name.
			Element orderEl = (Element) uiContext.getRequest().getAttribute("convertToOrder_output");
			Element orderDetailsEl = getOrderDetails(orderEl, uiContext);
			Map<String, Element> inputsMap = prepareInputForChangeOrderAndReserveInventoryList(outputEl, orderDetailsEl);
			Element changeOrderInput = inputsMap.get("changeOrder");
			if(changeOrderInput != null){
				uiContext.setAttribute("changeOrderForConvertReservation_Input", changeOrderInput);
				Element convertOutput = (Element) SCUIMashupHelper.invokeMashup("changeOrderForConvertReservation", changeOrderInput, uiContext);
				uiContext.setAttribute("changeOrderForConvertReservation_Output", convertOutput);
			}
			Element reserveItemInventoryListInput = inputsMap.get("reserveItemInventoryList");
			if(reserveItemInventoryListInput != null){
				uiContext.setAttribute("reserveInventory_Input", reserveItemInventoryListInput);
				Element cancelOutput = (Element) SCUIMashupHelper.invokeMashup("reserve_items", reserveItemInventoryListInput, uiContext);
				uiContext.setAttribute("reserveInventory_Output", cancelOutput);
			}
		}
		// The original reservation output is handed on unchanged; the follow-up results are
		// reachable only through the context attributes.
		return super.massageOutput(outputEl, uiContext);
	}

	/**
	 * Returns a map with at most the keys "changeOrder" and "reserveItemInventoryList". It is
	 * empty when no unexpired reservation exists.
	 */
	private Map<String, Element> prepareInputForChangeOrderAndReserveInventoryList(Element outputEl, Element orderDetailsEl) {
		Map<String, Element> returnMap = new HashMap<String, Element>(2);
		Map<String, Map<String, List<Element>>> reservationRecordMap = buildReservationRecordMap(outputEl);
		if((reservationRecordMap != null) && !reservationRecordMap.isEmpty()){
			YFCDocument doc = YFCDocument.createDocument("Order");
			doc.getDocumentElement().setAttribute("OrderHeaderKey", orderDetailsEl.getAttribute("OrderHeaderKey"));
			YFCElement olEl = doc.getDocumentElement().createChild("OrderLines");
			Element orderLinesEl = SCXmlUtil.getChildElement(orderDetailsEl, "OrderLines");
			List<Element> cList = SCXmlUtil.getChildrenList(orderLinesEl);
			// Lines are served in document order, so an earlier line for the same item gets first
			// pick of the records.
			for(Element aChild: cList){
				YFCElement orderLineReservations = getOrderLineReservationRecords(aChild, reservationRecordMap);
				if(orderLineReservations != null){
					YFCElement childElem = olEl.createChild("OrderLine");
					childElem.setAttribute("OrderHeaderKey", aChild.getAttribute("OrderHeaderKey"));
					childElem.setAttribute("OrderLineKey", aChild.getAttribute("OrderLineKey"));
					childElem.importNode(orderLineReservations);
				}
			}
			// The change-order input is returned only if at least one line received a reservation.
			if(olEl.hasChildNodes()){
				returnMap.put("changeOrder", doc.getDocument().getDocumentElement());
			}
			// Must follow the line loop, because that loop removes consumed records and re-keys
			// partly used ones.
			YFCElement reserveItemInventoryListEl = getReserveItemInventoryRecords(reservationRecordMap);
			if(reserveItemInventoryListEl != null){
				returnMap.put("reserveItemInventoryList", reserveItemInventoryListEl.getOwnerDocument().getDocument().getDocumentElement());
			}
			return returnMap;
		}
		return returnMap;
	}

	/**
	 * Turns every record still in the map into one `ReserveItemInventory` child and returns null
	 * when none remain. Empty lists left behind by line matching add nothing.
	 */
	private YFCElement getReserveItemInventoryRecords(Map<String, Map<String, List<Element>>> reservationRecordMap) {
		YFCElement reserveItemInventoryListEl = YFCDocument.createDocument("ReserveItemInventoryList").getDocumentElement();
		for(Map.Entry<String, Map<String, List<Element>>> entry1: reservationRecordMap.entrySet()){
			Map<String, List<Element>> subMap = entry1.getValue();
			for(Map.Entry<String, List<Element>> entry2: subMap.entrySet()){
				String subKey = entry2.getKey();
				List<Element> elements = entry2.getValue();
				for(Element aEl: elements){
					Element itemElem = SCXmlUtil.getChildElement(aEl, "Item");
					YFCElement childElem = reserveItemInventoryListEl.createChild("ReserveItemInventory");
					childElem.setAttribute("ItemID", itemElem.getAttribute("ItemID"));
					// `UnitOfMeasure` is copied only when non-void, while the other attributes are
					// always copied.
					if(!SCUIUtils.isVoid(itemElem.getAttribute("UnitOfMeasure"))){
						childElem.setAttribute("UnitOfMeasure", itemElem.getAttribute("UnitOfMeasure"));
					}
					childElem.setAttribute("OrganizationCode", aEl.getAttribute("OrganizationCode"));
					// The quantity key, not the record's own `Quantity` attribute, is used. A 3.00
					// record of which 2.00 went to a line sits under "1.00", so 1.00 is sent here.
					childElem.setAttribute("QtyToBeCancelled", subKey);
					childElem.setAttribute("ReservationID", aEl.getAttribute("ReservationID"));
					childElem.setAttribute("ShipNode", aEl.getAttribute("ShipNode"));
				}
			}
		}
		if(reserveItemInventoryListEl.hasChildNodes()){
			return reserveItemInventoryListEl;
		}
		return null;
	}

	/**
	 * Builds the `OrderLineReservations` for one line, or returns null. A record whose quantity
	 * string equals `OrderedQty` is used whole; otherwise records are consumed across quantity
	 * keys until the line is covered.
	 */
	private YFCElement getOrderLineReservationRecords(Element orderLineEl, Map<String, Map<String, List<Element>>> reservationRecordMap) {
		Element itemElem = SCXmlUtil.getChildElement(orderLineEl, "Item");
		String itemID = itemElem.getAttribute("ItemID");
		String uom = itemElem.getAttribute("UnitOfMeasure");
		String quantity = orderLineEl.getAttribute("OrderedQty");
		// Must be built the same way as the key in `buildReservationRecordMap`.
		Map<String, List<Element>> subMap = reservationRecordMap.get(itemID+":"+uom);
		if(subMap == null){
			return null;
		}
		YFCDocument aDoc = YFCDocument.createDocument("OrderLineReservations");
		// The exact match compares strings, so "2.00" and "2" do not match and fall through to the
		// loop below.
		List<Element> elements = subMap.get(quantity);
		if((elements != null) && (elements.size() > 0)){
			// Takes the first record of that quantity. Empty lists and empty item entries are
			// removed so later lines and the reserve step no longer see them.
			Element aElement = elements.remove(0);
			if(elements.isEmpty()){
				subMap.remove(quantity);
				if(subMap.isEmpty()){
					reservationRecordMap.remove(itemID+":"+uom);
				}
			}
			YFCElement orderLineReservationEl = aDoc.getDocumentElement().createChild("OrderLineReservation");
			orderLineReservationEl.setAttribute("ItemID", itemID);
			orderLineReservationEl.setAttribute("Node", aElement.getAttribute("ShipNode"));
			orderLineReservationEl.setAttribute("Quantity", quantity);
			orderLineReservationEl.setAttribute("ReservationID", aElement.getAttribute("ReservationID"));
			orderLineReservationEl.setAttribute("UnitOfMeasure", uom);
			return aDoc.getDocumentElement();
		}
		// Fallback path. Keys are visited in `HashMap` order, which is unspecified. Example: a
		// line of 2.00 with only a "3.00" record gets `Quantity` 2.00, and the record stays under
		// "1.00". A later line of 1.00 for the same item then matches "1.00" exactly.
		Set<String> keySet = subMap.keySet();
		Iterator<String> itr = keySet.iterator();
		boolean isAllocated = false;
		// Taken once for the line, so each record taken whole lowers what the next one must cover.
		double requiredQuantity = Double.parseDouble(quantity);
		// Stops once the line is covered, even if more keys remain.
		while(itr.hasNext() && !isAllocated){
			String quantityKey = itr.next();
			List<Element> elList = subMap.get(quantityKey);
			if((elList != null) && (elList.size() > 0)){
				List<Element> removalList = new ArrayList<Element>();
				for(Element aElement: elList){
					YFCElement orderLineReservationEl = aDoc.getDocumentElement().createChild("OrderLineReservation");
					orderLineReservationEl.setAttribute("ItemID", itemID);
					orderLineReservationEl.setAttribute("Node", aElement.getAttribute("ShipNode"));
					orderLineReservationEl.setAttribute("ReservationID", aElement.getAttribute("ReservationID"));
					orderLineReservationEl.setAttribute("UnitOfMeasure", uom);
					removalList.add(aElement);
					// Worked case: a line of 5 with records of 2 and 4, visited in that order. The
					// first gets 2.00 and leaves 3 required; the second gets 3.00 and is kept
					// under "1.00".
					double availableQuantity = Double.parseDouble(quantityKey);
					// Strictly greater, so a record exactly equal to what is still required goes
					// to the completing branch with a remainder of zero.
					if(requiredQuantity > availableQuantity){
						requiredQuantity = requiredQuantity-availableQuantity;
						orderLineReservationEl.setAttribute("Quantity", String.format(Locale.ROOT, "%.2f", availableQuantity));
					}
					else{
						// The record that completes the line carries only the quantity still required.
						orderLineReservationEl.setAttribute("Quantity", String.format(Locale.ROOT, "%.2f", requiredQuantity));
						// the unused remainder of the reservation is kept under its new quantity
						double remainingQuantity = availableQuantity-requiredQuantity;
						// Two decimals with `Locale.ROOT` give a dot separator whatever the
						// default locale, matching the "%.2f" form of the quantities written
						// above.
						String newQuantityKey = String.format(Locale.ROOT, "%.2f", remainingQuantity);
						// A reservation that the line uses up is not kept, so no zero quantity is released or reserved.
						if(Double.parseDouble(newQuantityKey) > 0){
							// Joins any records already held under that remainder quantity.
							List<Element> altList = subMap.get(newQuantityKey);
							if(altList == null){
								altList = new ArrayList<Element>();
								subMap.put(newQuantityKey, altList);
							}
							altList.add(aElement);
						}
						isAllocated = true;
						break;
					}
				}
				// Consumed records are removed after the inner loop rather than during it. This
				// includes a re-keyed record, so it stays only under its new key.
				elList.removeAll(removalList);
			}
		}
		// No child means no record could be matched to this line.
		if(aDoc.getDocumentElement().hasChildNodes()){
			return aDoc.getDocumentElement();
		}
		return null;
	}

	/**
	 * Groups reservation children by "ItemID:UnitOfMeasure", then by the raw `Quantity` attribute.
	 * Records with the same key and quantity share one list in document order.
	 */
	private Map<String, Map<String, List<Element>>> buildReservationRecordMap(Element outputEl) {
		Map<String, Map<String, List<Element>>> aMap = new HashMap<String, Map<String, List<Element>>>();
		List<Element> cList = SCXmlUtil.getChildrenList(outputEl);
		for(Element aChild: cList){
			String expirationDate = aChild.getAttribute("ExpirationDate");
			YFCDate aDate = YFCDate.getYFCDate(expirationDate);
			// Records expiring at or before the current time are left out of every later step.
			if(aDate.lte(new YFCDate(System.currentTimeMillis()), false)){
				continue;
			}
			Element itemEl = SCXmlUtil.getChildElement(aChild, "Item");
			String key = itemEl.getAttribute("ItemID")+":"+itemEl.getAttribute("UnitOfMeasure");
			String quantity = aChild.getAttribute("Quantity");
			Map<String, List<Element>> subMap = aMap.get(key);
			List<Element> elList = null;
			// A new item entry starts with a list for the current quantity; an existing one reuses
			// or adds the list for that quantity.
			if(subMap == null){
				subMap = new HashMap<String, List<Element>>();
				aMap.put(key, subMap);
				elList = new ArrayList<Element>();
				subMap.put(quantity, elList);
			}
			else{
				elList = subMap.get(quantity);
				if(elList == null){
					elList = new ArrayList<Element>();
					subMap.put(quantity, elList);
				}
			}
			elList.add(aChild);
		}
		return aMap;
	}

	/**
	 * Runs the order-details mashup on the converted order; the result must contain
	 * `OrderHeaderKey` and `OrderLines` with `Item` children.
	 */
	private Element getOrderDetails(Element orderEl, SCUIContext uiContext){
		return  (Element) SCUIMashupHelper.invokeMashup("getOrderDetailsForReservation", orderEl, uiContext);
	}

	/**
	 * Feeds sample reservations and an order straight into the matching step without a UI context.
	 * Lines whose item has no reservation are skipped. Because expired records are dropped first,
	 * the result depends on the current time.
	 */
	public static void main(String[] args) {
		SFSConvertInventoryReservationMashupAction a = new SFSConvertInventoryReservationMashupAction();
		String xml = "<InventoryReservations>\r\n" + 
				"	<InventoryReservation DemandType=\"RESERVED\" ExpirationDate=\"2017-05-30T00:00:00-04:00\" InventoryItemKey=\"20170520224256230575\" InventoryTagKey=\"\" OrganizationCode=\"Matrix\" ProductAvailabilityDate=\"2017-05-21\" Quantity=\"2.00\" ReservationID=\"00101010\" ShipDate=\"2017-05-21\" ShipNode=\"Matrix_WH1\">\r\n" + 
				"		<Item Description=\"\" ExtendedDescription=\"\" ItemID=\"item1\" ProductClass=\"\" ShortDescription=\"item1\" UnitOfMeasure=\"EACH\"/>\r\n" + 
				"	</InventoryReservation>\r\n" + 
				"	<InventoryReservation DemandType=\"RESERVED\" ExpirationDate=\"2017-05-30T00:00:00-04:00\" InventoryItemKey=\"20170520234622231019\" InventoryTagKey=\"\" OrganizationCode=\"Matrix\" ProductAvailabilityDate=\"2017-05-21\" Quantity=\"3.00\" ReservationID=\"00101010\" ShipDate=\"2017-05-21\" ShipNode=\"Matrix_WH1\">\r\n" + 
				"		<Item Description=\"\" ExtendedDescription=\"\" ItemID=\"item2\" ProductClass=\"\" ShortDescription=\"item2\" UnitOfMeasure=\"EACH\"/>\r\n" + 
				"	</InventoryReservation>\r\n" + 
				"	<InventoryReservation DemandType=\"RESERVED\" ExpirationDate=\"2017-05-30T00:00:00-04:00\" InventoryItemKey=\"20170521181407234140\" InventoryTagKey=\"\" OrganizationCode=\"Matrix\" ProductAvailabilityDate=\"2017-05-21\" Quantity=\"2.00\" ReservationID=\"00101010\" ShipDate=\"2017-05-21\" ShipNode=\"Matrix_WH1\">\r\n" + 
				"		<Item Description=\"\" ExtendedDescription=\"\" ItemID=\"item3\" ProductClass=\"\" ShortDescription=\"item3\" UnitOfMeasure=\"EACH\"/>\r\n" + 
				"	</InventoryReservation>\r\n" + 
				"</InventoryReservations>";
		YFCDocument doc = YFCDocument.getDocumentFor(xml);
		String xml1 = "<Order EnterpriseCode=\"Matrix\" OrderHeaderKey=\"20170521185849234938\">\r\n" + 
				"<OrderLines>\r\n" + 
				"<OrderLine IsBundleParent=\"Y\" OrderHeaderKey=\"20170521185849234938\" OrderLineKey=\"20170521185849234939\" OrderedQty=\"1.00\" PrimeLineNo=\"1\" SubLineNo=\"1\">\r\n" + 
				"<Item ItemID=\"BUN-002\" UnitOfMeasure=\"EACH\"/>\r\n" + 
				"</OrderLine>\r\n" + 
				"<OrderLine IsBundleParent=\"N\" OrderHeaderKey=\"20170521185849234938\" OrderLineKey=\"20170521185849234941\" OrderedQty=\"2.00\" PrimeLineNo=\"2\" SubLineNo=\"1\">\r\n" + 
				"<Item ItemID=\"item1\" UnitOfMeasure=\"EACH\"/>\r\n" + 
				"</OrderLine>\r\n" + 
				"<OrderLine IsBundleParent=\"N\" OrderHeaderKey=\"20170521185849234938\" OrderLineKey=\"20170521185849234942\" OrderedQty=\"2.00\" PrimeLineNo=\"3\" SubLineNo=\"1\">\r\n" + 
				"<Item ItemID=\"item2\" UnitOfMeasure=\"EACH\"/>\r\n" + 
				"</OrderLine>\r\n" + 
				"<OrderLine IsBundleParent=\"Y\" OrderHeaderKey=\"20170521185849234938\" OrderLineKey=\"20170521185849234940\" OrderedQty=\"1.00\" PrimeLineNo=\"4\" SubLineNo=\"1\">\r\n" + 
				"<Item ItemID=\"BUN-003\" UnitOfMeasure=\"EACH\"/>\r\n" + 
				"</OrderLine>\r\n" + 
				"<OrderLine IsBundleParent=\"N\" OrderHeaderKey=\"20170521185849234938\" OrderLineKey=\"20170521185849234943\" OrderedQty=\"1.00\" PrimeLineNo=\"5\" SubLineNo=\"1\">\r\n" + 
				"<Item ItemID=\"item2\" UnitOfMeasure=\"EACH\"/>\r\n" + 
				"</OrderLine>\r\n" + 
				"<OrderLine IsBundleParent=\"N\" OrderHeaderKey=\"20170521185849234938\" OrderLineKey=\"20170521185849234944\" OrderedQty=\"2.00\" PrimeLineNo=\"6\" SubLineNo=\"1\">\r\n" + 
				"<Item ItemID=\"item3\" UnitOfMeasure=\"EACH\"/>\r\n" + 
				"</OrderLine>\r\n" + 
				"</OrderLines>\r\n" + 
				"</Order>";
		YFCDocument doc1 = YFCDocument.getDocumentFor(xml1);
		
		// The returned map is not kept or printed.
		a.prepareInputForChangeOrderAndReserveInventoryList(doc.getDocument().getDocumentElement(), doc1.getDocument().getDocumentElement());
				
	}

}
