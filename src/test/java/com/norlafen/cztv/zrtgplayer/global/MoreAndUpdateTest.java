/*
 * Covers MainPlayer's extra screens and exits. These are the More popup and the four ways to close
 * it, and the user report whose uid is stored and read back on the next launch. The update dialog
 * downloads the APK once and starts an install on confirm, does neither on cancel, and does not
 * appear when the served version equals the app's. The ad banner hides after a failed load or its
 * close button, and two back presses clean the caches and exit the VM. find() picks the update
 * dialog out of all shown dialogs by its message, DETAIL. idle() runs queued main looper work
 * after button clicks.
 */
package com.norlafen.cztv.zrtgplayer.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.ads.AdView;
import com.norlafen.cztv.zrtgplayer.global.utility.ConfigUtility;
import com.norlafen.cztv.zrtgplayer.global.utility.Utility;
import com.norlafen.cztv.zrtgplayer.global.widget.VideoView;

import contentserver.ContentServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

public class MoreAndUpdateTest extends AppHarness {
	/**
	 * Expected message of the update dialog; find() compares each dialog's message with it, so
	 * served update notes and this text must match.
	 */
	static final String DETAIL = "Faster channel switching\nSearch by programme name\n";
	/**
	 * Path of the update APK, both under the data directory and as the request path the server
	 * records.
	 */
	static final String APK = "/down/globaltv-4.1.apk";
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void moreWindowShowsTheVersionAndCloses() throws Exception {
		MainPlayer p = startApp().get();
		// Opens the popup four times and closes it a different way each time: close button, a
		// touch on the activity, the back key, then the menu key.
		for (int i = 0; i < 4; i++) {
			p.findViewById(R.id.more).performClick();
			PopupWindow w = shadowOf(app).getLatestPopupWindow();
			assertTrue(p.hasShowMore());
			View v = w.getContentView();
			assertEquals("Version: 4.0", ((TextView) v.findViewById(R.id.version)).getText().toString());
			if (i == 0) {
				v.findViewById(R.id.close).performClick();
			} else if (i == 1) {
				p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
			} else {
				p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, i == 2 ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU));
			}
			assertFalse(w.isShowing());
		}
		// No toast may appear, so the back key closed the popup rather than showing the exit
		// prompt.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void userReportKeepsTheUidForTheNextStart() throws Exception {
		// The device id is set before startup so the report's token can be checked against it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
		startApp();
		waitFor(() -> server.received("api_report.php").toString().contains("user_report"));
		// The uid the report returns, 1000 with the served data, is stored as an int under
		// share_global.
		assertEquals(1000, app.getSharedPreferences("share_global", 0).getInt("uid", -1));
		String report = server.received("api_report.php").stream().filter(b -> b.contains("user_report")).findFirst().get();
		JSONObject data = new JSONObject(report).getJSONObject("data");
		assertEquals("dev42", data.getString("token"));
		assertEquals(Build.MODEL, data.getString("model"));
		assertEquals(Build.VERSION.RELEASE, data.getString("os"));
		// The dpi field holds the screen size as width x height, such as 480x800.
		assertTrue(data.getString("dpi").matches("\\d+x\\d+"));
		// Clearing the static uid and building a fresh launcher shows it reads the stored value
		// back, as the string "1000".
		ConfigUtility.APP_UID = "";
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals("1000", ConfigUtility.APP_UID);
	}

	@Test
	public void updateSureDownloadsOnceAndInstalls() throws Exception {
		// Removes any earlier download so the install must follow a fresh fetch.
		File apk = new File(ConfigUtility.DOWNLOAD_CACHE_PATH, "globaltv-4.1.apk");
		apk.delete();
		MainPlayer p = startApp().get();
		waitFor(() -> find() != null);
		find().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Takes the last progress dialog shown, the one opened by the download.
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ProgressDialog).reduce((x, y) -> y).get();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && !pd.isShowing());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The saved file, the progress maximum and the final progress all equal the served APK's
		// byte length.
		long size = new File(DATA, APK).length();
		assertEquals(size, apk.length());
		assertEquals(size, pd.getMax());
		assertEquals(size, pd.getProgress());
		// A second download of the same URL, with the file now present, goes straight to the
		// install intent, and the server still logs one APK request.
		Utility.downLoadFile(p, "http://m.media-app.example" + APK);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
		assertEquals(1, server.requests().stream().filter(APK::equals).count());
	}

	@Test
	public void updateCancelClosesTheDialog() throws Exception {
		startApp();
		waitFor(() -> find() != null);
		AlertDialog d = find();
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		assertFalse(server.requests().contains(APK));
	}

	@Test
	public void noUpdateDialogWhenUpToDate() throws Exception {
		// Serves a copy of the catalogue with the version lowered to 4.0, the version the More
		// window shows, so no update should be offered.
		File dir = Files.createTempDirectory("data").toFile();
		Files.writeString(new File(dir, "catalog.tsv").toPath(),
				Files.readString(new File(DATA, "catalog.tsv").toPath()).replace("version\t4.1", "version\t4.0"));
		useServer(new ContentServer(dir, 0));
		startApp();
		waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("get_update.php?version=4.0")));
		// After the version check is seen, a short real wait and an idle give the reply time to be
		// handled before checking that no dialog appeared.
		Thread.sleep(300);
		idle();
		assertNull(find());
	}

	@Test
	public void failedAdHidesTheBannerAndCloseAdHidesIt() throws Exception {
		MainPlayer p = startApp().get();
		assertTrue(((ViewGroup) p.findViewById(R.id.ad)).getChildAt(0) instanceof AdView);
		View root = p.findViewById(R.id.adroot);
		// The banner root is awaited to become GONE with no user action. setAdVisible then shows
		// it again so that the close button's effect can be checked.
		waitFor(() -> root.getVisibility() == View.GONE);
		p.setAdVisible(true);
		p.findViewById(R.id.closeAd).performClick();
		assertEquals(View.GONE, root.getVisibility());
	}

	@Test
	public void backTwiceCleansTheCacheAndExits() throws Exception {
		MainPlayer p = startApp().get();
		VideoView video = p.findViewById(R.id.surface_view);
		// Waits for playback so the exit has a running player to stop.
		waitFor(video::isPlaying);
		File image = new File(ConfigUtility.IMAGE_CACHE_PATH, "a");
		image.getParentFile().mkdirs();
		// One file in the image cache and one in the app cache directory, both of which the exit
		// must remove.
		assertTrue(image.createNewFile() && new File(p.getCacheDir(), "b").createNewFile());
		p.onBackPressed();
		assertEquals(p.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		SecurityManager old = System.getSecurityManager();
		// Refuses any exitVM permission, so the System.exit of the second back press becomes a
		// SecurityException whose message carries the status, exitVM.0. Other permissions pass,
		// and the old manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
				if (perm.getName().startsWith("exitVM")) {
					throw new SecurityException(perm.getName());
				}
			}
		});
		try {
			assertEquals("exitVM.0", assertThrows(SecurityException.class, p::onBackPressed).getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		assertTrue(p.isFinishing());
		// Calling resume after the exit must leave playback stopped.
		video.resume();
		assertFalse(video.isPlaying());
		assertFalse(image.exists());
		assertEquals(0, p.getCacheDir().list().length);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first shown AlertDialog whose message equals DETAIL, or null. "" + turns a null
	 * message into the text "null", so equals never gets a null.
	 */
	private static AlertDialog find() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && DETAIL.equals("" + shadowOf((AlertDialog) d).getMessage())) {
				return (AlertDialog) d;
			}
		}
		return null;
	}
}
