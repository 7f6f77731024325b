package com.norlafen.cztv.zrtgplayer.global;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the content stand-in from stubs/ for each test, with the app's own addresses pointed at it
 * by the JVM proxy setting, and drives the app from its launcher as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	/**
	 * Fixed test data directory that every server started here reads from, relative to the working
	 * directory of the test run.
	 */
	public static final File DATA = new File("stubs/server/data");
	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		useServer(new ContentServer(DATA, 0));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void useServer(ContentServer contentServer) {
		// Stop the per-test server before switching, so a test that brings its own server does not
		// leave the first one running on another port.
		if (server != null) {
			server.stop();
		}
		server = contentServer;
		// The proxy setting routes the app's HTTP requests to the local server, whatever host the
		// app names; the port is read back from server.port().
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Lets the main looper run, in steps of its clock and of real time, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 400 rounds: about 20 s of looper clock (400 × 50 ms) and 8 s of real sleep (400
		// × 20 ms).
		for (int i = 0; i < 400; i++) {
			if (condition.call()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Real sleep lets background threads such as network and image loads progress; idleFor
			// only runs main-looper tasks.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Starts the launcher; once it hands on, starts MainPlayer with its intent. */
	public static ActivityController<MainPlayer> startApp() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The launcher starts MainPlayer only after its own network work, so poll for the intent
		// instead of reading it at once.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(MainPlayer.class, next).setup();
	}
}
