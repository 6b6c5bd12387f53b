/*
 * Signs in as twoorgs and reads home.jsp, whose pre blocks carry the user's organization list, the
 * user's own organization and the selected one as JSON. The selected organization follows the
 * sfsorgcode parameter of a page request. A signin request with that parameter followed by an
 * XMLHttpRequest leaves it as it was, and a plain request resets it to the user's organization.
 * The rule-cache and common-code-cache script URLs must carry a value found in the session cookie,
 * followed by the organization code in form encoding.
 */
package com.obbenor.sfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class HomeViewTest {

	private static String selected(HttpResponse<String> home) {
		// Without DOTALL the (.*) cannot cross a line break, so the selected organization's JSON
		// must sit on one line.
		Matcher m = Pattern.compile("<pre id=\"selectedOrg\">(.*)</pre>").matcher(home.body());
		assertTrue(m.find(), home.body());
		return m.group(1);
	}

	@Test
	void homeShowsTheOrganizationsAndSwitchesOnRequest() throws Exception {
		HttpClient client = WebApp.signedIn("twoorgs");

		HttpResponse<String> home = WebApp.get(client, "home.jsp");
		assertEquals(200, home.statusCode());
		assertTrue(home.body().contains("<pre id=\"userOrgList\">{\"AccessOrgList\":{\"Organization\":["), home.body());
		assertTrue(home.body().contains("<pre id=\"userOrg\">{\"Organization\":{\"OrganizationName\":\"Matrix Inc\",\"OrganizationCode\":\"Matrix\"}}"));
		assertTrue(selected(home).contains("\"OrganizationCode\":\"Matrix\""));

		// %20 decodes to the space in "Work Shop".
		HttpResponse<String> switched = WebApp.get(client, "home.jsp?sfsorgcode=Work%20Shop");
		assertTrue(selected(switched).contains("\"OrganizationCode\":\"Work Shop\""));

		// Neither the signin request nor the XMLHttpRequest that follows may change the selection;
		// both are expected to leave Work Shop in place.
		WebApp.get(client, "signin?sfsorgcode=Matrix");
		HttpResponse<String> ajax = WebApp.get(client, "home.jsp", "X-Requested-With", "XMLHttpRequest");
		assertTrue(selected(ajax).contains("\"OrganizationCode\":\"Work Shop\""), "a bypassed URI switches nothing");

		// A plain request without sfsorgcode returns the selection to Matrix, the user's
		// organization.
		assertTrue(selected(WebApp.get(client, "home.jsp")).contains("\"OrganizationCode\":\"Matrix\""),
				"a plain page request selects the user's organization again");
	}

	@Test
	void scriptTagsCarryTheSessionAndTheEncodedOrganization() throws Exception {
		HttpClient client = WebApp.signedIn("twoorgs");
		String body = WebApp.get(client, "home.jsp?sfsorgcode=Work%20Shop").body();
		// The cookies the client holds for the /sfs/ path, as text, are where the value embedded
		// in the script URLs must appear.
		String session = client.cookieHandler().get().get(URI.create("http://localhost/sfs/"), Map.of()).toString();
		// Form encoding turns the space into +, so the file name ends in Work+Shop.js; the
		// captured prefix is then looked for in the session cookies.
		Matcher m = Pattern.compile("src=\"/sfs/includeRuleCache/rulecache_([^\"]*)Work\\+Shop\\.js").matcher(body);
		assertTrue(m.find(), body);
		assertTrue(session.contains(m.group(1)), session);
		assertTrue(body.contains("src=\"/sfs/includeCodeCache/commoncodecache_" + m.group(1) + "Work+Shop.js"), body);
	}
}
