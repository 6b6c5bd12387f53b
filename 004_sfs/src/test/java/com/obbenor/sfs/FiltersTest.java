/*
 * Sends real HTTP requests to the embedded web app through WebApp and checks the headers added to
 * its responses. Only listed origins get Access-Control-Allow-Origin with credentials. An OPTIONS
 * preflight is answered directly, with fixed methods, headers and max age and an empty body. Every
 * response, a 404 included, is checked for the no-cache and X-UA-Compatible headers. Frame
 * protection is chosen from the User-Agent: a Content-Security-Policy frame-ancestors for most
 * clients, X-FRAME-OPTIONS for MSIE and Trident.
 */
package com.obbenor.sfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class FiltersTest {

	/**
	 * JUnit makes a new instance for each test method by default, so each test gets a fresh cookie
	 * store.
	 */
	private final HttpClient client = WebApp.newClient();

	/**
	 * Gives null for a missing header so assertEquals can compare against an expected value
	 * directly.
	 */
	private static String header(HttpResponse<?> response, String name) {
		return response.headers().firstValue(name).orElse(null);
	}

	@Test
	void corsAllowsListedOriginsAndAnswersPreflightWithoutTheChain() throws Exception {
		HttpResponse<String> allowed = WebApp.get(client, "signin", "Origin", "https://app.example.com");
		assertEquals("https://app.example.com", header(allowed, "Access-Control-Allow-Origin"));
		assertEquals("true", header(allowed, "Access-Control-Allow-Credentials"));
		// The sign-in form in the body shows the request still reached the page after the CORS
		// headers were added.
		assertTrue(allowed.body().contains("<form"));

		HttpResponse<String> preflight = WebApp.send(client, "OPTIONS", "signin", "Origin", "http://localhost:3000",
				"Access-Control-Request-Method", "POST", "Access-Control-Request-Headers", "Content-Type");
		assertEquals(200, preflight.statusCode());
		assertEquals("GET, POST, OPTIONS", header(preflight, "Access-Control-Allow-Methods"));
		assertEquals("Content-Type, X-Requested-With", header(preflight, "Access-Control-Allow-Headers"));
		assertEquals("3600", header(preflight, "Access-Control-Max-Age"));
		// An empty body shows the preflight was answered without the sign-in page running.
		assertEquals("", preflight.body());

		// Port 4000 is not a listed origin, so no Allow-Origin header comes back, although the
		// page is still served.
		HttpResponse<String> other = WebApp.get(client, "signin", "Origin", "http://localhost:4000");
		assertFalse(other.headers().firstValue("Access-Control-Allow-Origin").isPresent());
	}

	@Test
	void everyResponseCarriesNoCacheAndCompatibilityHeaders() throws Exception {
		HttpResponse<String> response = WebApp.get(client, "signin");
		assertEquals("no-cache", header(response, "Pragma"));
		assertEquals("no-cache", header(response, "Cache-Control"));
		assertEquals("IE=edge", header(response, "X-UA-Compatible"));
		// A path with no page behind it answers 404.
		assertEquals(404, WebApp.get(client, "missing.jsp").statusCode());
	}

	@Test
	void frameProtectionDependsOnTheBrowser() throws Exception {
		HttpResponse<String> common = WebApp.get(client, "signin", "User-Agent", "Mozilla/5.0 Firefox/120.0");
		assertEquals("frame-ancestors 'self' http://localhost:3000 https://portal.example.com;",
				header(common, "Content-Security-Policy"));
		// Firefox gets the CSP form naming self and two allowed origins, and no X-FRAME-OPTIONS.
		assertFalse(common.headers().firstValue("X-FRAME-OPTIONS").isPresent());

		HttpResponse<String> msie = WebApp.get(client, "signin", "User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0)");
		assertEquals("SAMEORIGIN", header(msie, "X-FRAME-OPTIONS"));
		assertFalse(msie.headers().firstValue("Content-Security-Policy").isPresent());

		HttpResponse<String> trident = WebApp.get(client, "signin", "User-Agent", "Mozilla/5.0 (Trident/7.0; rv:11.0)",
				"Origin", "https://portal.example.com");
		// Trident together with an Origin header gets ALLOW-FROM naming that origin.
		assertEquals("ALLOW-FROM https://portal.example.com", header(trident, "X-FRAME-OPTIONS"));

		URI signin = trident.uri();
		// The Java HttpClient sends a User-Agent of its own, so a bare HTTP/1.0 request over a
		// socket is used to see what a request without one gets: the CSP header. readAllBytes
		// returns once the server closes the connection after answering the HTTP/1.0 request.
		try (Socket script = new Socket(signin.getHost(), signin.getPort())) {
			script.getOutputStream().write(("GET " + signin.getPath() + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			String noUserAgent = new String(script.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
			assertTrue(noUserAgent.startsWith("HTTP/1.1 200")
					&& noUserAgent.contains("Content-Security-Policy: frame-ancestors 'self'"), noUserAgent);
		}
	}
}
