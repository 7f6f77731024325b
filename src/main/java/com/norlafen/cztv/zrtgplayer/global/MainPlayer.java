/*
 * Main playback screen: plays a chosen stream in a video view below a list of stream categories
 * fetched from server URLs, and offers search with live suggestions and hot keywords, a popup
 * "more" panel, full-screen switching, an update check and usage reports. Network work runs on
 * CztvApplication.executorService or in DataAsynTask, and results reach the UI only as message
 * codes posted to mEventHandler. mMainData (category name to items) and mIndex (ordered category
 * names) are the shared state the category adapter renders; a search-result category is pushed
 * onto the front of both. Loading starts on the first onResume through initData, and playback
 * starts only when the adapter calls addEnd, which posts GO_PLAY.
 */
package com.norlafen.cztv.zrtgplayer.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.norlafen.cztv.zrtgplayer.global.adapter.CategroyAdapter;
import com.norlafen.cztv.zrtgplayer.global.adapter.HotKeysAdapter;
import com.norlafen.cztv.zrtgplayer.global.app.CztvApplication;
import com.norlafen.cztv.zrtgplayer.global.modle.AppUpdate;
import com.norlafen.cztv.zrtgplayer.global.modle.Category;
import com.norlafen.cztv.zrtgplayer.global.modle.CategoryItems;
import com.norlafen.cztv.zrtgplayer.global.modle.DataHashMap;
import com.norlafen.cztv.zrtgplayer.global.modle.DataReport;
import com.norlafen.cztv.zrtgplayer.global.modle.IInflatViewOver;
import com.norlafen.cztv.zrtgplayer.global.utility.ConfigUtility;
import com.norlafen.cztv.zrtgplayer.global.utility.DialogUtils;
import com.norlafen.cztv.zrtgplayer.global.utility.HttpUtils;
import com.norlafen.cztv.zrtgplayer.global.utility.TelInfo;
import com.norlafen.cztv.zrtgplayer.global.utility.Utility;
import com.norlafen.cztv.zrtgplayer.global.widget.MediaController;
import com.norlafen.cztv.zrtgplayer.global.widget.UpdateListView;
import com.norlafen.cztv.zrtgplayer.global.widget.VideoView;

