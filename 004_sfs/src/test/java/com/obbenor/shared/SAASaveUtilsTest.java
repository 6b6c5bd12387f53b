/*
 * Checks the recently-modified list that the mashups save through manageUserUiState. Entries have
 * the form TYPE:key:enterprise:name:@timestamp and are joined by |. The ComponentName is the
 * application name, the type and RecentlyModified. The stored list comes from the
 * getUserUiStateList answer, removed after each test, and the saved state is read from the back
 * end's printed API log. The tests cover a new list when none is stored, an entry replaced in
 * place, the oldest entry replaced at a cap of ten, and a list deleted when its last entry goes.
 */
package com.obbenor.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.sfs.WebApp;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.yantra.yfc.dom.YFCDocument;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** The recently-modified list, kept by the create-opportunity and modify-quote mashups. */
class SAASaveUtilsTest {

	/**
	 * Building the UI context can throw, which is why the constructor declares Exception.
	 */
	private final SCUIContext uiContext = WebApp.uiContext("sales");

	SAASaveUtilsTest() throws Exception {
	}

	@AfterEach
	void noStoredList() throws Exception {
		WebApp.answer("getUserUiStateList", null);
	}

	private static void storedList(String definition) throws Exception {
		// The stored record has key K1, which an update must reuse.
		WebApp.answer("getUserUiStateList", "<UserUiStateList><UserUiState PltUserUiStateKey=\"K1\" Definition=\""
				+ definition + "\"/></UserUiStateList>");
	}

	/** The UserUiState that the work saved through saa-manageRecentlyModified. */
	private static Element saved(Callable<?> work) throws Exception {
		String log = WebApp.apiLog(work);
		// Takes the input XML of the first manageUserUiState call in the log; the call name and
		// its input must be on consecutive lines.
		Matcher m = Pattern.compile("API manageUserUiState\n  input:  (.*)\n").matcher(log);
		assertTrue(m.find(), log);
		return YFCDocument.getDocumentFor(m.group(1)).getDocument().getDocumentElement();
	}

	private Element modifyQuote(String key, String name) throws Exception {
		Element quote = YFCDocument.getDocumentFor("<Order EnterpriseCode=\"Matrix\" OrderHeaderKey=\"" + key
				+ "\" OrderName=\"" + name + "\"/>").getDocument().getDocumentElement();
		return saved(() -> SCUIMashupHelper.invokeMashup("modifyQuote", quote, uiContext));
	}

	@Test
	void aCreatedOpportunityStartsANewList() throws Exception {
		Element opportunity = YFCDocument.getDocumentFor("<Opportunity EnterpriseCode=\"Matrix\" OpportunityKey=\"OPP1\""
				+ " OpportunityName=\"Shop\"/>").getDocument().getDocumentElement();
		Element state = saved(() -> SCUIMashupHelper.invokeMashup("createOpportunity", opportunity, uiContext));

		// The timestamp has 14 digits. With no stored list there is no PltUserUiStateKey, so a new
		// record is saved.
		assertTrue(state.getAttribute("Definition").matches("OPPORTUNITY:OPP1:Matrix:Shop:@\\d{14}"), state.getAttribute("Definition"));
		assertEquals("SFSSYS00001OPPORTUNITYRecentlyModified", state.getAttribute("ComponentName"));
		assertEquals("sales", state.getAttribute("Loginid"));
		assertEquals("SFSSYS00001", state.getAttribute("ApplicationName"));
		assertFalse(state.hasAttribute("PltUserUiStateKey"));
	}

	@Test
	void aModifiedQuoteReplacesItsEntryInPlace() throws Exception {
		storedList("QUOTE:Q1:Matrix:Old:@20200101000000|QUOTE:Q2:Matrix:Two:@20200102000000");

		// The key q1 differs only in case from the stored Q1, and the result replaces that first
		// entry in place, so entries are matched regardless of case and Q2 keeps its position.
		Element state = modifyQuote("q1", "New");

		assertEquals("K1", state.getAttribute("PltUserUiStateKey"));
		assertTrue(state.getAttribute("Definition").matches("QUOTE:q1:Matrix:New:@\\d{14}\\|QUOTE:Q2:Matrix:Two:@20200102000000"),
				state.getAttribute("Definition"));
	}

	@Test
	void atTheCapTheOldestEntryIsReplaced() throws Exception {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			// Ten entries Q0 to Q9: each timestamp is 2020010200000 followed by i, except Q3's,
			// which is 20200101000003 and so the oldest; Q0 gets 20200102000000.
			list.append(i == 0 ? "" : "|").append("QUOTE:Q").append(i).append(":Matrix:N:@2020010" + (i == 3 ? 1 : 2) + "00000" + i);
		}
		storedList(list.toString());

		String[] entries = modifyQuote("Q99", "New").getAttribute("Definition").split("\\|");

		// The list stays at ten; Q99 takes Q3's slot at index 3 while its neighbour Q4 is
		// unchanged.
		assertEquals(10, entries.length);
		assertTrue(entries[3].startsWith("QUOTE:Q99:Matrix:New:@"), entries[3]);
		assertEquals("QUOTE:Q4:Matrix:N:@20200102000004", entries[4]);
	}

	@Test
	void deletingTheLastEntryDeletesTheList() throws Exception {
		storedList("QUOTE:Q1:Matrix:Old:@20200101000000");

		Element state = saved(() -> {
			// Deletes Q1 from a list whose only entry is Q1.
			SAASaveUtils.deleteFromUserUiStateList(uiContext, "Q1", "QUOTE", "SFSSYS00001");
			return null;
		});

		// With nothing left the record itself is deleted, sent with Action Delete and Definition
		// "unwanted".
		assertEquals("Delete", state.getAttribute("Action"));
		assertEquals("unwanted", state.getAttribute("Definition"));
		assertEquals("SFSSYS00001QUOTERecentlyModified", state.getAttribute("ComponentName"));
	}
}
