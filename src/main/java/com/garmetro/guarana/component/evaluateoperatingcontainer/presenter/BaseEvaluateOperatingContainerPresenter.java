/*
 * Hosts several sub-components listed by type and shows a loading state until each one reports
 * success or failure. On add it lets subclasses adjust the type list, wires the title close
 * button, subscribes to event-bus events, adds the sub-components and then shows either loading or
 * the content. A LoadTracker counts distinct load results. When every result has arrived, or a
 * ten-second timeout fires, it shows the successful components with a title, or an error state,
 * and then enables closing. Closing publishes a close event and an end-service value chosen by the
 * types present; onRemove unsubscribes and cancels pending tasks.
 */
package com.garmetro.guarana.component.evaluateoperatingcontainer.presenter;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.EventBus2.EventListener2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.pair.KeyValuePair;
import com.didi.onecar.component.evaluateoperatingcontainer.presenter.AbsEvaluateOperatingContainerPresenter;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.widgets.CardTitleView;
import com.didi.onecar.widgets.LoadingStateView;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.unifiedPay.component.widget.FailStateView;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class BaseEvaluateOperatingContainerPresenter extends
		AbsEvaluateOperatingContainerPresenter {
	protected static final String TAG = "EvaluateOperatingContainer";
	/**
	 * Titles reported by sub-components through action_set_title, keyed by component type; a later
	 * value for the same type replaces the earlier one.
	 */
	private Map<String, String> titles;

	private Bundle argument;
	/**
	 * Gates tryClose. It is false while loading and becomes true once loading ends, or at once
	 * when no loading is shown.
	 */
	private boolean closable;

	public BaseEvaluateOperatingContainerPresenter(ComponentArgs args,
			String[] componentsTypeArray) {
		super(args, componentsTypeArray);
		titles = new HashMap<String, String>();
	}

	@Override
	protected void onAdd(Bundle bundle) {
		super.onAdd(bundle);

		this.argument = bundle;

		// interceptComponents runs first so subclasses can change the list before it is shown and
		// before subscribeEvents sizes the tracker from it.
		mSubCompos = interceptComponents(mSubCompos);
		mSubCompos = prepareComponents(mSubCompos);

		setupTitleView();
		subscribeEvents();
		showComponents(mSubCompos);
		// Runs after subscribeEvents, so the timeout it schedules finds loadCallback already set.
		showLoading();
	}

	protected Bundle getArgument() {
		return argument;
	}

	private void setupTitleView() {
		mView.setCloseListener(new CardTitleView.OnCloseClickListener() {
			@Override
			public void onCloseClick() {
				Logger2.log(TAG, "on title close click");
				tryClose(null);
			}
		});
	}

	private void showComponents(String[] componentsArray) {
		mView.addComponents(componentsArray);
	}

	private int sizeOf(String[] array) {
		return array == null ? 0 : array.length;
	}

	/**
	 * give a chance to extending class which wants to fiddle components
	 */
	protected String[] interceptComponents(String[] componentsArray) {
		return componentsArray;
	}

	private String[] prepareComponents(String[] componentsArray) {
		return componentsArray;
	}

	private LoadTracker loadCallback;

	private void subscribeEvents() {
		// The tracker expects one result per sub-component; for example, three types need three
		// distinct load events before onAllLoaded runs.
		Integer count = new Integer(mSubCompos.length);
		if (mShowLoading) {
			loadCallback = new LoadTracker(count) {
				@Override
				public void onAllLoaded() {
					// The done flag makes this body run once, whether it is reached through the
					// last load event or through the timeout.
					if(!isDone()) {
						setDone(true);
						Logger2.log(TAG, "all components load done");
						
						List<String> visibleComponents = getSuccesses();
						// With at least one success, the loading view is replaced by the
						// successful components and a title. With none, the error view is shown
						// and the container closes itself after 3 seconds.
						if(visibleComponents.size() > 0) {
							removeAllInfoView();
							
							mView.showComponents(visibleComponents);
							showTitle(visibleComponents);
						} else {
							showError();
							scheduleTimeout(3);
						}
						
						setClosable(true);
					}
				}
			};
			subscribe("event_data_load_success",
					loadCallback);
			subscribe("event_data_load_fail",
					loadCallback);
		}

		subscribe("action_set_title",
				titleListener);

		subscribe("event_key_board_show",
				keyboardShowListener);

		subscribe("event_key_board_hide",
				keyboardHideListener);
	}

	private EventListener2 titleListener = new EventListener2() {
		@Override
		public void onEvent(String event, Object param) {
			onSetTitle(event, (KeyValuePair) param);
		}

		public void onSetTitle(String event, KeyValuePair keyValuePair) {
			// Ignores null pairs, empty values and any other event name.
			if (keyValuePair != null
					&& !TextUtils.isEmpty(keyValuePair.value)
					&& "action_set_title".equals(event)) {

				titles.put(keyValuePair.key, keyValuePair.value);
			}
		}
	};

	private EventListener2 keyboardShowListener = new EventListener2() {

		@Override
		public void onEvent(String event, Object param) {
			onKeyboardShow(event, (Integer) param);
		}

		public void onKeyboardShow(String event, Integer keyboardHeight) {
			// The payload must be a non-null Integer keyboard height.
			mView.refreshLayout(keyboardHeight.intValue());
		}
	};

	private EventListener2 keyboardHideListener = new EventListener2() {

		@Override
		public void onEvent(String event, Object param) {
			onKeyboardHide(event, (EventBus2.EventData) param);
		}

		public void onKeyboardHide(String event, EventBus2.EventData keyboard) {
			// Translation is reset 200 ms after the hide event.
			UiThreadHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mView.resetTranslation();
				}
			}, 200);
		}
	};

	/**
	 * Ten seconds in milliseconds, after which timeoutTask forces onAllLoaded.
	 */
	protected static final int LOAD_TIMEOUT = 10 * 1000;
	private Runnable timeoutTask;

	{
		// Posted to the UI thread handler as a plain Runnable. If loading has not finished, it
		// finalizes with whatever results have arrived so far.
		timeoutTask = new TimerTask() {
			@Override
			public void run() {
				if(loadCallback != null) {
					loadCallback.onAllLoaded();
				}
			}
		};
	}

	/**
	 * Counts down distinct sub-component load results and calls onAllLoaded when the count reaches
	 * zero.
	 */
	abstract class LoadTracker implements EventListener2 {
		private boolean done = false;

		private int remaining;
		private List<String> successes;
		private List<String> failures;

		LoadTracker(int remaining) {
			this.remaining = remaining;

			successes = new ArrayList<String>();
			failures = new ArrayList<String>();
		}

		public void setDone(boolean done) {
			this.done = done;
		}
		
		public boolean isDone() {
			return done;
		}

		@Override
		public void onEvent(String event, Object param) {
			onComponentLoaded(event, (String) param);
		}

		public void onComponentLoaded(final String event, final String type) {
			// Each event is handled 700 ms later on the UI thread, so the counting and onAllLoaded
			// both run there.
			UiThreadHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Logger2.log(TAG, "event receive : " + event + " - "
							+ remaining);
					
					List<String> events = null;
					if ("event_data_load_success"
							.equals(event)) {
						events = successes;
					} else if ("event_data_load_fail"
							.equals(event)) {
						events = failures;
					} else {
						return;
					}

					// Once the count is zero, further events are ignored, so onAllLoaded is not
					// triggered again from here.
					if (remaining == 0) {
						return;
					}

					// A type counts once per list, and empty types and repeats are skipped; for
					// example, with remaining 2, two success events for "evaluate" leave remaining
					// at 1.
					if (!TextUtils.isEmpty(type)
							&& !events.contains(type)) {
						remaining -= 1;
						events.add(type);
					}

					if (remaining == 0) {
						onAllLoaded();
					}
				}
			}, 700);
		}

		public abstract void onAllLoaded();

		public List<String> getSuccesses() {
			return successes;
		}

		public List<String> getFailures() {
			return failures;
		}
	}

	@Override
	protected void onRemove() {
		super.onRemove();
		unsubscribeEvents();

		// Cancels the pending auto-close and the load timeout so neither runs after removal.
		if (closeRunnable != null) {
			UiThreadHandler.removeCallbacks(closeRunnable);
		}

		UiThreadHandler.removeCallbacks(timeoutTask);
	}

	private void unsubscribeEvents() {
		// Mirrors subscribeEvents, which registered the load listener only when loading was shown.
		if (mShowLoading) {
			unsubscribe("event_data_load_success",
					loadCallback);
			unsubscribe("event_data_load_fail",
					loadCallback);
		}

		unsubscribe("action_set_title",
				titleListener);

		unsubscribe("event_key_board_show",
				keyboardShowListener);

		unsubscribe("event_key_board_hide",
				keyboardHideListener);
	}

	private Runnable closeRunnable;

	private void scheduleTimeout(int second) {
		// Posts a tryClose after the given number of seconds; for example, 3 becomes 3000 ms.
		closeRunnable = new Runnable() {
			@Override
			public void run() {
				tryClose(null);
			}
		};
		UiThreadHandler.postDelayed(closeRunnable, second * 1000);
	}

	private void showTitle(List<String> evaluates) {
		// An empty list skips the title. Null, from the no-loading path, falls through, and
		// findTitle then considers every type.
		if(evaluates != null && evaluates.size() == 0) {
			return;
		}
		
		String title = "";
		// A positive string resource from getDefaultTitle takes precedence over sub-component
		// titles; this class returns 0, so the title comes from findTitle.
		if (getDefaultTitle() > 0) {
			title = ResourcesHelper.getString(mContext, getDefaultTitle());
		} else {
			title = findTitle(evaluates);
		}

		mView.setTitle(title);
	}

	private void setClosable(boolean closable) {
		this.closable = closable;
		mView.setClosable(closable);
	}

	@Override
	protected void showLoading() {
		Logger2.log(TAG, "show loading : " + mShowLoading);
		// Without loading, every component is shown at once and closing is allowed immediately.
		if (!mShowLoading) {
			mView.showAllComponents();
			showTitle(null);
			setClosable(true);
		} else {
			LoadingStateView loadingStateView = new LoadingStateView(mContext);
			loadingStateView
					.setText(mContext.getString(R.string.oc_evaluate_operating_loading));
			mView.showLoading(loadingStateView);

			// Closing stays blocked until loading finishes or times out.
			setClosable(false);

			UiThreadHandler.postDelayed(timeoutTask, LOAD_TIMEOUT);
		}
	}

	@Override
	protected void removeAllInfoView() {
		mView.clearContent();
	}

	private boolean tryClose(IPresenter.BackType type) {
		Logger2.log(TAG, "closable : " + closable);
		// While not closable, both the title close button and a back press are refused and false
		// is returned.
		if (closable) {
			doPublish("event_evaluate_operating_close");
			return onClose(type);
		}
		return false;
	}

	@Override
	protected boolean onClose(IPresenter.BackType type) {
		// Only the first type matched in this fixed order sets the end-service value; for example,
		// a container with payment and tips publishes event_pay_close. If no type matches, nothing
		// is published, but true is still returned.
		if (hasComponent("evaluate")) {
			doPublish("end_service",
					"event_evaluate_close");
		} else if (hasComponent("type_operating_activity")) {
			doPublish("end_service",
					"event_activity_close");
		} else if (hasComponent("payment")) {
			doPublish("end_service",
					"event_pay_close");
		} else if (hasComponent("type_tips_pay")) {
			doPublish("end_service",
					"event_tips_pay_close");
		} else if (hasComponent("tips")) {
			doPublish("end_service",
					"event_tips_close");
		} else if (hasComponent("bill_info")) {
			doPublish("end_service",
					"event_bill_info_close");
		}

		return true;
	}

	private boolean hasComponent(String type) {
		if (mSubCompos == null || mSubCompos.length == 0) {
			return false;
		}

		for (String item : mSubCompos) {
			if (TextUtils.equals(type, item)) {
				return true;
			}
		}

		return false;
	}

	private String findTitle(List<String> evaluates) {
		String result = "";
		// Walks the types in list order and returns the first titled one among the visible types,
		// or among all types when evaluates is null; it returns an empty string if none has a
		// title.
		for (String type : mSubCompos) {
			if (evaluates == null || evaluates.contains(type)) {
				if (titles.containsKey(type)) {
					result = titles.get(type);
					break;
				}
			}
		}

		return result;
	}

	@Override
	protected String[] getComponentTypes() {
		return mSubCompos;
	}

	@Override
	protected Type getCurrentViewType() {
		// No types gives null, a single "evaluate" gives Evaluate, any other single type gives
		// Operating, and two or more types give EvaluateOperating.
		return mSubCompos.length == 0 ? null
				: (mSubCompos.length == 1 ? ("evaluate"
						.equals(mSubCompos[0])) ? Type.Evaluate : Type.Operating
						: Type.EvaluateOperating);
	}

	@Override
	protected void showError() {
		FailStateView failStateView = new FailStateView(mContext);
		FailStateView.Config config = new FailStateView.Config();
		// The fail view has no buttons and shows only the load-fail message.
		config.hideAllButton = true;
		failStateView.setupView(config);
		failStateView.setMessage(R.string.oc_evaluate_operating_load_fail);
		mView.showFailState(failStateView);
	}

	@Override
	@StringRes
	protected int getDefaultTitle() {
		return 0;
	}

	@Override
	protected boolean onBackPressed(IPresenter.BackType type) {
		Logger2.log(TAG, "onBackPressed : " + type);
		// A back press is consumed only when the container is closable and closes.
		return tryClose(type);
	}
}
