/*
 * Checks MainPlayer's video view and controls after the app starts through the launcher. It covers
 * playback of the handed-on channel and its loading view, the tap controller and play/pause, and
 * full screen on zoom. It also covers pausing and releasing on screen off and lifecycle steps, and
 * the menu key and search keeping the controller hidden. The rest checks switching channels by
 * tapping row items and the error toast for a stream that fails. start() keeps the activity and
 * its VideoView in fields, and play() also waits for playback. Tests that change the served pages
 * call useServer before start().
 */
package com.norlafen.cztv.zrtgplayer.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlafen.cztv.zrtgplayer.global.modle.CategoryItems;
import com.norlafen.cztv.zrtgplayer.global.widget.VideoView;

import contentserver.ContentServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PlaybackTest extends AppHarness {
	private MainPlayer player;
	private VideoView video;

	/**
	 * Returns the controller so lifecycle tests can pause, stop, restart and destroy the same
	 * activity.
	 */
	private ActivityController<MainPlayer> start() throws Exception {
		ActivityController<MainPlayer> app = startApp();
		player = app.get();
		video = (VideoView) player.findViewById(R.id.surface_view);
		return app;
	}

	private ActivityController<MainPlayer> play() throws Exception {
		ActivityController<MainPlayer> app = start();
		waitFor(video::isPlaying);
		return app;
	}

	/**
	 * A single down event at 1,1 on the video is what these tests use as a tap.
	 */
	private void tap() {
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	private boolean controllerShown() {
		return player.findViewById(R.id.small_controller).isShown();
	}

	/**
	 * Sends a full down and up of the menu key, then runs queued main looper work so the popup has
	 * opened or closed before the next check.
	 */
	private void menuKey() {
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playsTheHandedOnChannelOnStart() throws Exception {
		play();
		// The first dialog shown is the loading progress dialog, already dismissed once playback
		// runs.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
		AlertDialog tip = null;
		// Looks among the showing dialogs for the alert whose message is the start tip, whose
		// positive button must read I_know.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && player.getString(R.string.start_tip).equals(
					String.valueOf(((ShadowAlertDialog) shadowOf(dialog)).getMessage()))) {
				tip = (AlertDialog) dialog;
			}
		}
		assertEquals(player.getString(R.string.I_know), tip.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("c1", video.getPlayingId());
		// The SD stream path of the handed-on channel c1 was requested.
		assertTrue(server.requests().contains("/live/c1_sd.m3u8"));
		View loading = player.findViewById(R.id.video_loading);
		assertFalse(loading.isShown());
		// After addEnd(true), main looper tasks run one at a time, up to 100, until the loading
		// view shows. This lets the test see the loading state before playback starts again.
		player.addEnd(true);
		for (int i = 0; i < 100 && !loading.isShown(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(loading.isShown());
		assertFalse(video.isPlaying());
		waitFor(video::isPlaying);
		assertFalse(loading.isShown());
	}

	@Test
	public void tapShowsTheControllerWhosePlayPausePausesAndResumes() throws Exception {
		play();
		// The ad root is hidden while the video plays.
		View ad = player.findViewById(R.id.adroot);
		assertFalse(ad.isShown());
		tap();
		assertTrue(controllerShown());
		assertEquals("Morning News", ((TextView) player.findViewById(R.id.mediacontroller_file_name)).getText());
		ImageButton button = (ImageButton) player.findViewById(R.id.mediacontroller_play_pause);
		// Pausing swaps the button to the play image and shows the ad root, and a second click
		// resumes.
		button.performClick();
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.main_btn_play, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertTrue(ad.isShown());
		button.performClick();
		assertTrue(video.isPlaying());
	}

	@Test
	public void zoomEntersFullScreenAndZoomOrBackLeavesIt() throws Exception {
		play();
		View head = player.findViewById(R.id.head_title);
		View root = (View) head.getParent();
		View zoom = player.findViewById(R.id.zoomout);
		tap();
		zoom.performClick();
		// Full screen is judged by the head title hiding and the video filling its parent's
		// height, along with landscape orientation and the fullscreen window flag.
		waitFor(() -> !head.isShown() && video.getHeight() == root.getHeight());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// A second zoom click restores the normal layout, where the video is under half the root's
		// height. Zooming in again and then pressing back must do the same and return to portrait.
		zoom.performClick();
		waitFor(() -> head.isShown() && video.getHeight() < root.getHeight() / 2);
		zoom.performClick();
		waitFor(() -> !head.isShown());
		player.onBackPressed();
		waitFor(() -> head.isShown() && video.getHeight() < root.getHeight() / 2);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void screenOffAndStopPauseResumeResumesDestroyReleases() throws Exception {
		ActivityController<MainPlayer> app = play();
		// The latest wake lock is held while the video plays.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor(() -> !video.isPlaying());
		// After the screen goes off and playback pauses, a pause and resume of the activity starts
		// it again.
		app.pause().resume();
		assertTrue(video.isPlaying());
		// Stopping the activity stops playback and releases the wake lock, and restart with resume
		// takes both back.
		app.pause().stop();
		assertFalse(video.isPlaying());
		assertFalse(lock.isHeld());
		app.restart().resume();
		assertTrue(lock.isHeld());
		assertTrue(video.isPlaying());
		// Once destroyed, calling resume on the view no longer starts playback.
		app.pause().stop().destroy();
		video.resume();
		assertFalse(video.isPlaying());
	}

	@Test
	public void menuKeyOpensMoreAndControllerStaysHiddenWhileMoreOrSearchIsOpen() throws Exception {
		play();
		// While More is open a tap does not show the controller, and likewise while the search
		// panel is open. Closing search lets a tap show it again.
		menuKey();
		assertTrue(player.hasShowMore());
		tap();
		assertFalse(controllerShown());
		menuKey();
		assertFalse(player.hasShowMore());
		View search = player.findViewById(R.id.dosearch);
		search.performClick();
		tap();
		assertFalse(controllerShown());
		search.performClick();
		tap();
		assertTrue(controllerShown());
	}

	/**
	 * Sends down and up at 5 px inside the item's left edge, in the row's coordinates, so the
	 * row's own touch handling turns them into an item tap.
	 */
	private void tapItem(View row, int i) throws Exception {
		View item = ((ViewGroup) row).getChildAt(i);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, item.getLeft() + 5, 5, 0));
		}
		waitFor(() -> true);
	}

	/**
	 * Gives the resource id the background was created from, or 0 when there is none, so an
	 * unselected item compares as 0.
	 */
	private static int background(View view) {
		return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void tappingAnotherItemPlaysItAndMovesTheHighlight() throws Exception {
		play();
		ViewGroup list = (ViewGroup) player.findViewById(R.id.infoList);
		waitFor(() -> list.getChildCount() > 2);
		ViewGroup live = (ViewGroup) list.getChildAt(1).findViewById(R.id.horilist);
		ViewGroup news = (ViewGroup) list.getChildAt(2).findViewById(R.id.horilist);
		// Tapping the item already playing starts no new stream, so only the one /live/ request
		// from start is seen.
		tapItem(live, 0);
		assertEquals(1, server.requests().stream().filter(r -> r.startsWith("/live/")).count());
		tapItem(live, 1);
		waitFor(() -> "c2".equals(video.getPlayingId()) && video.isPlaying());
		assertEquals(0, background(live.getChildAt(0)));
		assertEquals(R.drawable.item_selected, background(live.getChildAt(1)));
		tapItem(news, 0);
		waitFor(() -> "n1".equals(video.getPlayingId()) && video.isPlaying());
		assertEquals(0, background(live.getChildAt(1)));
		// In the news row the highlight goes on the item's title view, not on the item itself.
		assertEquals(R.drawable.item_selected, background(news.getChildAt(0).findViewById(R.id.title)));
		// One change_play report per switch, two in all, the last naming n1.
		waitFor(() -> server.received("api_report.php").stream().filter(b -> b.contains("change_play")).count() == 2);
		assertTrue(server.received("api_report.php").toString().contains("\"playerid\":\"n1\""));
	}

	@Test
	public void withoutTheLiveRowTappingAnItemPlaysIt() throws Exception {
		// An empty page for the tv category removes the live row, so child 1 becomes the first
		// other category.
		useServer(new ContentServer(DATA, 0) {
			@Override
			protected String page(String name, Map<String, String> params, String host) {
				return "tv".equals(params.get("cat")) ? "" : super.page(name, params, host);
			}
		});
		start();
		ViewGroup list = (ViewGroup) player.findViewById(R.id.infoList);
		waitFor(() -> list.getChildCount() > 1);
		AdapterView<?> row = list.getChildAt(1).findViewById(R.id.horilist);
		tapItem(row, 0);
		waitFor(() -> ((CategoryItems) row.getAdapter().getItem(0)).getId().equals(video.getPlayingId()) && video.isPlaying());
	}

	@Test
	public void anUnknownStreamReportsAnError() throws Exception {
		// Rewrites every served page so the handed-on channel's stream becomes c9_sd. The player
		// then requests a stream that fails, showing the unknown-error toast while the playing id
		// stays c1.
		useServer(new ContentServer(DATA, 0) {
			@Override
			protected String page(String name, Map<String, String> params, String host) {
				return super.page(name, params, host).replace("c1_sd", "c9_sd");
			}
		});
		start();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(player.getString(R.string.vitamio_videoview_error_text_unknown), ShadowToast.getTextOfLatestToast());
		assertEquals("c1", video.getPlayingId());
		assertFalse(video.isPlaying());
		assertFalse(player.findViewById(R.id.video_loading).isShown());
		assertTrue(server.requests().contains("/live/c9_sd.m3u8"));
	}
}
