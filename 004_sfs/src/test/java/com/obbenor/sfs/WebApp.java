package com.obbenor.sfs;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as web.xml joins it, in an embedded Jetty on a free port, answering from the
 * back-end data in src/test/data. Started once for all tests of the module.
 */
public final class WebApp {

	private static WebAppContext context;
	private static URI base;

	private WebApp() {
	}

	public static synchronized WebAppContext context() throws Exception {
		if (context == null) {
			System.setProperty("stub.data.dir", "src/test/data");
			Server server = new Server(0);
			context = new WebAppContext("src/main/webapp", "/sfs");
			context.setParentLoaderPriority(true);
			context.setAttribute("org.eclipse.jetty.containerInitializers",
					List.of(new ContainerInitializer(new JettyJasperInitializer(), null)));
			context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
			context.addBean(new ServletContainerInitializersStarter(context), true);
			server.setHandler(context);
			server.start();
			base = URI.create("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/sfs/");
		}
		return context;
	}

	/** A browser-like client with its own cookies; it does not follow redirects. */
	public static HttpClient newClient() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	/** Sends the request to the path under the context path; headers come as name, value pairs. */
	public static HttpResponse<String> send(HttpClient client, String method, String path, String... headers) throws Exception {
		context();
		HttpRequest.Builder request = HttpRequest.newBuilder(base.resolve(path)).method(method, HttpRequest.BodyPublishers.noBody());
		for (int i = 0; i < headers.length; i += 2) {
			request.header(headers[i], headers[i + 1]);
		}
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	public static HttpResponse<String> get(HttpClient client, String path, String... headers) throws Exception {
		return send(client, "GET", path, headers);
	}

	/** A client signed in as the login id. */
	public static HttpClient signedIn(String loginId) throws Exception {
		HttpClient client = newClient();
		get(client, "signin?loginid=" + loginId);
		return client;
	}
}
