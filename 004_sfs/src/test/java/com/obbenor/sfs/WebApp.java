package com.obbenor.sfs;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as web.xml joins it, in an embedded Jetty on a free port, started once for all
 * tests of the module. The back end answers from a fresh data folder holding the files of src/test/data
 * and whatever a test adds with answer().
 */
public final class WebApp {

	private static WebAppContext context;
	private static URI base;
	private static Path data;

	private WebApp() {
	}

	public static synchronized WebAppContext context() throws Exception {
		if (context == null) {
			data = Files.createTempDirectory("sfs-data");
			try (var files = Files.list(Paths.get("src/test/data"))) {
				for (Path file : (Iterable<Path>) files::iterator) {
					Files.copy(file, data.resolve(file.getFileName()));
				}
			}
			System.setProperty("stub.data.dir", data.toString());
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

	/** Makes the XML the back end's answer to the API; null takes the answer away. */
	public static void answer(String api, String xml) throws Exception {
		context();
		Path file = data.resolve(api + ".xml");
		if (xml == null) {
			Files.deleteIfExists(file);
		} else {
			Files.writeString(file, xml);
		}
	}

	/** What the back end printed of its calls while the work ran. */
	public static String apiLog(Callable<?> work) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			work.call();
		} finally {
			System.setOut(console);
		}
		return log.toString("UTF-8");
	}

	/** A UI context of the web app for a signed-in login id, as a page would have it. */
	public static SCUIContext uiContext(String loginId) throws Exception {
		ServletContext servletContext = context().getServletContext();
		HttpSession session = (HttpSession) Proxy.newProxyInstance(WebApp.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, (proxy, method, args) -> method.getName().equals("getAttribute")
						&& SCUIContext.LOGIN_ID.equals(args[0]) ? loginId : null);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(WebApp.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getServletContext": return servletContext;
					case "getSession": return session;
					case "getLocale": return Locale.US;
					default: return null;
					}
				});
		return new SCUIContext(request, null);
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
