/*
 * Shows a loading screen, then loads the start data and either opens MainPlayer or shows an error
 * and closes. onCreate checks the network; if it is up, initHeadData fetches and parses the
 * main-page JSON on the shared executor. Each outcome reaches mHandler as a delayed message. The
 * handler's callback then starts MainPlayer with the parsed data, or shows a toast, and finishes
 * this activity in every handled case. Failures are also passed to reportError, which runs its
 * crash-report steps as a separate executor task.
 */
package com.norlafen.cztv.zrtgplayer.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlafen.cztv.zrtgplayer.global.app.CztvApplication;
import com.norlafen.cztv.zrtgplayer.global.modle.Category;
import com.norlafen.cztv.zrtgplayer.global.modle.CategoryItems;
import com.norlafen.cztv.zrtgplayer.global.utility.ConfigUtility;
import com.norlafen.cztv.zrtgplayer.global.utility.ExpceptionUtility;
import com.norlafen.cztv.zrtgplayer.global.utility.HttpUtils;
import com.norlafen.cztv.zrtgplayer.global.utility.TelInfo;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	protected static final int INIT_OK = 1;
	protected static final int NO_NETWORK = 2;
	protected static final int NO_TELL = 3;
	protected static final int NO_DATA = 4;
	/**
	 * Milliseconds each outcome message is delayed before the handler acts on it.
	 */
	protected static final int DEFAULT_TIME = 800;
	private Handler mHandler;
	private SharedPreferences sp;
	private boolean mShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logining);
		sp = getSharedPreferences(
				"share_global",
				Context.MODE_PRIVATE);
		LinearLayout loading = (LinearLayout) findViewById(R.id.loadingroot);
		DisplayMetrics disp = getResources().getDisplayMetrics();
		int screenHeight = disp.heightPixels;
		// Lifts the loading view by one seventh of the screen height, e.g. 1280 px gives 182 px
		// after integer division.
		loading.setPadding(0, 0, 0, screenHeight / 7);
		// The uid is stored as an int, so a missing entry yields the string "-1".
		ConfigUtility.APP_UID = String.valueOf(sp
				.getInt("uid", -1));
		// Created in onCreate, so its callbacks run on the main thread even though the messages
		// are sent from the worker task.
		mHandler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case INIT_OK:
					Intent start = new Intent(LoginActivity.this,
							MainPlayer.class);
					// The array order must match the one built in initHeadData: category list
					// first, then the playing item.
					Object[] result = (Object[]) msg.obj;
					start.putExtra("order", (ArrayList<Category>) result[0]);
					start.putExtra("playing", (CategoryItems) result[1]);
					startActivity(start);
					finish();
					break;

				case NO_NETWORK:
					Toast.makeText(LoginActivity.this, R.string.nonetwork,
							Toast.LENGTH_LONG).show();
					finish();
					break;
				case NO_DATA:
					Toast.makeText(LoginActivity.this, R.string.no_data,
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		};
		if (!TelInfo.isNetAvailable(getApplicationContext()))
			mHandler.sendEmptyMessageDelayed(NO_NETWORK, DEFAULT_TIME);
		else {
			initHeadData();
		}

	}

	private void initHeadData() {
		CztvApplication.executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// Vitamio is initialized here, off the main thread, so it is ready before
					// MainPlayer starts.
					if (!Vitamio.isInitialized(getApplicationContext()))
						Vitamio.initialize(getApplicationContext());
					ArrayList<Category> orders = new ArrayList<Category>();
					String str = HttpUtils
							.getRequest(ConfigUtility.MAIN_PAGE);
					// A null or empty response skips parsing and falls through to NO_DATA.
					if (!TextUtils.isEmpty(str)) {
						JSONObject obj = new JSONObject(str);
						JSONArray jsonObjs = obj.getJSONArray("order");
						for (int i = 0; i < jsonObjs.length(); i++) {
							// A non-object element throws ClassCastException, which the generic
							// catch turns into NO_DATA.
							JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
							Category c = new Category();
							c.setType(jsonObj.getString("type"));
							// Each relative url gets the host prefix, e.g. HOST plus "/list"
							// becomes a full address.
							c.setUrl(ConfigUtility.HOST
									+ jsonObj.getString("url"));
							c.setName(jsonObj.getString("name"));
							orders.add(c);
						}
						JSONObject player = obj.getJSONObject("player");
						CategoryItems playing = new CategoryItems();
						playing.setTvIcon(player.getString("icon"));
						playing.setId(player.getString("id"));
						playing.setName(player.getString("name"));
						playing.setNow(player.getString("now"));
						playing.setNext(player.getString("next"));
						playing.setStreamLD(player.getString("streamLD"));
						playing.setStreamSD(player.getString("streamSD"));
						playing.setType(player.getString("type"));
						// The title starts as the current programme text.
						playing.setTitle(playing.getNow());
						Message msg = Message.obtain();
						Object[] result = { orders, playing };
						msg.obj = result;
						msg.what = INIT_OK;
						mHandler.sendMessageDelayed(msg, DEFAULT_TIME);
						// Returning here stops the NO_DATA message below from also being sent.
						return;
					}
					mHandler.sendEmptyMessageDelayed(NO_DATA, DEFAULT_TIME);
				} catch (JSONException e) {
					reportError(e);
					mHandler.sendEmptyMessageDelayed(NO_DATA, DEFAULT_TIME);
				} catch (Exception e) {
					reportError(e);
					mHandler.sendEmptyMessageDelayed(NO_DATA, DEFAULT_TIME);
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (mShow && hasFocus)
			this.finish();
		else
			super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Runs on the executor so that collecting device info, saving the report and sending it happen
	 * in that order without blocking the caller.
	 */
	private void reportError(final Throwable ex) {
		CztvApplication.executorService.submit(new Runnable() {

			@Override
			public void run() {
				ExpceptionUtility
						.collectCrashDeviceInfo(getApplicationContext());
				ExpceptionUtility.saveCrashInfoToFile(ex,
						getApplicationContext());
				ExpceptionUtility
						.sendCrashReportsToServer(getApplicationContext());

			}
		});
	}

}
