package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * The channel of a {@link Remote} to the peer program that controls it: a connection to the peer's port
 * (by default this machine's, set by the system properties {@value #HOST_PROPERTY} and
 * {@value #PORT_PROPERTY}) that carries one message a line, as {@code key=value} pairs joined by {@code &}
 * with their parts URL-encoded. {@link #dispatch} sends a request and hands the peer's answer, the message
 * that carries the request's {@value #REQUEST_ID}, to its callback. The session ends when neither side has
 * been heard for the timeout that {@link #start} is given.
 */
public class RemoteContext extends AppContext3 {
	public static final String HOST_PROPERTY = "remote.host";
	public static final String PORT_PROPERTY = "remote.port";
	/** the port a peer listens on when no setting names one */
	public static final int DEFAULT_PORT = 14779;
	/** the key of a request's number, which the peer's answer repeats */
	public static final String REQUEST_ID = "request_id";

	private final String host;
	private final int port;
	private final AtomicLong requestIds = new AtomicLong();
	private final Map<String, Consumer<Map<String, String>>> callbacks = new ConcurrentHashMap<>();
	private Socket socket;
	private PrintWriter out;
	private Thread reader;
	private volatile long lastActivity;
	private volatile int timeoutSeconds;

	/** A channel to the peer that the settings name, by default on this machine. */
	public RemoteContext() {
		this(System.getProperty(HOST_PROPERTY, InetAddress.getLoopbackAddress().getHostAddress()),
				Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
	}

	public RemoteContext(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/** @return whether the session with the peer is open */
	public synchronized boolean isRunning() {
		return reader != null && reader.isAlive();
	}

	/**
	 * Connects to the peer and reads its messages, until neither side has been heard for
	 * {@code timeoutSeconds}. Where the session is open already, only its timeout changes.
	 */
	public synchronized void start(int timeoutSeconds) throws IOException {
		this.timeoutSeconds = timeoutSeconds;
		refresh();
		if (isRunning())
			return;
		Socket s = new Socket(host, port);
		s.setSoTimeout(1000);
		socket = s;
		out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		reader = new Thread(() -> read(s, in), "remote " + host + ":" + port);
		reader.setDaemon(true);
		reader.start();
	}

	/** Counts the session's time out from now. */
	public void refresh() {
		lastActivity = System.currentTimeMillis();
	}

	/** Sends {@code params} to the peer. */
	public synchronized void send(Map<String, String> params) {
		if (out == null || socket == null || socket.isClosed()) {
			Log.warn("No remote session: message not sent: {}", params);
			return;
		}
		out.println(encode(params));
		refresh();
	}

	/** Sends {@code params} to the peer as a request; {@code callback} gets the peer's answer. */
	public void dispatch(Map<String, String> params, Consumer<Map<String, String>> callback) {
		String id = String.valueOf(requestIds.incrementAndGet());
		Map<String, String> request = new LinkedHashMap<>(params);
		request.put(REQUEST_ID, id);
		synchronized (this) {
			if (out == null || socket == null || socket.isClosed()) {
				Log.warn("No remote session: request not sent: {}", request);
				return;
			}
			callbacks.put(id, callback);
			send(request);
		}
	}

	private void read(Socket s, BufferedReader in) {
		try (s) {
			while (true) {
				String line;
				try {
					line = in.readLine();
				}
				catch (java.net.SocketTimeoutException e) {
					if (System.currentTimeMillis() - lastActivity > timeoutSeconds * 1000L) {
						Log.info("Remote session timed out after {} s", timeoutSeconds);
						break;
					}
					continue;
				}
				if (line == null)
					break;
				refresh();
				Map<String, String> message = decode(line);
				Consumer<Map<String, String>> callback = callbacks.remove(message.getOrDefault(REQUEST_ID, ""));
				if (callback != null)
					callback.accept(message);
				else
					Log.debug("Remote message without a request: {}", message);
			}
		}
		catch (IOException e) {
			Log.error("Remote session failed: {}", e.getMessage());
		}
		finally {
			synchronized (this) {
				out = null;
			}
		}
	}

	static String encode(Map<String, String> params) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (b.length() > 0)
				b.append('&');
			b.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
		}
		return b.toString();
	}

	static Map<String, String> decode(String line) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String pair : line.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}
}
