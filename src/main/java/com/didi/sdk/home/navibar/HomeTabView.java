/*
 * Renders the home screen's top navigation bar: a horizontally scrolling strip of first-level
 * business tabs, plus a more button. Depending on a remote toggle read once at construction, the
 * more button either opens a full-page web list of businesses or drops down an inline grid panel.
 * update() installs tabItems, the selected index and the adapter that the indicator, the red-dot
 * helpers and the grid all read, so most other calls depend on it having run. Tab selections
 * arrive from TabIndicator callbacks in onFirstTabSelected, which persists the choice through
 * HomeTabStore, clears startup red dots, sends analytics and notifies two listener interfaces.
 * Red-dot counts are cached in redDotMap so they can be reapplied after each update.
 */
package com.didi.sdk.home.navibar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.AllServicesDelegateHelper;
import com.didi.sdk.app.BusinessSwitcherImpl;
import com.didi.sdk.app.DIDIApplicationDelegate;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.home.HomeTopFragment;
import com.didi.sdk.home.store.HomeTabStore;
import com.didi.sdk.log.Logger;
import com.didi.sdk.misconfig.model.CornerIcon;
import com.didi.sdk.misconfig.model.ExtraBizInfo;
import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.statistic.TraceLog;
import com.didi.sdk.util.SidConverter;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.SuperscriptView;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Also serves as the indicator's click interceptor, so BusinessSwitcherImpl can veto a tab switch
 * before the selection takes effect.
 */