import io.vov.vitamio.MediaPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPlayer extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, VideoView.IShowMorePopWindow, IInflatViewOver {
	/**
	 * Message codes for mEventHandler; these, the codes declared further down and the bare 9 and
	 * 10 share one what space (0, 1, 3 to 10 and 20), so a new code must not reuse any of them.
	 */
	protected static final int GET_HOT_DATA_OK = 0;
	protected static final int GET_MAIN_DATA_OK = 1;
	/**
	 * Set by initData so onResume loads data only once; GO_PLAY also requires it before it sets a
	 * video path.
	 */
	protected boolean mIsInitOK = false;
	public final static int SHOW_MORE = 5;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread and the worker tasks touch views only by posting codes here.
	 */
	private Handler mEventHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Suggestions replace the hot-key grid when there are any; an empty list, for example
			// after the search text is cleared, brings the grid back.
			case GET_HOT_DATA_OK:
				mSearchListAdapter.setData(mCurSearchResult);
				if (mCurSearchResult.size() > 0) {
					mResultList.setVisibility(View.VISIBLE);
					mHotKeyGridview.setVisibility(View.GONE);
				} else {
					mResultList.setVisibility(View.GONE);
					mHotKeyGridview.setVisibility(View.VISIBLE);
				}
				mSearchListAdapter.notifyDataSetChanged();
				break;
			case GET_MAIN_DATA_OK:
				// During a pull-to-refresh with an existing adapter, only the refresh animation is
				// ended and execution falls through to updateData below; on the very first load
				// the adapter is built from mMainData and mIndex directly, so the break skips the
				// update.
				if (mDoRefresh && mCategroyAdapter != null) {
					mDoRefresh = false;
					mDataList.onRefreshComplete();
				} else {
					CategroyAdapter.playingId = mCurPlaying.getId();
					if (mCategroyAdapter == null) {
						mCategroyAdapter = new CategroyAdapter(
								MainPlayer.this,
								mMainData,
								mIndex,
								mVideoView);
						mCategroyAdapter.setInflatViewOver(MainPlayer.this);
						mDataList.setAdapter(mCategroyAdapter);
						break;
					}
				}

				// The search button shows a go-back icon while a search-result category is in
				// mIndex, matching what onClick does for that button.
				if (!mIndex.contains(getString(R.string.search_result))) {
					mDoSearch.setImageResource(R.drawable.search_selector);
				} else {
					mDoSearch.setImageResource(R.drawable.search_goback_selector);
				}

				mCategroyAdapter.updateData(mMainData, mIndex);
				// Both calls return the list to its first row, where a new search-result category
				// is placed.
				mDataList.scrollTo(0, 0);
				mDataList.setSelectionFromTop(0, 0);
				break;
			case NO_SEARCH_RESULT:
				Toast.makeText(MainPlayer.this, R.string.no_search_result, Toast.LENGTH_LONG)
						.show();
				mDoSearch.setImageResource(R.drawable.search_selector);
				break;
			case SHOW_MORE:
				// Goes through onClick so the popup toggle and mShowing stay in step.
				mMore.performClick();
				break;
			case UPDATE_APP:
				AppUpdate infor = (AppUpdate) msg.obj;
				// Shown only when the server flagged an update (getAppInfo maps isupdate true to
				// "1") and gave a non-empty URL.
				if (infor != null && "1".equals(infor.getIsNeed())
						&& !TextUtils.isEmpty(infor.getUpdateUrl())) {
					showUpdateDialog(infor);
				}
				break;
			case GO_PLAY:
				// Ends the loading dialog that initData opened.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				// On mobile data an informational dialog is shown; its callback does nothing and
				// playback starts regardless.
				if (TelInfo.getNetworkType(MainPlayer.this) == ConnectivityManager.TYPE_MOBILE) {
					DialogUtils.dialogBuilder(MainPlayer.this,
							getString(R.string.tip),
							getString(R.string.start_tip),
							getString(R.string.I_know),
							new DialogUtils.DialogCallBack() {

								@Override
								public void callBack() {
								}
							}, null);
				}

				if (mCurPlaying != null && mIsInitOK) {
					mVideoView.setVideoPath(mCurPlaying);

				}
				break;
			case REFRESH_ERROR:
				mDoRefresh = false;
				mDataList.onRefreshComplete();
				break;
			case 9:
				// enter full screen
				mIsFullScreen = true;
				postDelayed(new Runnable() {

					@Override
					public void run() {
						findViewById(R.id.head_title)
								.setVisibility(View.GONE);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mVideoView
								.setVideoLayout(VideoView.VIDEO_LAYOUT_FIT_PARENT,
										-1f);
					}
				}, 80);

				break;
			case 10:
				// leave full screen
				mIsFullScreen = false;
				findViewById(R.id.head_title).setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mVideoView.setVideoLayout(1, 0);
				break;
			// This file never posts NO_NETWORK itself; the handler is also handed to the video
			// view.
			case NO_NETWORK:
				Toast.makeText(MainPlayer.this, R.string.nonetwork, Toast.LENGTH_LONG).show();
				break;
			}
		}

	};
	public static final String TAG = "MainPlayer";
	protected static final int NO_TELL = 3;
	protected static final int NO_SEARCH_RESULT = 4;
	protected static final int UPDATE_APP = 6;
	protected static final int GO_PLAY = 7;
	protected static final int REFRESH_ERROR = 8;
	protected static final int NO_NETWORK = 20;
	/**
	 * Acquired by onStart and released by onStop through setWake.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Category list from the "order" extra; pull-to-refresh reloads from it.
	 */
	private ArrayList<Category> mData;
	/**
	 * Category name to its items; each full load replaces the whole map, and a search adds one
	 * entry under the search_result string.
	 */
	private HashMap<String, ArrayList<CategoryItems>> mMainData;
	private CategroyAdapter mCategroyAdapter;
	private UpdateListView mDataList;
	private VideoView mVideoView;
	private ProgressDialog mProgressDialog;
	private CategoryItems mCurPlaying;
	/**
	 * Category names in display order; initListData replaces it with a new list, and a search
	 * result name is added at the head.
	 */
	LinkedList<String> mIndex;
	/**
	 * Shown by mSearchListAdapter; getCurrentPagerData swaps in a new list and GET_HOT_DATA_OK
	 * passes it to the adapter with setData.
	 */
	ArrayList<String> mCurSearchResult = new ArrayList<String>();
	private EditText mEditTextView;
	private ImageView mDoSearch;
	private LinearLayout mSearchRoot;
	/**
	 * True from the start of a pull-to-refresh until GET_MAIN_DATA_OK or REFRESH_ERROR is handled;
	 * DataAsynTask skips the hot keys while it is set.
	 */
	private boolean mDoRefresh;
	private HotKeysAdapter mSearchListAdapter;
	private ListView mResultList;
	private GridView mHotKeyGridview;
	private HotKeysAdapter mHotKeyAdapter = null;
	private ImageButton mDoSearchBtn;
	private ExpandableListView mMoreListView;
	private ImageButton mMore;
	private boolean mIsFullScreen;
	private PopupWindow mWindow;
	private View mSearchResultView;
	/**
	 * Whether the "more" popup is up; the dispatch overrides consult it to close the popup first.
	 */
	private boolean mShowing;
	private FrameLayout mAdRoot;
	private ScreemBroadcast mScreemBroadcast;
	private ArrayList<String> mHotKeys;
	private int mScreenHeight;
	private int mScreenWidth;
	/**
	 * Time of the last back press that showed the exit toast, used by exitApp.
	 */
	private long mTimeOffset;
	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Views must exist before setAdView, whose failure callback hides mAdRoot, and before
		// initFloatingWindow's close button shares onClick.
		initViews();
		mScreemBroadcast = new ScreemBroadcast();
		initFloatingWindow();

		getAppInfo();

		DisplayMetrics disp = getResources().getDisplayMetrics();
		mScreenHeight = disp.heightPixels;
		setAdView();
		mScreenWidth = disp.widthPixels;
		// Started only after both screen sizes are read, since its task sends them as the dpi
		// field; list data is loaded later, in onResume.
		reportAppInfo();
	}

	private void setAdView() {

		// Banner added to the R.id.ad layout; if no ad arrives the whole mAdRoot frame is hidden.
		mAdView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		AdRequest request = new AdRequest();
		mAdView.loadAd(request);
		mAdView.setAdListener(new AdListener() {

			@Override
			public void onReceiveAd(Ad ad) {
			}

			@Override
			public void onPresentScreen(Ad ad) {
			}

			@Override
			public void onLeaveApplication(Ad ad) {
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				mAdRoot.setVisibility(View.GONE);
			}

			@Override
			public void onDismissScreen(Ad ad) {
			}
		});
		LinearLayout adroot = (LinearLayout) findViewById(R.id.ad);
		adroot.addView(mAdView);
	}

	private void initData() {
		mIsInitOK = true;
		// The dialog stays up until GO_PLAY dismisses it.
		mProgressDialog.show();
		// Both extras must be present: the task reads mCurPlaying for its start report and
		// iterates mData.
		mCurPlaying = (CategoryItems) getIntent().getSerializableExtra(
				"playing");
		mData = (ArrayList<Category>) getIntent().getSerializableExtra("order");
		// A raw array is needed because Java cannot create a generic array for the varargs
		// parameter.
		new DataAsynTask()
				.execute(new ArrayList[] { mData });
	}

	private void initViews() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCancelable(true);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// A full wake lock keeps the screen on while the activity is started.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MainPlayer");
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setHandler(mEventHandler);
		// The video view can ask hasShowMore whether the popup is open.
		mVideoView.setHasShowMore(this);
		mVideoView.setLoadingView(findViewById(R.id.video_loading),
				findViewById(R.id.video_remark));
		mAdRoot = (FrameLayout) findViewById(R.id.adroot);
		findViewById(R.id.closeAd).setOnClickListener(this);
		mSearchRoot = (LinearLayout) findViewById(R.id.search_root);
		mSearchRoot.setVisibility(View.GONE);
		mDoSearch = (ImageView) findViewById(R.id.dosearch);
		mDoSearch.setOnClickListener(this);
		mDoSearchBtn = (ImageButton) findViewById(R.id.do_search);
		mDoSearchBtn.setOnClickListener(this);

		mResultList = (ListView) findViewById(R.id.search_result);
		mSearchListAdapter = new HotKeysAdapter(getApplicationContext(),
				mCurSearchResult);
		mResultList.setAdapter(mSearchListAdapter);
		mResultList.setOnItemClickListener(this);
		mHotKeyGridview = (GridView) findViewById(R.id.hotkeygridview);
		// A hot keyword tap runs a full search at once, without filling the text box.
		mHotKeyGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String key = mHotKeyAdapter.getItem(position);
				getSearchResult(key);
			}
		});
		mEditTextView = (EditText) findViewById(R.id.edit_search);
		mEditTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Each edit issues its own suggestion request with the URL-encoded text appended
				// to SEARCH_PATH_TIP, so "a b" is sent as "a+b"; an empty box clears the
				// suggestions instead.
				String curText = mEditTextView.getText().toString();
				if (TextUtils.isEmpty(curText)) {
					mCurSearchResult.clear();
					mEventHandler.sendEmptyMessage(GET_HOT_DATA_OK);
				} else {
					try {
						String key = ConfigUtility.SEARCH_PATH_TIP
								+ URLEncoder.encode(curText, "utf-8");
						getCurrentPagerData(true, key);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		mDataList = (UpdateListView) findViewById(R.id.infoList);
		mDataList
				.setonRefreshListener(new UpdateListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						mDoRefresh = true;
						CztvApplication.executorService
								.submit(new Runnable() {

									@Override
									public void run() {
										if (!TelInfo
												.isNetAvailable(getApplicationContext())) {
											mEventHandler
													.sendEmptyMessage(REFRESH_ERROR);
										} else {
											HashMap<String, ArrayList<CategoryItems>> result = initListData(mData);
											if (result != null
													&& result.size() > 0) {
												mMainData = result;
												mEventHandler
														.sendEmptyMessage(GET_MAIN_DATA_OK);
												DataReport report = new DataReport(
														"action_log");
												DataHashMap data = new DataHashMap();
												data.put("action", "refresh");
												report.setData(data);
												HttpUtils.sendByPost(report
														.getData());
											} else {
												mEventHandler
														.sendEmptyMessage(REFRESH_ERROR);
											}
										}
									}
								});
					}
				});

		mMore = (ImageButton) findViewById(R.id.more);
		mMore.setOnClickListener(this);

	}

	/**
	 * The response must be a JSON array of strings; an empty response yields an empty list, a
	 * parse failure keeps the previous list, and the finally block posts GET_HOT_DATA_OK in every
	 * case.
	 */
	private void getCurrentPagerData(boolean isJIT, final String url) {
		CztvApplication.executorService.submit(new Runnable() {

			@Override
			public void run() {
				ArrayList<String> result = new ArrayList<String>();
				try {
					String str = HttpUtils.getRequest(url);
					if (!TextUtils.isEmpty(str)) {
						JSONArray obj = new JSONArray(str);
						for (int i = 0; i < obj.length(); i++) {
							result.add(obj.getString(i));
						}
					}
					mCurSearchResult = result;
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mEventHandler.sendEmptyMessage(GET_HOT_DATA_OK);
				}

			}
		});
	}

	/**
	 * onStart passes true and onStop passes false; a true request acquires only when the lock is
	 * not already held.
	 */
	private void setWake(boolean isNeedWake) {
		if (mWakeLock != null) {
			if (isNeedWake && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			} else {
				mWakeLock.release();
			}
		}
	}

	@Override
	protected void onStop() {
		setWake(false);
		super.onStop();
		if (mVideoView != null) {
			// Playback pauses whenever the activity leaves the screen; onResume resumes it.
			mVideoView.pause();
		}
		unregisterReceiver(mScreemBroadcast);

	}

	@Override
	protected void onStart() {
		setWake(true);
		super.onStart();

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.closeAd:
			mAdRoot.setVisibility(View.GONE);
			break;
		case R.id.dosearch:
			// Three cases: panel hidden with no search results shown opens the panel; panel hidden
			// while results are shown removes the search-result category, which getSearchResult
			// always puts first in mIndex, and its list row; panel open closes it.
			if (mSearchRoot.getVisibility() == View.GONE) {
				if (!mIndex.contains(getString(R.string.search_result))) {
					mVideoView.enterDoSearch();
					mSearchRoot.setVisibility(View.VISIBLE);
					mDoSearch.setImageResource(R.drawable.search_goback_selector);
				} else {
					mDoSearch.setImageResource(R.drawable.search_selector);
					mIndex.removeFirst();
					mMainData.remove(getString(R.string.search_result));
					mCategroyAdapter.notifyDataSetChanged();
					mDataList.removeViews(0, 1);
					mDataList.requestLayout();
					mDataList.invalidateViews();
				}
			} else {
				leaveSearch();
				mDoSearch.setImageResource(R.drawable.search_selector);

			}
			break;
		case R.id.more:
		case R.id.close:
			if (!mShowing) {
				// The popup is centred and raised by a sixteenth of the screen height, for example
				// -120 px on a 1920 px tall screen.
				mWindow.showAtLocation(mMore, Gravity.CENTER, 0,
						-mScreenHeight / 16);
				mShowing = true;
			} else {
				mWindow.dismiss();
				mShowing = false;
			}
			break;
		case R.id.do_search:
			// Empty input is ignored; the keyboard is hidden before the search starts.
			String words = mEditTextView.getText().toString();
			if (!TextUtils.isEmpty(words)) {
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(mEditTextView.getWindowToken(),
						0);
				getSearchResult(words);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves the typed text in place, so reopening the panel shows it again.
	 */
	private void leaveSearch() {
		mVideoView.outDoSearch();
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(mEditTextView.getWindowToken(), 0);
		mSearchRoot.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves full screen, then closes the search panel, and only then counts toward
		// the double press that exits.
		if (mIsFullScreen) {
			mEventHandler.sendEmptyMessage(10);
		} else {
			if (mSearchRoot.getVisibility() == View.VISIBLE) {
				leaveSearch();
			} else {
				if (exitApp()) {
					super.onBackPressed();
					if (mVideoView != null) {
						mVideoView.releaseAll();
					}
					// Called from the UI thread, so the runnable runs at once: it clears cached
					// data, finishes and ends the process.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Utility.cleanCacheData(MainPlayer.this);
							finish();
							System.exit(0);
						}
					});
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mVideoView != null) {
			mVideoView.releaseAll();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Only the first resume loads data; later resumes just restart the video and the
		// screen-off receiver.
		if (!mIsInitOK) {
			initData();
		}
		mVideoView.resume();
		super.onResume();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreemBroadcast, filter);
	}

	/**
	 * Runs on a background thread and fetches each category URL in turn; a category with an empty
	 * response is left out of both the map and mIndex, so for three categories where the second
	 * returns nothing the result holds the first and third in order. A JSON error stops the loop
	 * and returns null, leaving mIndex with the names loaded before it.
	 */
	private HashMap<String, ArrayList<CategoryItems>> initListData(
			ArrayList<Category> data) {
		HashMap<String, ArrayList<CategoryItems>> result = new HashMap<String, ArrayList<CategoryItems>>();
		mIndex = new LinkedList<String>();
		for (Category category : data) {
			String str = HttpUtils.getRequest(category.getUrl());
			String curKey = category.getName();
			if (TextUtils.isEmpty(str)) {
				continue;
			}
			try {
				JSONArray obj = new JSONArray(str);
				ArrayList<CategoryItems> items = new ArrayList<CategoryItems>();
				for (int i = 0; i < obj.length(); i++) {
					getCategoryItems(obj, items, i);
				}
				result.put(curKey, items);
				mIndex.addLast(curKey);
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
				break;
			}

		}
		return result;
	}

	/**
	 * Keys id, streamSD, streamLD, type and snap are required; a missing key throws JSONException
	 * to the caller. A snap or icon not starting with "http" is relative and gets HOST_IMAGE
	 * prefixed, so "img/a.png" becomes HOST_IMAGE plus "img/a.png".
	 */
	private void getCategoryItems(JSONArray obj,
			ArrayList<CategoryItems> items, int i) throws JSONException {
		JSONObject jsonObj = (JSONObject) obj.opt(i);
		CategoryItems c = new CategoryItems();
		c.setId(jsonObj.getString("id"));
		c.setStreamSD(jsonObj.getString("streamSD"));
		c.setStreamLD(jsonObj.getString("streamLD"));
		c.setType(jsonObj.getString("type"));
		String snap = jsonObj.getString("snap");
		if (!snap.startsWith("http")) {
			c.setSnap(ConfigUtility.HOST_IMAGE + snap);
		} else {
			c.setSnap(snap);
		}
		// A TV item takes its title from the current programme in "now"; any other type uses
		// "title" for both title and name.
		if ("tv".equals(c.getType())) {// 如果是TV
			c.setNext(jsonObj.getString("next"));
			c.setNow(jsonObj.getString("now"));
			String icon = jsonObj.getString("icon");
			if (!icon.startsWith("http")) {
				c.setTvIcon(ConfigUtility.HOST_IMAGE + icon);
			} else {
				c.setTvIcon(icon);
			}
			c.setName(jsonObj.getString("name"));
			c.setTitle(c.getNow());
		} else {
			c.setTitle(jsonObj.getString("title"));
			c.setName(jsonObj.getString("title"));

		}
		items.add(c);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String key = mSearchListAdapter.getItem(position);
		getSearchResult(key);
	}

	/**
	 * Closes the search panel first. Results with items are stored under the search_result name,
	 * which is added once at the head of mIndex, and GET_MAIN_DATA_OK redraws the list; zero items
	 * or any error posts NO_SEARCH_RESULT, and an empty response posts nothing. The search key is
	 * reported in every case.
	 */
	private void getSearchResult(final String key) {
		leaveSearch();
		CztvApplication.executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					String str = HttpUtils
							.getRequest(ConfigUtility.SEARCH_RESULT_PATH
									+ URLEncoder.encode(key, "utf-8"));
					if (!TextUtils.isEmpty(str)) {
						JSONArray obj = new JSONArray(str);
						ArrayList<CategoryItems> items = new ArrayList<CategoryItems>();
						for (int i = 0; i < obj.length(); i++) {
							getCategoryItems(obj, items, i);
						}
						if (items.size() > 0
								&& !mIndex.contains(getString(R.string.search_result))) {
							mIndex.addFirst(getString(R.string.search_result));
						}
						if (items.size() > 0) {
							mMainData.put(getString(R.string.search_result),
									items);
							mEventHandler.sendEmptyMessage(GET_MAIN_DATA_OK);
						} else {
							mEventHandler.sendEmptyMessage(NO_SEARCH_RESULT);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mEventHandler.sendEmptyMessage(NO_SEARCH_RESULT);
				} catch (Exception e) {
					e.printStackTrace();
					mEventHandler.sendEmptyMessage(NO_SEARCH_RESULT);
				} finally {
					DataReport report = new DataReport("search");
					DataHashMap data = new DataHashMap();
					data.put("key", key);
					report.setData(data);
					HttpUtils.sendByPost(report.getData());
				}
			}
		});
	}

	private void setMoreInfo(View v) {
		ImageView close = (ImageView) v.findViewById(R.id.close);
		// The close icon shares the toggle in onClick with the more button.
		close.setOnClickListener(this);
		TextView version = (TextView) v.findViewById(R.id.version);
		version.setText(getString(R.string.cur_version)
				+ ConfigUtility.APP_VERSION);
	}

	private void initFloatingWindow() {
		View v = this.getLayoutInflater().inflate(R.layout.more, null);
		mWindow = new PopupWindow(this);

		// Not focusable, so key events still reach the activity's dispatchKeyEvent, which closes
		// the popup.
		mWindow.setFocusable(false);
		mWindow.setOutsideTouchable(true);
		mWindow.setAnimationStyle(android.R.style.Animation);
		mWindow.setContentView(v);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.WRAP_CONTENT);
		setMoreInfo(v);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the popup is open, any touch only closes it and is consumed before reaching any
		// view.
		if (mShowing) {
			mWindow.dismiss();
			mShowing = false;
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Back or menu first closes an open popup and is consumed; otherwise the key is handled as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			if (mShowing) {
				mWindow.dismiss();
				mShowing = false;
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Sends ANDROID_ID, TELL and the app version through REPORT_PATH. When APP_UID is still "-1",
	 * the uid from the reply is stored in ConfigUtility and in the "share_global" preferences. A
	 * user_report with model, OS release and screen size such as "1080x1920" follows; any
	 * exception skips the rest quietly.
	 */
	private void reportAppInfo() {
		CztvApplication.executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					String device_id = Settings.Secure.getString(
							MainPlayer.this.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					String result = HttpUtils.getRequest(String.format(
							ConfigUtility.REPORT_PATH, device_id,
							ConfigUtility.TELL, ConfigUtility.APP_VERSION));
					if ("-1".equals(ConfigUtility.APP_UID)) {
						int uid = new JSONObject(result).getInt("uid");
						ConfigUtility.APP_UID = String.valueOf(uid);
						SharedPreferences sp = getSharedPreferences(
								"share_global", Context.MODE_PRIVATE);
						sp.edit().putInt("uid", uid).commit();
					}
					JSONObject json = new JSONObject();
					json.put("method", "user_report");
					JSONObject data = new JSONObject();
					data.put("token", device_id);
					data.put("model", Build.MODEL);
					data.put("os", Build.VERSION.RELEASE);
					data.put("dpi", mScreenWidth + "x" + mScreenHeight);
					json.put("data", data);
					HttpUtils.sendByPost(json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fields are filled only when the reply's code is 0; otherwise an AppUpdate without them is
	 * posted and the UPDATE_APP check decides whether a dialog appears.
	 */
	private void getAppInfo() {
		CztvApplication.executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					String infor = HttpUtils
							.getRequest(String.format(
									ConfigUtility.UPDATE_APP_PATH,
									ConfigUtility.APP_VERSION));
					AppUpdate update = new AppUpdate();
					JSONObject json = new JSONObject(infor);
					int code = json.getInt("code");
					if (code == 0) {
						JSONObject data = json.getJSONObject("data");
						update.setIsNeed(data.getBoolean("isupdate") ? "1" : "0");
						update.setUpdateUrl(data.getString("url"));
						update.setUpdateContent(data.getString("detail"));
					}
					Message msg = new Message();
					msg.obj = update;
					msg.what = UPDATE_APP;
					mEventHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void showUpdateDialog(final AppUpdate infor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(infor.getUpdateContent());
		builder.setTitle(R.string.tip);
		builder.setPositiveButton(getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Marks loading as done, so onResume does not call initData after the
						// download screen returns.
						mIsInitOK = true;
						Utility.downLoadFile(
								MainPlayer.this,
								infor.getUpdateUrl() + "");
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * The first press shows a toast and stamps the time; a second press within 2000 ms returns
	 * true. Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms show the toast again and
	 * restamp. With mTimeOffset starting at 0, the first press never exits.
	 */
	private boolean exitApp() {
		if (System.currentTimeMillis() - mTimeOffset > 2000) {
			Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
			mTimeOffset = System.currentTimeMillis();
		} else {
			return true;
		}
		return false;
	}

	class DataAsynTask
			extends
			AsyncTask<ArrayList<Category>, HashMap<String, ArrayList<CategoryItems>>, HashMap<String, ArrayList<CategoryItems>>> {

		/**
		 * Runs off the UI thread, so the category result reaches the list through GET_MAIN_DATA_OK
		 * rather than onPostExecute; a null result posts nothing. Hot keywords load only when no
		 * refresh is running, and a "start" report with the playing item always follows.
		 */
		@Override
		protected HashMap<String, ArrayList<CategoryItems>> doInBackground(
				ArrayList<Category>... params) {
			HashMap<String, ArrayList<CategoryItems>> result = initListData(params[0]);
			if (result != null) {
				mMainData = result;
				mEventHandler.sendEmptyMessage(GET_MAIN_DATA_OK);
			}

			if (!mDoRefresh) {
				// 获取热词
				mHotKeys = new ArrayList<String>();
				String str = HttpUtils.getRequest(ConfigUtility.HOT_KEYS);
				if (!TextUtils.isEmpty(str)) {
					JSONArray obj;
					try {
						obj = new JSONArray(str);
						for (int i = 0; i < obj.length(); i++) {
							mHotKeys.add(obj.getString(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			DataReport report = new DataReport("start");
			DataHashMap data = new DataHashMap();
			data.put("on_player", mCurPlaying.getTitle() + "");
			data.put("play_type", mCurPlaying.getType());
			data.put("playerid", mCurPlaying.getId());
			report.setData(data);
			HttpUtils.sendByPost(report.getData());
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, ArrayList<CategoryItems>> result) {
			super.onPostExecute(result);
			if (mHotKeys != null && mHotKeys.size() > 0) {
				mHotKeyGridview.setVisibility(View.VISIBLE);
				mHotKeyAdapter = new HotKeysAdapter(
						CztvApplication.context,
						mHotKeys);
				mHotKeyGridview
						.setAdapter(mHotKeyAdapter);
			} else {
				mHotKeyGridview
						.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean hasShowMore() {
		// Reports whether the popup is open.
		return mWindow != null ? mWindow.isShowing() : false;
	}

	@Override
	public void addEnd(boolean ok) {
		mEventHandler.sendEmptyMessage(GO_PLAY);
	}

	@Override
	public void setAdVisible(boolean visible) {
		// Only shows the ad frame; false leaves it unchanged.
		if (visible)
			mAdRoot.setVisibility(View.VISIBLE);
	}

	/**
	 * Registered in onResume for ACTION_SCREEN_OFF only, so playback pauses when the screen turns
	 * off.
	 */
	private class ScreemBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (mVideoView != null) {
					mVideoView.pause();
				}
			}
		}

	}
}
