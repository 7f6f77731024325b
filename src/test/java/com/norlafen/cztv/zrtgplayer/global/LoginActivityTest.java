/*
 * Drives LoginActivity, the launcher, against the local content server and checks how it ends. On
 * success it finishes and hands MainPlayer an intent carrying the category order and the channel
 * to play. With no network it shows a toast and requests nothing, and with an empty main page it
 * shows a toast and hands nothing on. A malformed main page also posts a crash report to
 * debug_dump.php. mainPage() serves a fixed body for on_player.php and the usual data for every
 * other page.
 */
package com.norlafen.cztv.zrtgplayer.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norlafen.cztv.zrtgplayer.global.modle.Category;
import com.norlafen.cztv.zrtgplayer.global.modle.CategoryItems;
import com.norlafen.cztv.zrtgplayer.global.utility.ConfigUtility;

import contentserver.ContentServer;

import io.vov.vitamio.Vitamio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

public class LoginActivityTest extends AppHarness {

	@Test
	public void startHandsTheMainPageOnToMainPlayer() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Finishing marks the end of the background load, after which the started intent can be
		// read.
		waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainPlayer.class.getName(), next.getComponent().getClassName());
		// The extras are serializable, so the order comes back as a list of Category with the
		// first pointing at the tv list page.
		ArrayList<Category> order = (ArrayList<Category>) next.getSerializableExtra("order");
		assertEquals(4, order.size());
		assertEquals(ConfigUtility.HOST + "list.php?cat=tv", order.get(0).getUrl());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tv), order.get(0).getName());
		CategoryItems playing = (CategoryItems) next.getSerializableExtra("playing");
		assertEquals("c1", playing.getId());
		assertEquals("Morning News", playing.getTitle());
		assertEquals("http://m.media-app.example/live/c1_sd.m3u8", playing.getStreamSD());
		// The main page request confirms that the handed-on data came from the server.
		assertTrue(server.requests().contains("/globalv4/on_player.php"));
		assertTrue(Vitamio.isInitialized(login));

		// Building MainPlayer from that intent shows its extras are enough for it to start and
		// show the video surface.
		Activity player = Robolectric.buildActivity(MainPlayer.class, next).setup().get();
		assertFalse(player.isFinishing());
		assertTrue(player.findViewById(R.id.surface_view).isShown());
	}

	@Test
	public void noNetworkToastsAndFinishes() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is cleared on the application's manager before the activity is built, so its
		// first check already sees none.
		shadowOf(manager).setActiveNetworkInfo(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> login.isFinishing());
		assertEquals(login.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void emptyMainPageToastsNoData() throws Exception {
		useServer(mainPage(""));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> login.isFinishing());
		assertEquals(login.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void brokenMainPageSendsTheCrashReport() throws Exception {
		// A body cut off mid-object makes JSON parsing fail, and the report must name the
		// exception and include device fields.
		useServer(mainPage("{\"order\":[{\"type\""));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The report arrives separately from finishing, so both are awaited.
		waitFor(() -> login.isFinishing() && !server.received("debug_dump.php").isEmpty());
		assertEquals(login.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		String report = server.received("debug_dump.php").get(0);
		assertTrue(report, report.contains("org.json.JSONException"));
		assertTrue(report, report.contains("MODEL="));
		// The files directory ends empty once the report is sent.
		assertEquals(0, login.getFilesDir().list().length);
	}

	/**
	 * Returns a server that answers on_player.php with the given body and defers other pages to
	 * the stock data; it goes to useServer before the activity is built.
	 */
	private static ContentServer mainPage(final String body) throws Exception {
		return new ContentServer(DATA, 0) {
			@Override
			protected String page(String name, Map<String, String> params, String host) {
				return "on_player.php".equals(name) ? body : super.page(name, params, host);
			}
		};
	}
}
