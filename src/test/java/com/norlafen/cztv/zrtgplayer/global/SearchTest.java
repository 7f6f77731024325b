/*
 * Exercises MainPlayer's search panel: the search button toggling it, hot keys in a grid, key tips
 * shown as text is typed, and searches with and without matches. It also covers the result row a
 * search puts at the top of the category list and that the search button removes. The @Before
 * method starts the app and waits for list rows and the grid adapter, so each test begins with the
 * panel closed. rows() reads the laid-out category labels in order, waitForResults() waits for the
 * result row to come first and returns its item ids, and play() taps the first item of a named
 * row.
 */
package com.norlafen.cztv.zrtgplayer.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlafen.cztv.zrtgplayer.global.app.CztvApplication;
import com.norlafen.cztv.zrtgplayer.global.modle.CategoryItems;
import com.norlafen.cztv.zrtgplayer.global.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class SearchTest extends AppHarness {
	private MainPlayer player;
	private View panel;
	private EditText edit;

	@Before
	public void openMainPlayer() throws Exception {
		player = startApp().get();
		panel = player.findViewById(R.id.search_root);
		edit = (EditText) player.findViewById(R.id.edit_search);
		waitFor(() -> rows().size() > 0 && grid().getAdapter() != null);
	}

	@Test
	public void searchButtonAndBackOpenAndCloseThePanel() throws Exception {
		click(R.id.dosearch);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// While the panel is open the search button shows its go-back image, and closing it
		// restores the search image.
		assertEquals(R.drawable.search_goback_selector, icon());
		click(R.id.dosearch);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(R.drawable.search_selector, icon());
		click(R.id.dosearch);
		// Back closes an open panel as well.
		player.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void tappedHotKeyShowsItsResultsAsTheFirstRow() throws Exception {
		click(R.id.dosearch);
		waitFor(() -> grid().getChildCount() == 6);
		assertEquals(Arrays.asList("News", "Football", "Cooking", "Travel", "Weather", "Drama"), texts(grid()));
		// Clicks position 1, Football, whose results in the served data are c2 and s1.
		grid().performItemClick(grid().getChildAt(1), 1, 1);
		List<String> found = waitForResults();
		assertEquals(Arrays.asList("c2", "s1"), found);
		TextView label = (TextView) ((View) player.findViewById(R.id.infoList)).findViewById(R.id.categroy);
		// The first category label, the result row's, is drawn in opaque yellow, ARGB 0xffffff00.
		assertEquals(0xffffff00, label.getCurrentTextColor());
		assertEquals(View.GONE, panel.getVisibility());
		// A search closes the panel but leaves the go-back image, so the next press removes the
		// results.
		assertEquals(R.drawable.search_goback_selector, icon());
		waitFor(() -> server.received("api_report.php").toString().contains("{\"method\":\"search\",\"data\":{\"key\":\"Football\"}}"));
		// Waits for the shared executor to have no active task, so no search work is still running
		// when the test ends.
		waitFor(() -> ((ThreadPoolExecutor) CztvApplication.executorService).getActiveCount() == 0);
	}

	@Test
	public void typedTextListsKeyTipsInPlaceOfTheGrid() throws Exception {
		click(R.id.dosearch);
		final AdapterView<?> tips = (AdapterView<?>) player.findViewById(R.id.search_result);
		// Typing fetches key tips from get_keywords.php and shows them in place of the grid, and
		// clearing the text brings the grid back.
		edit.setText("foot");
		waitFor(() -> tips.getVisibility() == View.VISIBLE && tips.getChildCount() == 2);
		assertEquals(Arrays.asList("Football", "Football Highlights"), texts(tips));
		assertEquals(View.GONE, grid().getVisibility());
		assertTrue(server.requests().contains("/globalv4/get_keywords.php?key=foot"));
		edit.setText("");
		waitFor(() -> grid().getVisibility() == View.VISIBLE && tips.getVisibility() == View.GONE);
		edit.setText("high");
		waitFor(() -> tips.getVisibility() == View.VISIBLE && tips.getChildCount() == 1);
		tips.performItemClick(tips.getChildAt(0), 0, 0);
		assertEquals(Arrays.asList("s1"), waitForResults());
	}

	@Test
	public void noMatchToastsAndEmptyTextDoesNothing() throws Exception {
		click(R.id.dosearch);
		// Searching with empty text sends nothing, so the single get_search.php request counted
		// below comes from zzz.
		click(R.id.do_search);
		edit.setText("zzz");
		click(R.id.do_search);
		waitFor(() -> player.getString(R.string.no_search_result).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count("/globalv4/get_search.php"));
		// No match adds no row, so the tv category stays first and the icon stays on search.
		assertEquals(player.getString(R.string.tv), rows().get(0));
		assertEquals(R.drawable.search_selector, icon());
	}

	@Test
	public void searchButtonOnTheResultsRemovesTheRow() throws Exception {
		// The category names before any search, which the list must return to.
		final List<String> categories = rows();
		click(R.id.dosearch);
		edit.setText("Weather");
		click(R.id.do_search);
		waitForResults();
		// Pressing search while results show removes the result row and closes the panel.
		click(R.id.dosearch);
		waitFor(() -> rows().equals(categories));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(R.drawable.search_selector, icon());
		// A new search afterwards still adds its row, here s3 for Marathon.
		click(R.id.dosearch);
		edit.setText("Marathon");
		click(R.id.do_search);
		assertEquals(Arrays.asList("s3"), waitForResults());
	}

	@Test
	@Config(qualifiers = "h900dp")
	public void switchingWorksAfterTheLastPlayedRowWasDropped() throws Exception {
		VideoView video = (VideoView) player.findViewById(R.id.surface_view);
		View list = player.findViewById(R.id.infoList);
		// Plays from Films and then from the result row. The dosearch click then removes that
		// playing row, and the pull reloads all four categories, giving eight list.php requests.
		// Tapping the tv row must still switch to c1.
		play("Films");
		waitFor(() -> "f1".equals(video.getPlayingId()));
		click(R.id.dosearch);
		edit.setText("Marathon");
		click(R.id.do_search);
		waitForResults();
		play(player.getString(R.string.search_result));
		waitFor(() -> "s3".equals(video.getPlayingId()) && video.isPlaying());
		click(R.id.dosearch);
		ListsTest.drag(list, 20, 10, 20, 410);
		waitFor(() -> count("/globalv4/list.php") == 8 && list.findViewById(R.id.head_progressBar).getVisibility() == View.GONE);
		play(player.getString(R.string.tv));
		waitFor(() -> "c1".equals(video.getPlayingId()) && video.isPlaying());
	}

	/**
	 * Taps the first item of each laid-out row whose label equals the given name; rows that are
	 * not laid out are not reached.
	 */
	private void play(String row) throws Exception {
		AdapterView<?> list = (AdapterView<?>) player.findViewById(R.id.infoList);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.categroy);
			if (name != null && row.equals(name.getText().toString())) {
				AdapterView<?> items = (AdapterView<?>) list.getChildAt(i).findViewById(R.id.horilist);
				items.performItemClick(items.getChildAt(0), 0, 0);
			}
		}
		waitFor(() -> true);
	}

	private List<String> waitForResults() throws Exception {
		final String name = player.getString(R.string.search_result);
		// The result row counts as arrived when its label is the first in the list.
		waitFor(() -> rows().size() > 0 && name.equals(rows().get(0)));
		// findViewById returns the first horilist in the list, that of the result row.
		AdapterView<?> first = (AdapterView<?>) ((View) player.findViewById(R.id.infoList)).findViewById(R.id.horilist);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < first.getAdapter().getCount(); i++) {
			ids.add(((CategoryItems) first.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	/**
	 * Children with no category label are skipped, so only category rows are named.
	 */
	private List<String> rows() {
		AdapterView<?> list = (AdapterView<?>) player.findViewById(R.id.infoList);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.categroy);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	private AdapterView<?> grid() {
		return (AdapterView<?>) player.findViewById(R.id.hotkeygridview);
	}

	/**
	 * Expects each child of the view to be a TextView.
	 */
	private static List<String> texts(AdapterView<?> view) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			texts.add(((TextView) view.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private int icon() {
		return shadowOf(((ImageView) player.findViewById(R.id.dosearch)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks the view by id.
	 */
	private void click(int id) throws Exception {
		player.findViewById(id).performClick();
		waitFor(() -> true);
	}

	/**
	 * Counts recorded requests by path prefix, so a query string still matches.
	 */
	private long count(String path) {
		return server.requests().stream().filter(r -> r.startsWith(path)).count();
	}
}
