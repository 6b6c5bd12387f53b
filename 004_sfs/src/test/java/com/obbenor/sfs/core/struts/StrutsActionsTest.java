/*
 * Runs Struts actions in the embedded web app as the signed-in user twoorgs and reads what each
 * view prints: lines of the form "name: xml" and a "result: value" line. The back end answers from
 * files set with WebApp.answer. An answer stays until it is overwritten or removed, so tests that
 * set getOrderList or getCompleteOrderDetails remove them again. Covered are a per-session,
 * per-organization cache of common codes and cancellation inputs built from reservations. Also
 * covered are reservations split over the lines of an order converted from a quote, the two ways
 * modifyQuote loads its order, and API and mashup failures turned into results.
 */
package com.obbenor.sfs.core.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.sfs.WebApp;
import com.yantra.yfc.dom.YFCDocument;

import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** The actions as Struts runs them: a request in, the result and what the view shows out. */
class StrutsActionsTest {

	/**
	 * Signing in during field initialization is why the constructor declares Exception; each test
	 * instance gets its own session.
	 */
	private final HttpClient client = WebApp.signedIn("twoorgs");

	StrutsActionsTest() throws Exception {
	}

	/**
	 * Without an input namespace the action is called with no query; otherwise the XML is
	 * URL-encoded as the value of the parameter of that name.
	 */
	private String call(String action, String inputNs, String inputXml) throws Exception {
		String query = inputNs == null ? "" : "?" + inputNs + "=" + URLEncoder.encode(inputXml, StandardCharsets.UTF_8);
		return WebApp.get(client, action + ".action" + query).body();
	}

	/** The element the view shows on the line of this name. */
	private static Element shown(String view, String name) {
		// MULTILINE lets ^ and $ match at each line of the view, so the element comes from the
		// first line that starts with the name and a colon.
		Matcher m = Pattern.compile("^" + name + ": (.*)$", Pattern.MULTILINE).matcher(view);
		assertTrue(m.find(), view);
		return YFCDocument.getDocumentFor(m.group(1)).getDocument().getDocumentElement();
	}

	/**
	 * UnitOfMeasure is left out when uom is null, so a check can show that the cancellation does
	 * not invent one.
	 */
	private static String reservation(String id, String item, String uom, String qty, String expires) {
		return "<InventoryReservation ExpirationDate=\"" + expires + "\" OrganizationCode=\"Matrix\" Quantity=\"" + qty
				+ "\" ReservationID=\"" + id + "\" ShipNode=\"WH\"><Item ItemID=\"" + item + "\""
				+ (uom == null ? "" : " UnitOfMeasure=\"" + uom + "\"") + "/></InventoryReservation>";
	}

	/**
	 * Every line belongs to order O1 and uses EACH, so lines match reservations by item alone.
	 */
	private static String line(String key, String item, String qty) {
		return "<OrderLine OrderHeaderKey=\"O1\" OrderLineKey=\"" + key + "\" OrderedQty=\"" + qty + "\"><Item ItemID=\""
				+ item + "\" UnitOfMeasure=\"EACH\"/></OrderLine>";
	}

	/** "ReservationID=Quantity" of each record, in order. */
	private static List<String> records(Element parent, String tag, String qtyAttribute) {
		List<String> records = new ArrayList<String>();
		// getElementsByTagName searches all descendants in document order, not only direct
		// children.
		for (int i = 0; i < parent.getElementsByTagName(tag).getLength(); i++) {
			Element e = (Element) parent.getElementsByTagName(tag).item(i);
			records.add(e.getAttribute("ReservationID") + "=" + e.getAttribute(qtyAttribute));
		}
		return records;
	}

	@Test
	void sessionCacheCallsTheApiOncePerSessionAndOrganizationAndRefusesAMashupIdParameter() throws Exception {
		WebApp.answer("getCommonCodeList", "<CommonCodeList CodeValue=\"first\"/>");
		// The first call has to reach the API and fills the cache with "first".
		assertTrue(call("getCommonCodes", null, null).contains("commonCodes_output: {\"CommonCodeList\":{\"CodeValue\":\"first\"}}"));

		WebApp.answer("getCommonCodeList", "<CommonCodeList CodeValue=\"second\"/>");
		// The answer now says "second", yet the call still shows "first": the result came from the
		// session cache, and the MashupId parameter forced no new call.
		String cached = WebApp.get(client, "getCommonCodes.action?MashupId=saa-getRecentlyModified").body();
		assertTrue(cached.contains("commonCodes_output: {\"CommonCodeList\":{\"CodeValue\":\"first\"}}"), cached);

		// Another organization has its own cache entry, so the API is called again and returns
		// "second".
		String otherOrg = WebApp.get(client, "getCommonCodes.action?sfsorgcode=Work%20Shop").body();
		assertTrue(otherOrg.contains("{\"CodeValue\":\"second\"}"), otherOrg);
	}

	@Test
	void cancelPreparesOneCancellationPerReservation() throws Exception {
		WebApp.answer("getInventoryReservationList", "<InventoryReservations/>");
		// An empty reservation list gives the noRecords result and prints no input.
		assertEquals("result: noRecords", call("cancelReservations", null, null).trim());

		WebApp.answer("getInventoryReservationList", "<InventoryReservations>" + reservation("R1", "A", "EACH", "2.00", "2099-01-01")
				+ reservation("R2", "B", null, "1.50", "2099-01-01") + "</InventoryReservations>");
		// One ReserveItemInventory per reservation, with QtyToBeCancelled equal to its Quantity
		// and ShipNode copied; UnitOfMeasure appears only when the reservation's item has one.
		Element input = shown(call("cancelReservations", null, null), "reserveInventory_Input");
		List<Element> cancels = SCXmlUtil.getChildren(input, "ReserveItemInventory");
		assertEquals(List.of("R1=2.00", "R2=1.50"), records(input, "ReserveItemInventory", "QtyToBeCancelled"));
		assertEquals("EACH", cancels.get(0).getAttribute("UnitOfMeasure"));
		assertFalse(cancels.get(1).hasAttribute("UnitOfMeasure"));
		assertEquals("WH", cancels.get(1).getAttribute("ShipNode"));
	}

