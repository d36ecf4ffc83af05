package com.brirolio.wiloki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The download pool, set up by MainActivity, against a small server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();
	/** Each request to a path under /slow waits for a permit. */
	private final Semaphore slow = new Semaphore(0);
	private final List<Object> called = new ArrayList<>();
	private MainActivity activity;

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached thread pool lets blocked /slow handlers wait side by side, whereas the default
		// executor runs every handler on one thread.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/slow"))
				slow.acquireUninterruptibly();
			if (path.startsWith("/missing")) {
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = ("body of " + path).getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		// Building MainActivity runs its onCreate, which constructs Misc and HTTPManager before
		// each test.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// This frees any handler thread still blocked on /slow before the server stops.
		slow.release(100);
		server.stop(0);
	}

	@Test
	public void downloadsWriteFilesAndCallBackWithTheirCommand() throws IOException {
		Misc.ddialog = new ProgressDialog(activity);
		HTTPCommand first = get("/a.txt", "a.txt", false, 0);
		// This command passes the expected body length as its size, and the first passes 0. Both
		// are expected to leave the dialog at 100 and to leave no '#'-prefixed file behind.
		HTTPCommand second = get("/b/c.txt", "b/c.txt", false, "body of /b/c.txt".length());
		waitUntil(() -> called.size() == 2);

		assertEquals("body of /a.txt", read("a.txt"));
		assertEquals("body of /b/c.txt", read("b/c.txt"));
		assertFalse(Misc.existfile("b/#c.txt"));
		assertTrue(called.contains(first) && called.contains(second));
		assertEquals(100, Misc.ddialog.getProgress());
	}

	@Test
	public void missingFileLeavesNoFileAndCacheHitMakesNoRequest() throws IOException {
		HTTPCommand missing = get("/missing.txt", "m.txt", false, 0);
		waitUntil(() -> called.size() == 1);
		assertEquals(missing, called.get(0));
		assertFalse(Misc.existfile("m.txt"));
		assertFalse(Misc.existfile("#m.txt"));

		// The file is written first and then fetched with cache set to true. The callback is
		// expected to run with no new request and with the content untouched.
		Files.write(Misc.givefile("a.txt").toPath(), "kept".getBytes());
		HTTPCommand cached = get("/a.txt", "a.txt", true, 0);
		assertEquals(cached, called.get(1));
		// The only request counted is the earlier /missing one.
		assertEquals(1, requests.get());
		assertEquals("kept", read("a.txt"));
	}

	@Test
	public void commandWithNoResultFileSucceeds() {
		HTTPCommand command = get("/a.txt", null, false, 0);
		waitUntil(() -> called.size() == 1);
		assertTrue(command.isok());
	}

	@Test
	public void fifthCommandWaitsUntilOneOfFourEnds() {
		List<HTTPCommand> commands = new ArrayList<>();
		for (int i = 1; i <= 5; i++)
			commands.add(get("/slow" + i, "slow" + i, false, 0));
		// Five commands are queued but the server sees only four requests, so the fifth waits and
		// is still counted among those in progress.
		waitUntil(() -> requests.get() == 4);
		HTTPCommand fifth = commands.get(4);
		assertTrue(fifth.iswaiting());
		assertEquals(5, HTTPManager.nbcommandencours());
		assertTrue(HTTPManager.existcommandencours(url("/slow5")));

		// One permit lets one slow request finish, and after its callback the waiting fifth
		// command is running.
		slow.release();
		waitUntil(() -> called.size() == 1);
		assertTrue(fifth.isrunning());
		slow.release(4);
		waitUntil(() -> called.size() == 5);
		assertFalse(HTTPManager.existcommandencours(url("/slow5")));
	}

	@Test
	public void abortallStopsARunningCommandWithoutCallback() {
		HTTPCommand running = get("/slow", "slow.txt", false, 0);
		waitUntil(() -> requests.get() == 1);
		// Aborting a running command marks it aborting but keeps it counted until its blocked
		// request returns.
		HTTPManager.abortall();
		assertTrue(running.isaborting());
		assertEquals(1, HTTPManager.nbcommandencours());

		slow.release();
		// Once released, the command leaves the aborting state with no callback, no file and no
		// entry left in the pool.
		waitUntil(() -> !running.isaborting());
		assertTrue(called.isEmpty());
		assertFalse(Misc.existfile("slow.txt"));
		assertFalse(HTTPManager.existcommandencours(url("/slow")));
	}

	/**
	 * Builds a GET with no body and size as given.
	 */
	private HTTPCommand get(String path, String result, boolean cache, int size) {
		return HTTPManager.newcommand(false, url(path), result, "GET", null, cache, size,
				new ParamRunnable(null) {
					public void run() {
						called.add(param);
					}
				});
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(Misc.givefile(name).toPath()));
	}

	/** Runs what the download threads hand to the UI thread until the condition holds. */
	private static void waitUntil(BooleanSupplier condition) {
		// The loop polls up to 1000 times, 10 ms apart, so it waits roughly 10 s before failing.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}
}
