/*
 * Runs the whole app under Robolectric with a 400 by 1000 dp screen. It waits until MainPlayer's
 * info list has rows and lets the screen settle. It then prints each row's category name, the
 * texts of that row's horizontal items, the surface view's playing id and what the local content
 * server logged. Everything goes to standard output, and nothing is asserted.
 */
package com.norlafen.cztv.zrtgplayer.global;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norlafen.cztv.zrtgplayer.global.widget.VideoView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Starts the app as a device would, in Robolectric, against the content stand-in from stubs/:
 * the launcher LoginActivity, then MainPlayer, and prints what that screen shows and what the
 * stand-in received. Run it with the README's start command.
 */
@Config(qualifiers = "w400dp-h1000dp")
public class StartApp extends AppHarness {

	@Test
	public void run() throws Exception {
		System.out.println("content stand-in on localhost:" + server.port());
		final MainPlayer player = startApp().get();
		final ListView rows = (ListView) player.findViewById(R.id.infoList);
		// Blocks until the list has produced at least one row.
		waitFor(() -> rows.getChildCount() > 0);
		// Twenty passes of waitFor with a condition that already holds, each followed by a 100 ms
		// sleep, give about 2 s for later loads to arrive.
		for (int i = 0; i < 20; i++) {
			waitFor(() -> true);
			Thread.sleep(100);
		}
		System.out.println("MainPlayer shows:");
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.categroy);
			// Rows without a category name view, such as a header, are skipped.
			if (name == null) {
				continue;
			}
			System.out.println("  row \"" + name.getText() + "\"");
			ViewGroup items = (ViewGroup) row.findViewById(R.id.horilist);
			for (int j = 0; j < items.getChildCount(); j++) {
				System.out.println("    - " + texts(items.getChildAt(j)));
			}
		}
		VideoView video = (VideoView) player.findViewById(R.id.surface_view);
		System.out.println("set playing: " + video.getPlayingId() + (video.isPlaying() ? " (playing)" : " (not playing)"));
		System.out.println("the stand-in received:");
		for (String request : server.requests()) {
			System.out.println("  " + request);
		}
		// Prints every body the server received for these two names, one line per body.
		for (String name : new String[] { "api_report.php", "debug_dump.php" }) {
			for (String body : server.received(name)) {
				System.out.println("  " + name + " <- " + body);
			}
		}
	}

	/**
	 * Collects the texts under a view, depth first. A TextView gives its text in quotes, a group
	 * gives its children's results joined by single spaces and skips empty ones, and any other
	 * view gives nothing. For example, a group holding TextViews A and B gives "A" "B".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return "\"" + ((TextView) view).getText() + "\"";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				all.append(all.length() > 0 && text.length() > 0 ? " " : "").append(text);
			}
		}
		return all.toString();
	}
}
