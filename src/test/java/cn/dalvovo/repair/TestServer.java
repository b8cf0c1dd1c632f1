package cn.dalvovo.repair;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.CarServer;

/**
 * Reaches the backend replacement (stubs/server, server.CarServer) from Robolectric tests:
 *
 *   CarServer server = TestServer.start();  // in @Before: running on a free port, data back to the seed
 *   server.addUser("13800000001", "secret1"); // then shop/payment calls: pay, advance, progress, refund...
 *   TestServer.waitFor(() -> reply[0] != null); // idles the main looper until it holds; fails after 10 s
 *
 * The server starts once per test JVM (per Robolectric sandbox) and the app reaches it unchanged:
 * http.proxyHost/http.proxyPort point every HttpURLConnection (Retrofit, PostDate, NetUtils, image
 * loading) at it, so the hosts in the code stay as they are. Retrofit 1.9 delivers its callbacks on
 * the main looper, hence waitFor.
 */
public final class TestServer {
	private static CarServer server;
	private static int port;

	private TestServer() {
	}

	public static synchronized CarServer start() {
		try {
			if (server == null) {
				server = new CarServer();
				port = server.start(0);
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		server.reset();
		// set on every start: a test class in another sandbox may have pointed them at its own server
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return server;
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting on the main looper");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** false: the app's requests go to a closed port and fail as with no network; true: they reach the server again. */
	public static void reachable(boolean yes) {
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(yes ? port : closed.getLocalPort()));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
