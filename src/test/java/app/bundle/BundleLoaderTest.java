/*
 * Runs BundleLoader.fetch against an HttpServer on the loopback address. Its handler records the
 * request's method and body, then answers with the status field and a zip holding one folder
 * entry. Each test gets its own server through start and stop.
 */
package app.bundle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The bundle download of {@link BundleLoader#fetch(Map)}, against a server of the test on this machine.
 * (An entry's media type is looked up in ResourceRequest, whose string table is empty: the bundle served
 * holds a folder entry only, which is skipped before that.)
 */
class BundleLoaderTest {
	private HttpServer server;
	private final AtomicReference<String> body = new AtomicReference<>();
	private final AtomicReference<String> method = new AtomicReference<>();
	/**
	 * The handler reads this on every exchange, so a test sets it before calling fetch.
	 */
	private int status = 200;

	@BeforeEach
	void start() throws Exception {
		// Port 0 has the system pick a free port, which params reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/bundle", exchange -> {
			method.set(exchange.getRequestMethod());
			body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				out.putNextEntry(new ZipEntry("images/"));
				out.closeEntry();
			}
			exchange.sendResponseHeaders(status, zip.size());
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(zip.toByteArray());
			}
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private Map<String, String> params() {
		Map<String, String> params = new HashMap<>();
		params.put("url", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/bundle");
		params.put("type", "ids");
		params.put("content", "a,b");
		return params;
	}

	@Test
	void fetchPostsTheRequestAndReadsTheBundle() throws Exception {
		Map<String, LoadResult> results = BundleLoader.fetch(params());
		assertEquals("POST", method.get());
		// The body pairs the type value, as a key, with the content value, and the loader appends
		// the source field itself.
		assertEquals("ids=a,b&source=wallpaper", body.get());
		assertTrue(results.isEmpty(), "a folder entry is no resource");
	}

	@Test
	void fetchGivesNothingOnAnErrorAnswerOrWithoutAllParameters() throws Exception {
		// Every answer from here on carries status 500, and fetch must then return an empty map.
		status = 500;
		assertTrue(BundleLoader.fetch(params()).isEmpty());
		Map<String, String> noUrl = params();
		noUrl.remove("url");
		// Clears what the failed exchange recorded, so a null body afterwards shows that no
		// request reached the server.
		body.set(null);
		assertTrue(BundleLoader.fetch(noUrl).isEmpty());
		assertEquals(null, body.get(), "nothing is asked without a url");
	}
}