	@Test
	void convertAttachesUnexpiredReservationsToLinesAndReleasesTheRest() throws Exception {
		WebApp.answer("createOrderFromQuote", "<Order OrderHeaderKey=\"O1\"/>");
		WebApp.answer("getOrderDetails", "<Order OrderHeaderKey=\"O1\"><OrderLines>" + line("L1", "A", "2.00")
				+ line("L2", "B", "2.00") + line("L3", "B", "1.00") + line("L4", "C", "1.00") + line("L5", "D", "5.00")
				+ "</OrderLines></Order>");
		// By item: A's 2 covers L1 exactly, and B's 3 covers L2's 2 and L3's 1. C expired in 2017,
		// so L4 gets nothing. D has 2+2+3=7 against L5's 5, leaving 2. E has no line at all.
		WebApp.answer("getInventoryReservationList", "<InventoryReservations>"
				+ reservation("RA", "A", "EACH", "2.00", "2099-01-01") + reservation("RB", "B", "EACH", "3.00", "2099-01-01")
				+ reservation("RC", "C", "EACH", "1.00", "2017-05-30T00:00:00-04:00")
				+ reservation("RD1", "D", "EACH", "2.00", "2099-01-01") + reservation("RD2", "D", "EACH", "2.00", "2099-01-01")
				+ reservation("RD3", "D", "EACH", "3.00", "2099-01-01") + reservation("RE", "E", "EACH", "4.00", "2099-01-01")
				+ "</InventoryReservations>");

		String view = call("convertToOrder", "convertToOrder_input", "<Order OrderHeaderKey=\"Q1\"/>");

		Element changeOrder = shown(view, "changeOrderForConvertReservation_Input");
		assertEquals("O1", changeOrder.getAttribute("OrderHeaderKey"));
		List<Element> lines = SCXmlUtil.getChildren(SCXmlUtil.getChildElement(changeOrder, "OrderLines"), "OrderLine");
		// Four lines remain: L1, L2, L3 and L5; L4 is dropped.
		assertEquals(4, lines.size(), "the line whose reservation expired gets none");
		assertEquals(List.of("RA=2.00"), records(lines.get(0), "OrderLineReservation", "Quantity"));
		assertEquals(List.of("RB=2.00"), records(lines.get(1), "OrderLineReservation", "Quantity"));
		assertEquals(List.of("RB=1.00"), records(lines.get(2), "OrderLineReservation", "Quantity"));
		assertEquals("L5", lines.get(3).getAttribute("OrderLineKey"));
		// How L5's 5 is split over RD1 to RD3 is not fixed, only that the pieces add up to 5.
		double l5 = 0;
		for (String record : records(lines.get(3), "OrderLineReservation", "Quantity")) {
			l5 += Double.parseDouble(record.split("=")[1]);
		}
		assertEquals(5.0, l5, 0.001);

		// The release input holds what no line used: all 4 of RE and 7-5=2 of D spread over the RD
		// records. RC expired and RB was used up, so neither appears.
		List<String> released = records(shown(view, "reserveInventory_Input"), "ReserveItemInventory", "QtyToBeCancelled");
		assertTrue(released.contains("RE=4.00"), released.toString());
		assertFalse(released.toString().contains("RC") || released.toString().contains("RB"), released.toString());
		double d = 0;
		for (String record : released) {
			d += record.startsWith("RD") ? Double.parseDouble(record.split("=")[1]) : 0;
		}
		assertEquals(2.0, d, 0.001);
	}

	@Test
	void modifyQuoteLoadsTheOrderByKeyOrFromTheQuoteOutput() throws Exception {
		// With an orderHeaderKey parameter the view shows Q7 with no answer file set for it.
		String byKey = WebApp.get(client, "modifyQuoteUI.action?orderHeaderKey=Q7").body();
		assertEquals("Q7", shown(byKey, "quoteDetails_output").getAttribute("OrderHeaderKey"));

		WebApp.answer("getCompleteOrderDetails", "<Order OrderHeaderKey=\"Q8\" Status=\"Draft\"/>");
		// The back end prints each API call with its input, so the log shows
		// getCompleteOrderDetails called with the modifyQuote input unchanged.
		String api = WebApp.apiLog(() -> call("modifyQuote", "modifyQuote_input", "<Order OrderHeaderKey=\"Q8\" OrderName=\"Deal\"/>"));
		assertTrue(api.contains("API getCompleteOrderDetails\n  input:  <Order OrderHeaderKey=\"Q8\" OrderName=\"Deal\"/>"), api);
		// Removed so later tests in the same JVM do not get this order.
		WebApp.answer("getCompleteOrderDetails", null);
	}

	@Test
	void apiAndMashupFailuresBecomeTheirResults() throws Exception {
		// An Errors document as the answer makes the action report APIERROR.
		WebApp.answer("getOrderList", "<Errors><Error ErrorCode=\"E1\"/></Errors>");
		assertTrue(call("getProposalConfiguration", null, null).startsWith("result: APIERROR"));
		WebApp.answer("getOrderList", null);
		// A mashupId of "undefined" makes createOpportunity report MASHUPERROR.
		assertTrue(WebApp.get(client, "createOpportunity.action?mashupId=undefined").body().startsWith("result: MASHUPERROR"));
	}
}
