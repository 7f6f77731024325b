/*
 * Checks the main player's list of category rows against the served catalogue. It covers row names
 * and items, image loading and the file cache, pull-to-refresh with and without a network, and the
 * report sent when a row is scrolled to its end. Each test starts the app through the harness and
 * waits for five list children, with category rows at children one to four. Request counts come
 * from the paths the server recorded, and reports from the api_report.php bodies it received, so
 * checks on them wait until background work has reached the server.
 */
package com.norlafen.cztv.zrtgplayer.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlafen.cztv.zrtgplayer.global.app.CztvApplication;
import com.norlafen.cztv.zrtgplayer.global.utility.AsyncImageLoader;
import com.norlafen.cztv.zrtgplayer.global.utility.ConfigUtility;
import com.norlafen.cztv.zrtgplayer.global.utility.MD5Util;
import com.norlafen.cztv.zrtgplayer.global.widget.HorizontialListView;
import com.norlafen.cztv.zrtgplayer.global.widget.UpdateListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * A tall screen lets the list lay out all of its children at once, which start() waits for.
 */
@Config(qualifiers = "w240dp-h1000dp")
public class ListsTest extends AppHarness {
	private MainPlayer player;
	private UpdateListView list;

	/**
	 * Fills both fields for the test; the wait for five children means every category row has been
	 * laid out before any row is read.
	 */
	private void start() throws Exception {
		player = startApp().get();
		list = player.findViewById(R.id.infoList);
		waitFor(() -> list.getChildCount() == 5);
	}

	/**
	 * Maps a category index to the horizontal item list inside list child i + 1, so index 0 is the
	 * first category, Live TV in the served data.
	 */
	private HorizontialListView row(int i) {
		return list.getChildAt(i + 1).findViewById(R.id.horilist);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean image(View v, int id) {
		return ((ImageView) v.findViewById(id)).getDrawable() != null;
	}

	/**
	 * Matches by prefix so query strings still count: one load of the four categories gives 4 for
	 * list.php, and a refresh brings it to 8.
	 */
	private long count(String path) {
		return server.requests().stream().filter(r -> r.startsWith(path)).count();
	}

	/**
	 * Wraps the word in double quotes so it matches a whole JSON string value, for example "start"
	 * but not the inside of "restart".
	 */
	private boolean reported(String word) {
		return server.received("api_report.php").stream().anyMatch(b -> b.contains("\"" + word + "\""));
	}

	/**
	 * Sends eleven touch events along a straight line, 20 ms apart in event time: down at step 0,
	 * up at step 10 and moves between. Each point is the start plus i tenths of the span; from y
	 * 10 to 410, step 5 lands at y 210.
	 */
	static void drag(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
	}

	@Test
	public void listsShowEachCategoryWithItsItems() throws Exception {
		start();
		String[] names = { "Live TV", "News", "Sports", "Films" };
		for (int i = 0; i < 4; i++) {
			// Category labels appear in catalogue order under the categroy id.
			assertEquals(names[i], text(list.getChildAt(i + 1), R.id.categroy));
		}
		View live = row(0).getChildAt(0);
		assertEquals("Morning News", text(live, R.id.nowplay));
		assertEquals("Weather Today", text(live, R.id.nextplay));
		assertEquals("Weather Week Ahead", text(row(1).getChildAt(1), R.id.title));
		// Icons and snapshots arrive asynchronously, so all three images are awaited before the
		// backgrounds are checked.
		waitFor(() -> image(live, R.id.live_icon) && image(live, R.id.tvsnap) && image(row(3).getChildAt(0), R.id.snap));
		// The first live item, the channel handed on to play, carries the selected background, and
		// its neighbour has none.
		assertEquals(R.drawable.item_selected, shadowOf(live.getBackground()).getCreatedFromResId());
		assertNull(row(0).getChildAt(1).getBackground());
		GridView keys = player.findViewById(R.id.hotkeygridview);
		// The start report and the hot-key grid come from separate requests, so both are awaited
		// before the six keys are read.
		waitFor(() -> reported("start") && keys.getAdapter() != null);
		assertEquals(6, keys.getAdapter().getCount());
		assertEquals("News", keys.getAdapter().getItem(0));
	}

	/**
	 * A 400 px downward drag from near the top pulls the refresh header, whose progress bar must
	 * show during the pull.
	 */
	private View pull() {
		drag(list, 20, 10, 20, 410);
		View progress = list.findViewById(R.id.head_progressBar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		return progress;
	}

	@Test
	public void pullingTheListDownReloadsEveryCategory() throws Exception {
		start();
		View progress = pull();
		// Eight list.php requests means each of the four categories was loaded once at start and
		// once more by the refresh.
		waitFor(() -> count("/globalv4/list.php") == 8 && reported("refresh") && progress.getVisibility() == View.GONE);
		assertTrue(text(list, R.id.head_lastUpdatedTextView).startsWith("Last update: "));
	}

	@Test
	public void withNoNetworkTheRefreshEndsWithoutReloading() throws Exception {
		start();
		// The network is cleared only after the first load, so the refresh ends without a new
		// request and the count stays at four.
		shadowOf((ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		View progress = pull();
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(4, count("/globalv4/list.php"));
	}

	@Test
	public void anImageLoadedOnceComesFromTheFileCache() throws Exception {
		// Marks storage as mounted and deletes the cache file named by the MD5 of the icon URL, so
		// the first load has to go to the server.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String url = ConfigUtility.HOST_IMAGE + "icons/c1.png";
		new File(ConfigUtility.IMAGE_CACHE_PATH + MD5Util.getMD5String(url)).delete();
		start();
		waitFor(() -> image(row(0).getChildAt(0), R.id.live_icon));
		assertEquals(1, count("/public/icons/c1.png"));
		ImageView view = new ImageView(player);
		new AsyncImageLoader(player).loadDrawable(url, view);
		waitFor(() -> view.getDrawable() != null);
		// A second loader instance gets the same URL without another request reaching the server.
		assertEquals(1, count("/public/icons/c1.png"));
	}

	@Test
	public void aLateImageDoesNotReplaceTheNewerOneOfItsView() throws Exception {
		// Uses the application's shared loader. probe serves only to wait until a URL is loaded.
		// The newer URL is loaded first, so asking for it on view returns its bitmap at once, and
		// then the late image must not replace it.
		AsyncImageLoader loader = CztvApplication.mImageLoader;
		ImageView view = new ImageView(CztvApplication.context), probe = new ImageView(CztvApplication.context);
		String late = ConfigUtility.HOST_IMAGE + "snaps/news.png", now = ConfigUtility.HOST_IMAGE + "snaps/film.png";
		// Polls until the newer URL comes back as a bitmap, so the call on view below returns it
		// directly.
		waitFor(() -> loader.loadDrawable(now, probe) != null);
		loader.loadDrawable(late, view);
		Bitmap shown = loader.loadDrawable(now, view);
		waitFor(() -> loader.loadDrawable(late, probe) != null);
		// Gives delivery of the late image, posted from another thread, time to queue before the
		// main looper runs it.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, ((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	@Test
	public void showingTheLastItemOfARowSendsSwipe() throws Exception {
		start();
		HorizontialListView films = row(3);
		// Two items are laid out before the drag, and no swipe has been reported yet.
		assertEquals(2, films.getChildCount());
		assertFalse(reported("swipe"));
		// A 180 px leftward drag scrolls the films row to its last item, Winter Garden.
		drag(films, 200, 20, 20, 20);
		waitFor(() -> reported("swipe"));
		assertEquals("Winter Garden", text(films.getChildAt(films.getChildCount() - 1), R.id.title));
	}
}
