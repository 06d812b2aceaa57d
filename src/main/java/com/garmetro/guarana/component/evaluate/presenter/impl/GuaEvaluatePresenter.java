/*
 * Drives the post-trip rating screen for the current order, which is fetched once when the
 * presenter is built. When added with an order, it configures the view and starts loading. An
 * order already marked as rated fetches the stored comment and shows it read-only, while any other
 * order fetches the rating options and shows the rating form. Submitting may first offer a Play
 * Store review for a five-star rating, then sends the score, tag ids and comment. A successful
 * submit writes the result back into the shared order and order store, shows success, and
 * schedules a publish three seconds later that onClose cancels.
 */
package com.garmetro.guarana.component.evaluate.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.didi.onecar.component.evaluate.model.EvaluateTag;
import com.didi.onecar.component.evaluate.view.IEvaluateView;
import com.didi.onecar.component.evaluate.view.PlayStoreEvaluateDialog;
import com.didi.onecar.util.EventTracker;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.model.response.CarEvaluateModel;
import com.didi.travel.psnger.model.response.CarHasEvaluateData;
import com.didi.travel.psnger.model.response.CarNoEvaluateData;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.evaluate.model.EvaluateDataModel;
import com.garmetro.guarana.component.evaluate.presenter.AbsCommonEvaluatePresenter;
import com.garmetro.guarana.net.CarRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuaEvaluatePresenter extends AbsCommonEvaluatePresenter {
    /**
     * Kept as one instance so onClose can remove the same Runnable that notifyEvaluateSuccess
     * posts.
     */
    private Runnable publishTask = new Runnable() {
        @Override
        public void run() {
            doPublish("end_service", "event_evaluated");
        }
    };
    /**
     * Shared by every request below; saveEvaluateResult mutates this object and writes it back to
     * the order store.
     */
    private CarOrder order = CarOrderHelper.getOrder();

    public GuaEvaluatePresenter(Context context) {
        super(context);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // With no order, the title, rating settings and load are all skipped.
        if (order != null) {
            mView.setTitle(R.string.oc_evaluate_title);
            mView.setRateConfig(3);
            mView.setRateRange(4, 5);
            load();
        }
    }

    @Override
    public void onRateChange(int rate) {

    }

    @Override
    public void onEvaluateTagSelectChange(int rateLevel, @NonNull EvaluateTag tag, boolean isSelected) {

    }

    @Override
    public void onSubmit(int rateLevel, @Nullable List<EvaluateTag> selectedTags, @NonNull String comment) {
        // Runs before the request is sent, so the review prompt does not depend on whether the
        // submission succeeds.
        showPlayStoreEvaluate(rateLevel);

        ResponseListener<CarHasEvaluateData> responseListener = new ResponseListener<CarHasEvaluateData>() {
            @SuppressWarnings("deprecation")
            @Override
            public void onFinish(CarHasEvaluateData evaluateData) {
                super.onFinish(evaluateData);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(CarHasEvaluateData evaluateData) {
                super.onSuccess(evaluateData);
                handleEvaluateSuccess(evaluateData);

                // Runs only after the result is saved and success has been shown.
                CarRequest.updateLocationFlag(mContext, order.oid, 3, "", null);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onFail(CarHasEvaluateData evaluateData) {
                super.onFail(evaluateData);
                // TextUtils.isEmpty is true for both null and empty text, so either falls back to
                // the default error; the server's own error code is then reported.
                if (TextUtils.isEmpty(evaluateData.errmsg))
                    mView.showDefaultError();
                else
                    mView.showErrorMessage(evaluateData.errmsg);
                reportRateFailure(evaluateData.getErrorCode(), order.oid);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onError(CarHasEvaluateData evaluateData) {
                super.onError(evaluateData);
                if (TextUtils.isEmpty(evaluateData.errmsg))
                    mView.showDefaultError();
                else
                    mView.showErrorMessage(evaluateData.errmsg);
                // Passing -1 makes reportRateFailure record the type as "fail" instead of a
                // numeric code.
                reportRateFailure(-1, order.oid);
            }
        };

        // Selected tags go as their ids joined by '|', or as an empty string when none are
        // selected.
        CarRequest.doComment(mContext, order.oid, rateLevel, joinTagNames(selectedTags), comment, responseListener);
    }

    /**
     * Only a rating of 5 does anything. The dialog needs a FragmentActivity for its fragment
     * manager, the dialog counter's permission and a launchable Play Store package; the show count
     * is incremented on every five-star submit, whether the dialog appeared or not.
     */
    private void showPlayStoreEvaluate(final int rateLevel) {
        if (rateLevel == 5) {
            PlayStoreEvaluateDialog.EvaluateDialogTimes dialogTimes = new PlayStoreEvaluateDialog.EvaluateDialogTimes(mContext);
            if (mContext instanceof FragmentActivity
                    && dialogTimes.shouldShowDialog()
                    && isAppInstalled("com.android.vending")) {
                PlayStoreEvaluateDialog dialog = new PlayStoreEvaluateDialog();
                dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "didi_dialog_for_evaluate");
            }
            dialogTimes.incrementShowCount();
        }
    }

    /**
     * True only when the package has a launch intent and at least one activity resolves for it
     * with MATCH_DEFAULT_ONLY; a null context or no launch intent gives false.
     */
    private boolean isAppInstalled(String packageName) {
        if (mContext != null) {
            PackageManager packageManager = mContext.getPackageManager();
            Intent i = packageManager.getLaunchIntentForPackage(packageName);
            if (i != null) {
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                return resolveInfos != null && !resolveInfos.isEmpty();
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * A negative code is tracked as type "fail" and any other as the number itself: -1 gives
     * "fail", 0 gives 0.
     */
    private void reportRateFailure(int code, String orderId) {
        Map<String, Object> params = new HashMap<>();
        if (code < 0) {
            params.put("type", "fail");
        } else {
            params.put("type", code);
        }
        params.put("g_OrderId", orderId);
        EventTracker.track("Brazil_rate_fail", params);
    }

    @Override
    public void onToRatingClick(int rateLevel) {

    }

    @Override
    public void onShowTips(View attachedView) {
    }

    @Override
    public void onLoadData() {
        // Only isEvaluate equal to 1 takes the stored-comment path; saveEvaluateResult sets this
        // flag, so a reload after submitting can take it.
        if (order.isEvaluate == 1) {
            // 显示评价结果
            loadCommentData();
        } else {
            CarRequest.getCommentFlag(mContext, order.oid, new ResponseListener<CarNoEvaluateData>() {

                @SuppressWarnings("deprecation")
                @Override
                public void onSuccess(CarNoEvaluateData carNoEvaluateData) {
                    super.onSuccess(carNoEvaluateData);
                    // Loading is hidden only here; the error and fail callbacks go straight to the
                    // load-failed state with the argument true, while loadCommentData passes
                    // false.
                    mView.hideLoading();
                    // 显示未评价界面
                    if (carNoEvaluateData == null) {
                        mView.showLoadFailed(true);
                    } else {
                        showRatingData(carNoEvaluateData);
                    }
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onError(CarNoEvaluateData carNoEvaluateData) {
                    super.onError(carNoEvaluateData);
                    mView.showLoadFailed(true);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onFail(CarNoEvaluateData carNoEvaluateData) {
                    super.onFail(carNoEvaluateData);
                    mView.showLoadFailed(true);
                }
            });
        }
    }

    @Override
    public void onSwitchToEvaluate() {
    }

    @Override
    public boolean hasEvaluateData() {
        // Always false, whatever has been loaded.
        return false;
    }

    private void loadCommentData() {
        CarRequest.getCommentData(mContext, order.oid, new ResponseListener<CarHasEvaluateData>() {
            @Override
            public void onError(CarHasEvaluateData evaluateData) {
                super.onError(evaluateData);
                mView.showLoadFailed(false);
            }

            @Override
            public void onFail(CarHasEvaluateData evaluateData) {
                super.onFail(evaluateData);
                mView.showLoadFailed(false);
            }

            @Override
            public void onSuccess(CarHasEvaluateData evaluateData) {
                super.onSuccess(evaluateData);
                mView.hideLoading();
                if (evaluateData == null)
                    mView.showLoadFailed(false);
                else {
                    // The result is saved into the order before it is shown, so the in-memory
                    // order and the store match what the screen displays.
                    saveEvaluateResult(evaluateData);
                    showEvaluatedData(evaluateData);
                }
            }
        });
    }

    /**
     * View mode shows the saved level text, score, comment and tags; parseEvaluateTags returns
     * null tags when the response has none.
     */
    private void showEvaluatedData(CarHasEvaluateData evaluatedData) {
        if (evaluatedData == null)
            return;
        mView.setMode(IEvaluateView.Mode.View);
        mView.setRateBarVisible(true);
        mView.setTagsVisible(true);
        mView.setLevelText(evaluatedData.level_text);
        mView.setScore(evaluatedData.score);
        mView.setComment(evaluatedData.content);
        mView.setEvaluatedTags(EvaluateDataModel.parseEvaluateTags(evaluatedData.tags));

        // notify change
        notifyViewSetup();
    }

    /**
     * Star descriptions and per-level tag groups are built from the same tags list; a score is
     * preset only when the order already carries an evaluate model.
     */
    private void showRatingData(CarNoEvaluateData carNoEvaluateData) {
        if (carNoEvaluateData == null)
            return;
        mView.setMode(IEvaluateView.Mode.Rating);
        mView.setRateBarVisible(true);
        mView.setTagsVisible(true);

        mView.setRateDescriptions(EvaluateDataModel.createRateDescription(carNoEvaluateData.tags));
        mView.setRateTags(EvaluateDataModel.createEvaluateRateTags(carNoEvaluateData.tags));

        if (order.evaluateModel != null) {
            mView.setScore(order.evaluateModel.evaluateScore);
        }

        // notify change
        notifyViewSetup();
    }

    /**
     * Example: tags with ids 12, 7 and 30 give "12|7|30", and a null or empty list gives an empty
     * string. The separator follows every tag but the last.
     */
    private String joinTagNames(List<EvaluateTag> selectedTags) {
        StringBuffer joinedName = new StringBuffer();
        if (selectedTags == null || selectedTags.size() == 0)
            return "";
        for (int i = 0, count = selectedTags.size(); i < count; i++) {
            EvaluateTag evaluateTag = selectedTags.get(i);
            joinedName.append(evaluateTag.getId());
            if (i < count - 1) {
                joinedName.append("|");
            }
        }
        return joinedName.toString();
    }

    /**
     * Saving comes first, so the order is updated before the success view and the delayed publish
     * start.
     */
    private void handleEvaluateSuccess(CarHasEvaluateData evaluateData) {
        saveEvaluateResult(evaluateData);
        notifyEvaluateSuccess();
    }

    @Override
    public void onClose() {
        UiThreadHandler.removeCallbacks(publishTask);
    }

    @Override
    protected void notifyEvaluateSuccess() {
        mView.showEvaluateSuccess();
        // The publish fires 3000 ms later unless onClose removes it first.
        UiThreadHandler.postDelayed(publishTask, 3000);
    }

    /**
     * isCommented goes into both the order's isEvaluate flag and a new evaluate model, which
     * replaces any earlier one, along with the score; the order is then stored again. A null
     * response changes nothing.
     */
    private void saveEvaluateResult(CarHasEvaluateData evaluateData) {
        if (evaluateData == null)
            return;
        order.isEvaluate = evaluateData.isCommented;
        order.evaluateModel = new CarEvaluateModel();
        order.evaluateModel.evaluateMark = evaluateData.isCommented;
        order.evaluateModel.evaluateScore = evaluateData.score;
        DDTravelOrderStore.setOrder(order);
    }
}