public class HomeTabView extends RelativeLayout implements
		TabIndicator.OnTabItemClickInterceptListener {

	/**
	 * Logger tag shared by the red-dot trace messages in this class and by MoreAdapter's per-item
	 * logging.
	 */
	public static final String TAG = "red_hot";
	private Handler handler;

	public IGetCity getCityListener() {
		return cityGetter;
	}

	public void setCityListener(IGetCity cityGetter) {
		this.cityGetter = cityGetter;
	}

	/**
	 * Together with ALPHA_FACTOR this maps the right-edge overscroll factor to the more icon's
	 * alpha as max(MIN_ALPHA, 1 - ALPHA_FACTOR * factor): factor 0.5 gives 0.7, factor 1 gives
	 * 0.4, and the 0.3 floor only applies once factor passes about 1.17.
	 */
	public static final float MIN_ALPHA = 0.3f;
	public static final float ALPHA_FACTOR = 0.6f;
	/**
	 * Keys and event ids for the analytics maps built in update() and onFirstTabSelected().
	 */
	public static final String KEY_BUSINESS_ID = "business_id";
	public static final String KEY_BUSINESS_SELECT_INDEX = "defaultTabOrder";
	public static final String ID_NAV_BUSINESS_SW = "nav_Business_sw";
	public static final String KEY_NAC_CHANGE_BUSINESS_CK = "nav_changeBusiness_ck";
	public static final String FROM_BUSINESS_ID = "from_business_id";
	public static final String TO_BUSINESS_ID = "to_business_id";

	/**
	 * First-level tabs from the last TabInfo given to update(). MoreAdapter.setData receives this
	 * same list reference and appends fake entries to it.
	 */
	private List<TabInfo.TabItemInfo> tabItems;
	/**
	 * Item at curFirstIndex. onSecondTabSelected reads its child list and stores the chosen child
	 * index on it.
	 */
	private TabInfo.TabItemInfo curTabItem;
	private ExtraBizInfo[] extraBizInfos;
	/**
	 * Index of the selected first-level tab. onFirstTabSelected reads it as the "from" position of
	 * the change event before overwriting it.
	 */
	private int curFirstIndex;
	private TabIndicator tabIndicator;
	private ViewGroup moreLayout;
	private ImageView moreRedPoint;
	private GridView moreGrid;
	/**
	 * Kept in a field so the dialog's own button handlers can dismiss it.
	 */
	private AlertDialogFragment dialogFragment;
	private RelativeLayout firstTabContainer;
	private TextView moreLabel;
	private ImageView moreCloseIcon;
	private View transparentView;
	private ImageView moreIcon;
	/**
	 * Set by the close icon, the backdrop and grid item taps. The more, close and backdrop
	 * handlers ignore taps that come within 400 ms of it.
	 */
	private long lastClickTime;
	/**
	 * Created lazily in ensureMoreViewInflated together with allServicesHelper, so both stay null
	 * until the inline panel is first shown.
	 */
	private MoreAdapter moreAdapter;
	private AllServicesDelegateHelper allServicesHelper;

	/**
	 * Static slot set to the tapped fake business id just before MainActivity is asked to switch
	 * city.
	 */
	public static String sTargetBizId = null;
	/**
	 * Must be set through setActivity before the more button or an overscroll opens the full page,
	 * since openAllBusiness casts it to Activity. The city-switch dialog is shown only when it is
	 * a MainActivity.
	 */
	public Activity mActivity;

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	private View tabRootView;

	private HomeTopFragment.IOnSelectedListener selectedListener;
	private IOnFirstTabListener firstTabListener;

	/**
	 * Created on first putRedDot as a ConcurrentHashMap. Keys are either tab ids or decimal
	 * business ids, so the same tab can appear under two keys. The concurrent map's iterators
	 * tolerate removals made while clearAllRedDotMap and removeRedDotRecord loop over keySet().
	 */
	private Map<String, Integer> redDotMap;
	/**
	 * Read once in init. true routes the more button and overscroll to the full-page activity;
	 * false uses the inline grid panel.
	 */
	private boolean fullPageOpen;// 全页面开关
	private float tabAlpha;

	private IGetCity cityGetter;

	/**
	 * Supplies the city name that handleMoreItemClick adds to the event it logs when a fake
	 * business is tapped.
	 */
	public interface IGetCity {
		String getCityName();
	}

	/**
	 * Uses the application context. handler is left unassigned on this path.
	 */
	public HomeTabView() {
		super(DIDIApplicationDelegate.getAppContext());
		init(DIDIApplicationDelegate.getAppContext());
	}

	public HomeTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
		init(context);
	}

	/**
	 * Inflates v_top_bar directly into this layout and keeps it GONE until update() reveals it.
	 * Also wires every indicator callback and the more and close click handlers.
	 */
	private void init(final Context context) {
		tabRootView = LayoutInflater.from(context).inflate(R.layout.v_top_bar,
				this);
		tabRootView.setVisibility(View.GONE);
		tabRootView.findViewById(R.id.first_tab_container);
		firstTabContainer = (RelativeLayout) tabRootView
				.findViewById(R.id.first_tab_container);

		tabIndicator = (TabIndicator) tabRootView
				.findViewById(R.id.ti_first_indicator);
		moreIcon = (ImageView) tabRootView
				.findViewById(R.id.iv_top_bar_tab_more);

		// The toggle is evaluated only here. A change during the view's lifetime does not switch
		// the icon or the behaviour.
		fullPageOpen = Apollo.getToggle("didi_passenger_allservice").allow();
		if (fullPageOpen) {
			moreIcon.setImageResource(R.drawable.topbar_button_more_selector);
		}else {
			moreIcon.setImageResource(R.drawable.topbar_button_business_more_old);
		}
		moreLabel = (TextView) tabRootView.findViewById(R.id.tv_tab_more_label);
		moreCloseIcon = (ImageView) tabRootView
				.findViewById(R.id.iv_tab_more_close);
		moreRedPoint = (ImageView) tabRootView
				.findViewById(R.id.iv_top_bar_tab_more_red_point);

		tabIndicator.setOnTabItemSelectedListener(new TabIndicator.OnTabItemSelectedListener() {

			@Override
			public void onTabItemSelected(View indicatorView, int index,
					boolean fromTouch) {

				onFirstTabSelected(indicatorView, index, fromTouch);
			}
		});

		tabIndicator
				.setOnTabTouchUpListener(new TabIndicator.OnTabTouchUpListener() {

					@Override
					public void onTabTouchUp() {
						onFirstTabTouchUp();
					}
				});

		// With the toggle on, releasing a drag at or beyond the scroll range opens the full page.
		// The listener always returns false.
		tabIndicator
				.setOnTabMaxScrollxListener(new DampHorizontalScrollView.OnTabMaxScrollxListener() {

					@Override
					public boolean onTabMaxScrollxListener(int x,
							int range, boolean isTouchUp) {
						if (fullPageOpen&&x >= range && isTouchUp) {
							openAllBusiness(mActivity);
						}
						return false;
					}
				});
		// While the user drags past the right edge, the more icon's rotation and alpha follow the
		// factor directly. On release they animate back to 0 and 1. For example, factor 0.5 sets
		// rotation 180 and alpha 0.7, and release animates both back over 100 ms.
		tabIndicator
				.setOnRightEdgeOffsetListener(new DampHorizontalScrollView.onRightEdgeOffsetListener() {

					@Override
					public void onRightEdgeOffset(float factor, boolean isOff) {
						if (fullPageOpen) {
							Log.d("navi_tab_scroll", "fraction:" + factor
									+ ", up:" + isOff);
							if (isOff) {
								// The spring-back duration scales with how far the user pulled:
								// factor 1 gives 200 ms and factor 0.25 gives 50 ms.
								long duration = (long) (200 * factor);
								ObjectAnimator rotationAnimator = ObjectAnimator
										.ofFloat(moreIcon, "rotation",
												360 * factor, 0).setDuration(
												duration);
								ObjectAnimator alphaAnimator = ObjectAnimator
										.ofFloat(moreIcon, "alpha",
												Math.max(MIN_ALPHA, 1
														- ALPHA_FACTOR * factor),
												1f).setDuration(duration);
								AnimatorSet animatorSet = new AnimatorSet();
								animatorSet.playTogether(rotationAnimator,
										alphaAnimator);
								animatorSet.start();
							} else {
								moreIcon.setRotation(360 * factor);
								moreIcon.setAlpha(Math.max(MIN_ALPHA, 1
										- ALPHA_FACTOR * factor));
							}
						}

					}
				});

		tabIndicator.setOnTabItemClickInterceptListener(this);

		// This handler only reads lastClickTime and never writes it. It is therefore blocked only
		// during the 400 ms after a close, backdrop or grid tap.
		moreIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((System.currentTimeMillis() - lastClickTime) < 400) {
					return;
				}
				if (fullPageOpen) {
					openAllBusiness(mActivity);
				}else {
					showMorePanel();
				}
				if (null != firstTabListener) {
					firstTabListener.onTabMoreClick();
				}
			}
		});

		moreCloseIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ((System.currentTimeMillis() - lastClickTime) < 400) {
					return;
				}
				// The time is stamped before hiding, so a more tap within the next 400 ms is
				// ignored while the panel slides out.
				lastClickTime = System.currentTimeMillis();
				hideMorePanel(true);
				if (null != firstTabListener) {
					firstTabListener.onTabMoreCloseClick();
				}
			}
		});
	}

	/**
	 * Wraps getH5URL() in a WebViewModel bundle and starts AllBusinessActivity for a result with a
	 * right-slide transition. The context must be an Activity because of the casts below.
	 */
	private void openAllBusiness(Context context) {
		Intent intent = new Intent(context, AllBusinessActivity.class);
		WebViewModel viewModel = new WebViewModel();
		viewModel.url = getH5URL();
		Bundle bundle = new Bundle();
		bundle.putSerializable("web_view_model", viewModel);
		intent.putExtras(bundle);
		((Activity) context).startActivityForResult(intent, 2);
		((Activity) context).overridePendingTransition(R.anim.right_slide_in,
				R.anim.right_slide_out);
	}

	/**
	 * Appends every stored business id, converted to its integer form, as one comma-separated
	 * businessID query value. For example, ids converting to 1 and 3 give
	 * TOP_MORE_WEB_URL?businessID=1,3. An empty array leaves the value empty.
	 */
	private String getH5URL() {
		String[] businessIds = HomeTabStore.getInstance().getBusinessIds();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(SetupH5Provider.TOP_MORE_WEB_URL);
		stringBuffer.append("?businessID=");
		for (int i = 0; i < businessIds.length; i++) {
			stringBuffer.append(SidConverter.bizStr2Int(businessIds[i]));
			// The separator is written only between entries, so the list has no trailing comma.
			if (i < businessIds.length - 1) {
				stringBuffer.append(",");
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Goes through the indicator's callback path, so onFirstTabSelected runs exactly as it would
	 * for a user tap.
	 */
	public void switchFirstTabItem(int index) {
		tabIndicator.selectedItemWithCallBack(index);
	}

	private LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(getContext());
	}

	/**
	 * Despite its name, fromIndex is the newly selected position. curFirstIndex still holds the
	 * previous one until near the end, which lets the change event report both. fromTouch only
	 * controls the two analytics events; persistence, dot clearing and listener calls happen on
	 * every selection.
	 */
	private void onFirstTabSelected(View indicatorView, int fromIndex,
			boolean fromTouch) {
		if (tabItems != null && tabItems.size() != 0) {
			TabInfo.TabItemInfo tabItemInfo = null;
			tabItemInfo = tabItems.get(fromIndex);
			if (tabItemInfo != null) {
				if (fromTouch) {
					Map<String, Object> omegaMap = new HashMap<String, Object>();
					omegaMap.put("tabty", tabItemInfo.getId());
					omegaMap.put("tab_rank", fromIndex);
					OmegaSDK.trackEvent("tone_p_x_home_tab_ck", "", omegaMap);
				}
				// The selection is persisted first so that a restart reopens this tab.
				HomeTabStore.getInstance().saveSelectTab(tabItemInfo.getId());
				// Unless the item asks to keep its startup dot, selecting the tab consumes it: the
				// stored status is set to 1, the in-memory flag becomes -1 and any cached red-dot
				// count for the tab is dropped.
				if (tabItemInfo.getKeepStartUpRedDot() != 1) {
					HomeTabStore.getInstance().updateStartUpRedDotStatus(
							String.valueOf(tabItemInfo.isShowStartUpRedDot()),
							1);
					tabItemInfo.setIsShowStartUpRedDot(-1);
					removeRedDotRecord(tabItemInfo);
				}
				//切换tab，如果有红点显示可见，需要处理右上角红点
				boolean hasHotDot = false;
				for (int i = 0; i < tabItems.size(); i++) {
					if(tabItems.get(i).isShowStartUpRedDot()!=-1){
						Logger.t(TAG).normalLog("There are some red hots in first tab");
						hasHotDot = true;
						break;
					}
				}
				// The more button's red point is hidden when no tab has a startup dot, or when the
				// indicator reports the dot tab as on screen. Otherwise it is left as it was.
				if(!hasHotDot || hasHotDotInScreen(false)){
					Logger.t(TAG).normalLog("red hot can be seen");
					moreRedPoint.setVisibility(View.GONE);
				}else {
					Logger.t(TAG).normalLog("red hot can't be seen");
				}

				// For example, moving from index 0 to 2 logs from = tabItems[0].id and to =
				// tabItems[2].id, because curFirstIndex is not yet updated.
				if (fromTouch) {
					Map<String, Object> omegaMap = new HashMap<String, Object>();
					if (tabItems != null && tabItems.size() > 0) {
						TabInfo.TabItemInfo firstTabItem = tabItems
								.get(curFirstIndex);
						TabInfo.TabItemInfo tagTabItem = tabItems
								.get(fromIndex);
						if (firstTabItem != null && tagTabItem != null) {
							omegaMap.put(FROM_BUSINESS_ID,
									firstTabItem.getId());
							omegaMap.put(TO_BUSINESS_ID, tagTabItem.getId());
						}
					}
					OmegaSDK.trackEvent(KEY_NAC_CHANGE_BUSINESS_CK, "", omegaMap);
				}
				// State is updated before the listeners run, so getCurTabItemInfo and
				// getCurFirstIndex already return the new selection inside them.
				curTabItem = tabItemInfo;
				curFirstIndex = fromIndex;

				if (selectedListener != null) {
					selectedListener.onFirstSelected(fromIndex);
				}
				if (firstTabListener != null) {
					firstTabListener.onSelectBiz(tabItemInfo);
				}
			}
		}
	}

	/**
	 * Re-applies each cached key with count 4 through the overload matching the key's form: digit
	 * keys go to the business-id path, others to the tab-id path. Because the count is non-zero,
	 * each call also removes that key from redDotMap.
	 */
	public void clearAllRedDotMap() {
		if (!isRedDotMapEmpty()) {
			for (String key : redDotMap.keySet()) {
				if (TextUtil.isDigit(key)) {
					setFirstTabRedDot(Integer.valueOf(key), 4);
				} else {
					setFirstTabRedDot(key, 4);
				}
			}
		}
	}

	/**
	 * Both key forms are removed once either matches, so a tab cached under its id and under its
	 * business id loses both entries. The loop stops at the first match.
	 */
	private void removeRedDotRecord(TabInfo.TabItemInfo tabItemInfo) {
		if (!isRedDotMapEmpty()) {
			for (String key : redDotMap.keySet()) {
				if (key.equals(tabItemInfo.getId())
						|| key.equals(tabItemInfo.getBusinessIdInt() + "")) {
					redDotMap.remove(tabItemInfo.getId());
					redDotMap.remove(tabItemInfo.getBusinessIdInt() + "");
					break;
				}
			}
		}
	}

	private boolean isRedDotMapEmpty() {
		return redDotMap == null || redDotMap.size() == 0;
	}

	/**
	 * Runs when the finger lifts from the strip. If the more red point is not showing, nothing
	 * changes. If a dot tab is on screen, the point is hidden. If none is on screen, the point is
	 * hidden only when the more icon itself is not visible.
	 */
	private void onFirstTabTouchUp() {
		Logger.t(TAG).normalLog("on first tab touch up");
		if (moreRedPoint.getVisibility() != VISIBLE) {
			Logger.t(TAG).normalLog("red dot invisible");
		} else if (!hasHotDotInScreen(true)) {
			Logger.t(TAG).normalLog("no red dot in screen");
			if (moreIcon.getVisibility() != VISIBLE) {
				moreRedPoint.setVisibility(GONE);
			}
		} else {
			Logger.t(TAG).normalLog("red dot in screen");
			moreRedPoint.setVisibility(GONE);
		}
	}

	// 有效区域是否有红点显示
	private boolean hasHotDotInScreen(boolean isScroll) {
		Logger.t(TAG).normalLog("judge hasHotDotInscreen , isScroll: " + isScroll);
		boolean hasHotDotInScreen = true;
		if (tabItems != null && tabItems.size() > 0) {
			TabInfo.TabItemInfo tabItem = null;
			for (int i = 0; i < tabItems.size(); i++) {
				tabItem = tabItems.get(i);
				if (null != tabItem && tabItem.isShowRedDot() != -1) {
					hasHotDotInScreen = isScroll ? tabIndicator.isTabHotDotInScreen(tabItem.getName())
							: tabIndicator.tabClickHotDotInScreen(tabItem.getName());
				}
			}
		}
		Logger.t(TAG).normalLog("judge hasHotDotInscreen done, isScroll: " + isScroll + " hasHotDotInScreen:" + hasHotDotInScreen);
		return hasHotDotInScreen;
	}

	/**
	 * Records the chosen child index on curTabItem. If that index is within the child list, it
	 * saves the parent and child ids as the send-order business, consumes the child's red dot
	 * (stored status 1, flag -1) and reports both indices to selectedListener.
	 */
	private void onSecondTabSelected(View indicatorView, int fromIndex) {
		if (curTabItem != null) {
			curTabItem.setChildDefaultIndex(fromIndex);
			List<TabInfo.TabItemInfo> childTabItemInfos = curTabItem
					.getChildTabItemsInfo();
			if (childTabItemInfos != null && childTabItemInfos.size() != 0) {
				if (curTabItem.getChildDefaultIndex() < childTabItemInfos
						.size()) {
					TabInfo.TabItemInfo tabItem = childTabItemInfos
							.get(curTabItem.getChildDefaultIndex());
					if (tabItem != null) {
						HomeTabStore.getInstance().savSendOrderBizId(
								curTabItem.getId(), tabItem.getId());
						if (tabItem.isShowRedDot() != -1) {
							HomeTabStore.getInstance().updateRedDotStatus(
									String.valueOf(tabItem.isShowRedDot()), 1);
							tabItem.setIsShowRedDot(-1);
						}
						if (selectedListener != null) {
							selectedListener.onSecondSelected(curFirstIndex,
									fromIndex);
						}

					}
				}
			}
		}
	}

	public void setNaviBarOnSelectedListener(
			HomeTopFragment.IOnSelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	public void setBizSelectListener(IOnFirstTabListener listener) {
		firstTabListener = listener;
	}

	/**
	 * onSelectBiz fires for every first-tab selection, including the one update() triggers. The
	 * other two methods fire after the more and close taps are handled.
	 */
	public interface IOnFirstTabListener {
		void onSelectBiz(TabInfo.TabItemInfo tabItemInfo);

		void onTabMoreClick();

		void onTabMoreCloseClick();
	}

	/**
	 * A count of 0 is cached only when the indicator is not already showing a dot at that index.
	 * Any other count drops the cached entry. The indicator is updated in both cases, with index
	 * -1 when the id matches no tab.
	 */
	public void setFirstTabRedDot(String id, int count) {
		int index = indexOfTabId(id);
		if (0 == count) {
			if (!tabIndicator.isTabRedDotShown(index)) {
				putRedDot(id, count);
			}
		} else if (redDotMap != null) {
			redDotMap.remove(id);
		}
		tabIndicator.setTabRedDotVisibility(index, count);
	}

	/**
	 * Same as the id overload, but the cache key is the decimal string of the business id: bizId 7
	 * is stored under "7", which restoreRedDots and clearAllRedDotMap later recognise as a digit
	 * key.
	 */
	public void setFirstTabRedDot(int bizId, int count) {
		int index = indexOfBusinessId(bizId);
		if (0 == count) {
			if (!tabIndicator.isTabRedDotShown(index)) {
				putRedDot(bizId + "", count);
			}
		} else if (redDotMap != null) {
			redDotMap.remove(bizId + "");
		}
		tabIndicator.setTabRedDotVisibility(index, count);
	}

	/**
	 * Lazily creates the map, so isRedDotMapEmpty must be used before iterating it.
	 */
	private void putRedDot(String key, int count) {
		if (redDotMap == null) {
			redDotMap = new ConcurrentHashMap<String, Integer>();
		}
		redDotMap.put(key, count);
	}

	/**
	 * Linear search that returns the first matching position, skipping null entries. It returns -1
	 * when the list is null, empty or has no match.
	 */
	private int indexOfTabId(String id) {
		if (tabItems == null || tabItems.size() == 0) {
			return -1;
		}
		for (int i = 0; i < tabItems.size(); ++i) {
			TabInfo.TabItemInfo info = tabItems.get(i);
			if (null != info && info.getId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same search by integer business id, with the same -1 result for an absent, empty or
	 * unmatched list.
	 */
	private int indexOfBusinessId(int businessId) {
		if (tabItems == null || tabItems.size() == 0) {
			return -1;
		}
		for (int i = 0; i < tabItems.size(); ++i) {
			TabInfo.TabItemInfo tabItem = tabItems.get(i);
			if (null != tabItem && tabItem.getBusinessIdInt() == businessId) {
				return i;
			}
		}
		return -1;
	}

	public TabInfo.TabItemInfo getCurTabItemInfo() {
		return curTabItem;
	}

	public int getCurFirstIndex() {
		return curFirstIndex;
	}
    /**
     * Visibility hook that update() and setVisibility() consult. Any value other than VISIBLE
     * makes both use GONE.
     */
    protected int getTabViewVisible() {
        return View.VISIBLE;
    }
	/**
	 * The order matters. State is installed first, the adapter is set before restoreRedDots so the
	 * cached keys resolve against the new list, and onFirstTabSelected runs with fromTouch false.
	 * That last call persists the selection and notifies the listeners without logging a touch.
	 * The grid is refreshed only if the panel has been inflated.
	 */
	public void update(TabInfo tabInfo) {
		if (tabInfo != null) {
			tabRootView.setVisibility(getTabViewVisible() == View.VISIBLE ? View.VISIBLE : View.GONE);
			tabItems = tabInfo.mFirstTabItemsInfo;
			extraBizInfos = tabInfo.mExtraBizInfo;
			curFirstIndex = tabInfo.mDefaultFirstIndex;
			// Requires mFirstTabItemsInfo to be non-null and to contain mDefaultFirstIndex.
			curTabItem = tabItems.get(tabInfo.mDefaultFirstIndex);
			tabIndicator.setSelectedIndex(tabInfo.mDefaultFirstIndex);
			Map<String, Object> omegaMap = new HashMap<String, Object>();
			if (tabItems != null && tabItems.size() > 0) {
				TabInfo.TabItemInfo firstTabItem = tabInfo
						.getFirstTabItemsInfo().get(tabInfo.mDefaultFirstIndex);
				if (firstTabItem != null) {
					omegaMap.put(KEY_BUSINESS_ID, firstTabItem.getId());
				}
				omegaMap.put(KEY_BUSINESS_SELECT_INDEX,
						tabInfo.mDefaultFirstIndex);
			}
			OmegaSDK.trackEvent(ID_NAV_BUSINESS_SW, "", omegaMap);

			// The indicator reports whether the tabs fill the strip. When they do, the container's
			// right margin becomes 44 dp and the more red point shows only if no dot tab is on
			// screen. Otherwise the margin becomes 13 dp. At density 2, 44 dp is 88 px.
			tabIndicator
					.setOnTabFullScreenListener(new TabIndicator.OnTabFullScreenListener() {
						@Override
						public void onTabFullScreen(int pageType) {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) firstTabContainer
									.getLayoutParams();
							int w = (int) TypedValue
									.applyDimension(
											TypedValue.COMPLEX_UNIT_DIP,
											44,
											getResources().getDisplayMetrics());
							lp.rightMargin = w;
							firstTabContainer.setLayoutParams(lp);
							if (!hasHotDotInScreen(false)) {
								moreRedPoint.setVisibility(View.VISIBLE);
							} else {
								moreRedPoint.setVisibility(View.GONE);
							}
						}

						@Override
						public void onTabNoFullScreen(int pageType) {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) firstTabContainer
									.getLayoutParams();
							int w = (int) TypedValue
									.applyDimension(
											TypedValue.COMPLEX_UNIT_DIP,
											13,
											getResources().getDisplayMetrics());
							lp.rightMargin = w;
							firstTabContainer.setLayoutParams(lp);
						}
					});
			tabIndicator.setAdapter(new FirstTabAdapter(), TabIndicator.FIRST_TAB);
			restoreRedDots();
			onFirstTabSelected(tabIndicator, tabInfo.mDefaultFirstIndex, false);
			if (moreGrid != null) {
				moreAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reads tabItems live on every call, so it always reflects the list most recently installed by
	 * update().
	 */
	private class FirstTabAdapter extends TabIndicator.TabAdapter {

		@Override
		public int getCount() {
			return tabItems != null ? tabItems.size() : 0;
		}

		@Override
		public CharSequence getTitle(int index) {
			return tabItems != null ? tabItems.get(index).getName() : null;
		}

		/**
		 * Shows the fire drawable whenever the tab's startup-dot flag is not -1. getHintImgIconUrl
		 * uses the same test to supply a remote icon URL, or "" otherwise.
		 */
		@Override
		public Drawable getHintImgId(int index) {
			TabInfo.TabItemInfo itemInfo = tabItems.get(index);
			if (itemInfo != null && itemInfo.isShowStartUpRedDot() != -1) {
				return getResources().getDrawable(
						R.drawable.icon_red_point_fire);
			} else {
				return null;
			}
		}

		@Override
		public String getHintImgIconUrl(int index) {
			TabInfo.TabItemInfo itemInfo = tabItems.get(index);
			if (itemInfo != null && itemInfo.isShowStartUpRedDot() != -1) {
				return itemInfo.getStartUpRedDotIconUrl();
			} else {
				return "";
			}
		}

		/**
		 * The text is gray when open status is 0, or when it is 1 with an upgrade link of 1. Every
		 * other case uses the base adapter's colour.
		 */
		@Override
		public int getTextColor(int index) {
			TabInfo.TabItemInfo tabItemInfo = tabItems.get(index);
			if (tabItemInfo != null) {
				if (tabItemInfo.getOpenStatus() == 0) {
					return getResources().getColor(R.color.light_gray_s);
				} else if (tabItemInfo.getOpenStatus() == 1) {
					if (tabItemInfo.getIsUpgradeLink() == 1) {
						return getResources().getColor(R.color.light_gray_s);
					}
				}
			}
			return super.getTextColor(index);
		}

		@Override
		public boolean isKeepStartUpRedDot(int index) {
			return tabItems.get(index).getKeepStartUpRedDot() == 1;
		}
	}

	/**
	 * Re-applies each cached count to the tab that its key resolves to. The method returns at the
	 * first key that matches no current tab, so keys visited after it are not reapplied on that
	 * pass.
	 */
	private void restoreRedDots() {
		if (!isRedDotMapEmpty()) {
			for (String key : redDotMap.keySet()) {
				int index;
				if (TextUtil.isDigit(key)) {
					index = indexOfBusinessId(Integer.valueOf(key));
				} else {
					index = indexOfTabId(key);
				}
				if (-1 != index) {
					tabIndicator.setTabRedDotVisibility(index,
							redDotMap.get(key));
				} else {
					return;
				}
			}
		}
	}

	/**
	 * Logs the tap, inflates the panel if needed, reveals the label, grid, backdrop and close
	 * icon, and hides the more red point. It then starts the slide and fade animations with
	 * fillAfter so they hold their end state.
	 */
	private void showMorePanel() {
		TraceLog.addLogWithTab("theone_ppx_home10_ck");
		if (moreRedPoint.getVisibility() == View.VISIBLE) {
			TraceLog.addLogWithTab("theone_ppx_home14_ck");
		}
		ensureMoreViewInflated();

		moreLabel.setVisibility(VISIBLE);
		moreLayout.setVisibility(VISIBLE);
		transparentView.setVisibility(VISIBLE);
		moreCloseIcon.setVisibility(VISIBLE);
		moreRedPoint.setVisibility(GONE);

		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.up_slide_in);
		anim.setFillAfter(true);
		Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.alpha_in);
		alphaAnimation.setFillAfter(true);
		moreGrid.startAnimation(anim);
		transparentView.startAnimation(alphaAnimation);

		// Data is bound after the animations start. Each call appends the extra businesses missing
		// from tabItems to that same list.
		moreAdapter.setData(tabItems, extraBizInfos);
		if (allServicesHelper != null) {
			allServicesHelper.onShow();
		}

	}

	/**
	 * A ViewStub can be inflated only once, because it replaces itself in the hierarchy.
	 * moreLayout being null therefore guards the one-time inflation, listener wiring and adapter
	 * creation.
	 */
	private void ensureMoreViewInflated() {
		if (moreLayout == null) {
			// 只在第一次加载
			((ViewStub) findViewById(R.id.stub_more)).inflate();
			moreLayout = (ViewGroup) findViewById(R.id.rl_tab_more);
			moreGrid = (GridView) findViewById(R.id.gv_tab_more);

			((ViewStub) findViewById(R.id.stub_v_transparent)).inflate();
			transparentView = findViewById(R.id.v_transparent);
			transparentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((System.currentTimeMillis() - lastClickTime) < 400) {
						return;
					}
					lastClickTime = System.currentTimeMillis();
					hideMorePanel(true);
				}
			});

			moreAdapter = new MoreAdapter(getContext());
			moreGrid.setAdapter(moreAdapter);
			initMoreGridListener();
			allServicesHelper = new AllServicesDelegateHelper();
		}
	}

	/**
	 * Requires the panel to have been inflated. With animation, the grid and backdrop become GONE
	 * after 200 ms via postDelayed; without it they become GONE at once.
	 */
	private void hideMorePanel(boolean hasAnim) {
		moreLabel.setVisibility(GONE);
		moreCloseIcon.setVisibility(GONE);
		if (allServicesHelper != null) {
			allServicesHelper.onHide();
		}

		if (hasAnim) {
			Animation anim = AnimationUtils.loadAnimation(getContext(),
					R.anim.up_slide_out);
			anim.setFillAfter(true);
			Animation alphaAnimation = AnimationUtils.loadAnimation(
					getContext(), R.anim.alpha_out);
			alphaAnimation.setFillAfter(true);
			moreGrid.startAnimation(anim);
			transparentView.startAnimation(alphaAnimation);
			moreGrid.postDelayed(new Runnable() {
				@Override
				public void run() {
					transparentView.setVisibility(GONE);
					moreLayout.setVisibility(GONE);
				}
			}, 200);

		} else {
			transparentView.setVisibility(GONE);
			moreLayout.setVisibility(GONE);
		}
	}

	/**
	 * Static adapter for the inline grid. It holds its own reference to the item list and a
	 * default-icon lookup used as the image placeholder.
	 */
	private static class MoreAdapter extends BaseAdapter {
		private List<TabInfo.TabItemInfo> items;
		private Context context;
		private SudukuDefaultIconGetter iconGetter = new SudukuDefaultIconGetter();

		public MoreAdapter(Context context) {
			this.context = context;
		}

		/**
		 * For each extra business, an entry is appended as a fake business only when no existing
		 * item has the same id. dache and unitaxi count as equivalent, so an extra with either is
		 * suppressed if the list already has the other. A null item list returns without
		 * notifying; no extras notifies with the list unchanged.
		 */
		public void setData(List<TabInfo.TabItemInfo> item,
				ExtraBizInfo[] extraBizInfos) {
			this.items = item;
			if (extraBizInfos == null || extraBizInfos.length == 0) {
				notifyDataSetChanged();
				return;
			}
			for (ExtraBizInfo extraBizInfo : extraBizInfos) {
				String bizId = extraBizInfo.getMenuId();
				boolean found = false;
				if (items == null) {
					return;
				}
				for (TabInfo.TabItemInfo tabItemInfo : items) {
					if (tabItemInfo.getId().equals(bizId)) {
						found = true;
						break;
					}
				}
				if (!found
						&& ("dache".equals(bizId) || "unitaxi"
								.equals(bizId))) {
					String anotherBizId;
					if ("dache".equals(bizId)) {
						anotherBizId = "unitaxi";
					} else {
						anotherBizId = "dache";
					}
					for (TabInfo.TabItemInfo tabItemInfo : items) {
						if (tabItemInfo.getId().equals(anotherBizId)) {
							found = true;
							break;
						}
					}
				}
				if (!found) {
					TabInfo.TabItemInfo extraTabItem = new TabInfo.TabItemInfo();
					extraTabItem.setId(extraBizInfo.getMenuId());
					extraTabItem.setName(extraBizInfo.getName());
					extraTabItem.setFakeBiz(true);
                    extraTabItem.setSudokuIconUrl(extraBizInfo.getSudokuIconUrl());

					items.add(extraTabItem);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return getTabItem(i);
		}

		public TabInfo.TabItemInfo getTabItem(int i) {
			return items == null ? null : items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		/**
		 * Reuses the row's ViewHolder when one is recycled. Glide loads the sudoku icon, with a
		 * placeholder chosen by the item id, and the content description is the item name plus the
		 * button suffix.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			if (TAG != null) {
				Logger.t(TAG).normalLog("getUnOpenReminderView position = " + position);
			}
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.top_bar_more_item_view, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) view
						.findViewById(R.id.iv_tab_more_item_icon);
				holder.name = (TextView) view
						.findViewById(R.id.tv_tab_more_item_name);
				holder.bottomLine=  view.findViewById(R.id.line_bottom);
				holder.rightLine = view.findViewById(R.id.line_right);

				holder.superscript = (SuperscriptView) view.findViewById(R.id.superscript);
				holder.bottomScript = (TextView) view.findViewById(R.id.buttomscript);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			TabInfo.TabItemInfo item = getTabItem(position) != null?getTabItem(position):null;
			if (null != item) {
				bindCornerIcon(item, holder.superscript, holder.bottomScript, holder.name);
				if (TAG != null) {
					Logger.t(TAG).normalLog("icon url = " + item.getSudokuIconUrl());
				}
                Glide.with(context).load(item.getSudokuIconUrl())
                        .placeholder(iconGetter.getResIdBySid(item.getId())).into(holder.icon);
				holder.name.setText(item.getName());
				view.setContentDescription(item.getName()
						+ context
								.getString(R.string.content_description_button_txt));
				updateDividerVisibility(holder, position);
			}
			return view;
		}
		
		/**
		 * Without a corner icon, the superscript shows the default label only while the item's red
		 * dot is pending (flag not -1). With one, type 1 shows its text top-right, type 2 shows it
		 * at the bottom, and any other type hides both.
		 */
		private void bindCornerIcon(TabInfo.TabItemInfo item, SuperscriptView superscript, TextView bottomScript, TextView tvName) {
			CornerIcon cornerIcon = item.getCornerIcon();
			if (cornerIcon == null) {
				if(item.isShowRedDot() != -1) {
					superscript.setText(context.getResources().getString(R.string.superscripte));
					superscript.setVisibility(View.VISIBLE);
				}else {
					superscript.setVisibility(View.GONE);
				}
				bottomScript.setVisibility(View.GONE);
			} else {
				superscript.setText(cornerIcon.getIconText());
				if (cornerIcon.getIconType() == 1) {
					superscript.setText(cornerIcon.getIconText());
					superscript.setVisibility(View.VISIBLE);
					bottomScript.setVisibility(View.GONE);
				}else if (cornerIcon.getIconType() == 2) {
					superscript.setVisibility(View.GONE);
					bottomScript.setVisibility(View.VISIBLE);
					bottomScript.setText(cornerIcon.getIconText());
				}else {
					superscript.setVisibility(View.GONE);
					bottomScript.setVisibility(View.GONE);
				}
			}
		}
		/**
		 * Hides the right divider on every third cell: positions 2, 5 and 8 lose it, while 0, 1, 3
		 * and 4 keep it.
		 */
		private void updateDividerVisibility(ViewHolder holder,int position) {
			if ((position + 1) % 3 == 0) {
				holder.rightLine.setVisibility(GONE);
			} else {
				holder.rightLine.setVisibility(VISIBLE);
			}
		}

		private class ViewHolder {
			public ImageView icon;
			public TextView name;
			public View bottomLine;
			public View rightLine;
			public SuperscriptView superscript;
			public TextView bottomScript;
		}
	}

	/**
	 * Stamps lastClickTime, logs the tap and delegates to handleMoreItemClick. It then consumes
	 * the item's one-time marker: a corner icon is marked seen in the store and removed, otherwise
	 * a pending red dot is stored as 1 and set to -1. Either way the grid is redrawn.
	 */
	private void initMoreGridListener() {
		moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long l) {
				lastClickTime = System.currentTimeMillis();
				final TabInfo.TabItemInfo item = moreAdapter
						.getTabItem(position);
				if (null != item) {
					Map<String, Object> omegaMap = new HashMap<String, Object>();
					omegaMap.put("tabty", item.getId());
					omegaMap.put("tab_rank", position);
					OmegaSDK.trackEvent("tone_p_x_tabm_tab_ck", "", omegaMap);
					HomeTabView.this.handleMoreItemClick(position);
					CornerIcon cornerIcon = item.getCornerIcon();
					if (cornerIcon == null) {
						if (item.isShowRedDot() != -1) {
							TraceLog.addLogWithTab("theone_ppx_home15_ck");
							HomeTabStore.getInstance().updateRedDotStatus(
									String.valueOf(item.isShowRedDot()), 1);
							item.setIsShowRedDot(-1);
							moreAdapter.notifyDataSetChanged();
						}
					} else {
						HomeTabStore.getInstance().updateCornerIconStatus(
								String.valueOf(cornerIcon.getId()), 1);
						item.setCornerIcon(null);
						moreAdapter.notifyDataSetChanged();
					}
					
				}
			}
		});
	}

	/**
	 * The item must be non-null because its id is read before the check. Real items hide the panel
	 * and, after 200 ms, select the same position in the indicator; this works because real tabs
	 * come first and fake entries are appended after them. Otherwise, and only when mActivity is a
	 * MainActivity, a city-switch confirmation dialog is shown.
	 */
	private void handleMoreItemClick(final int position) {
		final TabInfo.TabItemInfo item = moreAdapter.getTabItem(position);
		Map<String, Object> omegaMap = new HashMap<String, Object>();
		omegaMap.put("business_id", item.getId());
		OmegaSDK.trackEvent("all_entry_ck", "", omegaMap);
		if (null != item && !item.isFakeBiz()) {
			hideMorePanel(true);
			moreGrid.postDelayed(new Runnable() {
				@Override
				public void run() {
					tabIndicator.selectedItemWithCallBack(position);
				}
			}, 200);
		} else {
			final Activity activity = mActivity;
			if (activity instanceof MainActivity) {
				if (item != null && item.isFakeBiz()) {
					Map<String, Object> omegaMap2 = new HashMap<String, Object>();
					omegaMap2.put("business_id", item.getId());
					if (cityGetter != null) {
						omegaMap2.put("city", cityGetter.getCityName());
					}
					OmegaSDK.trackEvent("notop_bspp_sw", "", omegaMap2);
				}
				dialogFragment = new AlertDialogFragment.Builder(activity)
						.setMessage(activity.getString(R.string.switch_city_msg))
						.setPositiveButton(R.string.fine,
								new AlertDialogFragment.OnClickListener() {
									@Override
									public void onClick(
											AlertDialogFragment fragment,
											View v) {
										HomeTabView.this.dialogFragment.dismiss();
										hideMorePanel(false);
										// Stored before selectCity is called, so whatever handles
										// the city change can read the target business id.
										sTargetBizId = item.getId();
										((MainActivity) activity).selectCity(item.getBusinessIdInt(), false, 4);

										OmegaSDK.trackEvent("notop_bsok_ck");

									}
								}).setPositiveButtonDefault()
						.setNegativeButton(R.string.cancel,
								new AlertDialogFragment.OnClickListener() {
									@Override
									public void onClick(
											AlertDialogFragment fragment,
											View v) {
										HomeTabView.this.dialogFragment.dismiss();
										OmegaSDK.trackEvent("notop_bscc_ck");
									}
								})
						.create();
				dialogFragment.show(((FragmentActivity) activity)
						.getSupportFragmentManager(), "");
			}
		}
	}

	/**
	 * Plays the rotate animation on the more icon; it has no effect before the icon is bound.
	 */
	public void startMoreIconAnimation(Context context) {
		if (moreIcon != null) {
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.home_top_more_rotate);
			moreIcon.startAnimation(anim);
		}
	}

	/**
	 * The result comes from getTabViewVisible rather than the argument: VISIBLE from the hook
	 * shows the view, and any other value hides it as GONE.
	 */
	@Override
	public void setVisibility(int visibility) {
        int viewVisible;
        viewVisible = getTabViewVisible() == View.VISIBLE ? View.VISIBLE : View.GONE;
        super.setVisibility(viewVisible);
	}

	public HomeTabView getView() {
		return this;
	}

	/**
	 * Looks up both tabs by position. It returns true, which blocks the click, when
	 * BusinessSwitcherImpl refuses to switch between the two ids. If either item is null, the
	 * click is allowed.
	 */
	@Override
	public boolean onTabItemClickIntercept(int fromIndex, int tagIndex) {
		TabInfo.TabItemInfo tabItem = tabItems.get(fromIndex);
		TabInfo.TabItemInfo tagTabItem = tabItems.get(tagIndex);
		if (tabItem == null || tagTabItem == null) {
			return false;
		}
		return !BusinessSwitcherImpl.getInstance().switchBusiness(tabItem.getId(),
				tagTabItem.getId());
	}

	public boolean isFullPageOpen() {
		return fullPageOpen;
	}
}
