/*
 * Home-screen destination entry: a tappable text line above a collapsible list of recommended
 * destinations. loadRecommendDest fetches the recommendations, and a location change of at least
 * 1000 m also triggers it. On success, blank names are dropped; if the home state is interactive,
 * the list expands by animating its height, otherwise it stays collapsed. An analytics event
 * records whether anything was recommended. An interactive-state change, a text tap or a row pick
 * collapses the list. Taps reach the DestinationCallback set through setClickListener.
 */
package com.didi.onecar.component.destination.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.component.dialog.FullScreenDialog;
import com.didi.onecar.template.home.HomeStateManager;
import com.didi.onecar.util.EventTracker;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.travel.psnger.model.response.PoimapRecommendModel;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.garmetro.guarana.R;
import com.garmetro.guarana.net.CarRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DestinationView extends LinearLayout implements View.OnClickListener, DestinationAdapter.OnItemClickListener, DestinationContract {
    private TextView destinationText;
    private RecyclerView recyclerView;
    private FullScreenDialog noStartDialog;
    
    /**
     * onClick ignores taps while this is null, but onItemClick calls it without a check.
     */
    private DestinationContract.DestinationCallback listener;
    private DestinationAdapter adapter;
    /**
     * Holds the latest successful response and starts as an empty model.
     */
    private PoimapRecommendModel recommendModel = new PoimapRecommendModel();
    /**
     * Location at the last successful fetch; the reference point for the 1000 m refetch threshold.
     */
    private DIDILocation lastLocation = new DIDILocation();
    /**
     * Set once the list has expanded. It gates the isRecommended=1 report and the flag sent with
     * text clicks.
     */
    private boolean expanded;
    /**
     * Blocks overlapping requests; onFinish clears it.
     */
    private boolean loading;
    /**
     * Set after the first result is logged, so the non-interactive, empty and failure paths log it
     * only once.
     */
    private boolean reported;

    public DestinationView(Context context) {
        this(context, null);
    }

    public DestinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(context).inflate(R.layout.oc_home_destination_view, this);
        destinationText = (TextView) findViewById(R.id.oc_home_destination_tv);
        destinationText.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.oc_home_guess_dest_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DestinationAdapter.DestinationDividerDecoration(context));

        // The adapter's constructor calls size() on this list, so a fresh PoimapRecommendModel
        // must supply a non-null toplist.
        adapter = new DestinationAdapter(recommendModel.toplist, context);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Each update is compared with lastLocation: a 1200 m move refetches and an 800 m move
        // does not. Because !(d < 1000) is also true for NaN, a distance that cannot be compared
        // triggers a refetch too.
        LocationPerformer.getInstance().addLocationListener(new ILocation.ILocationChangedListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                // 距离上次位移不小于1000m，重新拉推荐目的地
                if (!(DIDILocation.distanceBetween(lastLocation, location) < 1000)) {
                    loadRecommendDest();
                }
            }
        });

        //更新UI
        HomeStateManager.getInstance().addStateListener(new HomeStateManager.StateListener() {
            
        	@Override
            public void onInteractiveChanged(boolean isInteractive) {
                // A change in either direction collapses the list.
                collapseRecyclerView();
            }

            @Override
            public void onShownChanged(boolean isShown) {

            }
        });
    }

    @Override
    public void loadRecommendDest() {
        // One request at a time; calls made while a request is pending are dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        // The start time is kept as a double so resp_time comes out in fractional seconds: 1500 ms
        // gives 1.5.
        final double time = System.currentTimeMillis();
        CarRequest.getRecommendDest(getContext(), new ResponseListener<PoimapRecommendModel>() {
            @Override
            public void onSuccess(PoimapRecommendModel model) {
                super.onSuccess(model);
                // Drops items whose displayname is null or only whitespace, editing model.toplist
                // in place through the iterator so removal is safe during the loop.
                for (Iterator<PoimapRecommendModel.PoimapRecommendToplistItem> it = model.toplist.iterator(); it.hasNext();) {
                	PoimapRecommendModel.PoimapRecommendToplistItem i = it.next();
                    if (i.displayname != null && !i.displayname.trim().isEmpty()) {
                        continue;
                    } else {
                        it.remove();
                    }
                }

                // The reference location changes only on success, so after a failure the next 1000
                // m move is measured from the older point.
                lastLocation = LocationPerformer.getInstance().getLastKnownLocation(getContext());
                recommendModel = model;
                if (recommendModel.toplist.size() > 0) {
                    // 首页可交互了，展开推荐的目的地列表
                    if (HomeStateManager.getInstance().isInteractive()) {
                        // The isRecommended=1 event is sent on every interactive success that
                        // arrives before the list has expanded, whatever reported holds.
                        if (!expanded) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("isRecommended", 1);
                            params.put("guessDesid", model.searchid);
                            params.put("resp_time", (System.currentTimeMillis() - time) / 1000);
                            EventTracker.track("requireDig_guessDestination_ntf", params);
                            reported = true;
                        }
                        // Every non-empty interactive success re-runs the expansion and
                        // re-measures the rows, even when the list is already open.
                        expandRecyclerView();
                    } else {
                        if (!reported) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("isRecommended", 0);
                            params.put("guessDesid", model.searchid);
                            params.put("resp_time", (System.currentTimeMillis() - time) / 1000);
                            EventTracker.track("requireDig_guessDestination_ntf", params);
                            reported = true;
                        }
                    }
                } else {
                    // An empty result hides a list that is currently showing.
                    if (recyclerView.getHeight() > 0) {
                        collapseRecyclerView();
                    }
                    if (!reported) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("isRecommended", 0);
                        params.put("guessDesid", model.searchid);
                        params.put("resp_time", (System.currentTimeMillis() - time) / 1000);
                        EventTracker.track("requireDig_guessDestination_ntf", params);
                        reported = true;
                    }
                }
            }

            @Override
            public void onError(PoimapRecommendModel model) {
                super.onError(model);
                // The error and failure paths only log, at most once, that nothing was
                // recommended; the list is left unchanged.
                if (!reported) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("isRecommended", 0);
                    params.put("guessDesid", model.searchid);
                    params.put("resp_time", (System.currentTimeMillis() - time) / 1000);
                    EventTracker.track("requireDig_guessDestination_ntf", params);
                    reported = true;
                }
            }

            @Override
            public void onFail(PoimapRecommendModel model) {
                super.onFail(model);
                if (!reported) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("isRecommended", 0);
                    params.put("guessDesid", model.searchid);
                    params.put("resp_time", (System.currentTimeMillis() - time) / 1000);
                    EventTracker.track("requireDig_guessDestination_ntf", params);
                    reported = true;
                }
            }

            @Override
            public void onFinish(PoimapRecommendModel model) {
                super.onFinish(model);
                // Cleared whatever the outcome, so the next call can start a request.
                loading = false;
            }
        });
    }

    /**
     * Pushes the current list into the adapter, then measures each row by creating and binding a
     * throwaway holder. measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
     * height. Three 48 px rows with 8 px top and bottom padding give a 160 px target.
     */
    private void expandRecyclerView() {
        adapter.setItems(recommendModel.toplist);
        expanded = true;
        recyclerView.measure(0, 0);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.Adapter rowAdapter = adapter;
            RecyclerView.ViewHolder holder = rowAdapter.createViewHolder(recyclerView, rowAdapter.getItemViewType(i));
            rowAdapter.bindViewHolder(holder, i);
            View view = holder.itemView;
            view.measure(0, 0);
            // Sums each row's measured height, so rows need not be laid out yet.
            totalHeight += view.getMeasuredHeight();
        }
        int newHeight = totalHeight + recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
        // Animates the layout height from its current value to the target over 300 ms, then marks
        // the home state as shown.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(recyclerView.getHeight(), newHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                recyclerView.getLayoutParams().height = (Integer) animator.getAnimatedValue();
                recyclerView.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                HomeStateManager.getInstance().setShown(true);
            }
        });
        valueAnimator.setDuration(300).start();
    }

    @Override
    public void collapseRecyclerView() {
        // Does nothing when the list is already collapsed, which also keeps the fold event from
        // being logged again.
        if (recyclerView.getHeight() <= 0) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(recyclerView.getHeight(), 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                recyclerView.getLayoutParams().height = (Integer) animator.getAnimatedValue();
                recyclerView.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                HomeStateManager.getInstance().setShown(false);
                EventTracker.track("requireDlg_guessDestination_fold");
            }
        });
        valueAnimator.setDuration(300).start();
    }

    @Override
    public void setDestinationText(String text, boolean isNormalText) {
        // true uses the regular text colour; false uses the warning colour.
        if (isNormalText) {
            destinationText.setText(text);
            destinationText.setTextColor(getContext().getResources().getColor(R.color.gua_home_destination_txt_color));
        } else {
            destinationText.setText(text);
            destinationText.setTextColor(getContext().getResources().getColor(R.color.gua_home_destination_warning_color));
        }
    }

    @Override
    public String getText() {
        return destinationText.getText().toString();
    }

    @Override
    public void setHint(String hint) {
        if (destinationText != null)
            destinationText.setHint(hint);
    }

    @Override
    public void setClickListener(DestinationContract.DestinationCallback listener) {
        this.listener = listener;
    }

    @Override
    public void showNoStartTips() {
        // Each call makes a new dialog, and the field keeps only the latest one, which is the one
        // dismissNoStartTips closes.
        noStartDialog = new FullScreenDialog(getContext());
        noStartDialog.setContentView(getNoStartTipsView());
        noStartDialog.show();
    }

    @Override
    public void setVisibility(int visibility) {
        final ObjectAnimator animator;
        if (visibility == View.VISIBLE) {
            animator = new ObjectAnimator().ofFloat(this, "alpha", 0.0f, 1.0f);
        } else {
            animator = new ObjectAnimator().ofFloat(this, "alpha", 1.0f, 0.0f);
        }
        animator.setDuration(500);
        animator.start();
    }

    private View getNoStartTipsView() {
        // Both buttons route to this view's onClick, which tells them apart by id.
        View noStartAddressView = LayoutInflater.from(getContext()).inflate(R.layout.gua_start_address, null);
        View getStartAddressBtn = noStartAddressView.findViewById(R.id.gua_get_start_address);
        View getStartAddressCancelBtn = noStartAddressView.findViewById(R.id.gua_get_start_address_cancel);
        getStartAddressBtn.setOnClickListener(this);
        getStartAddressCancelBtn.setOnClickListener(this);

        return noStartAddressView;
    }

    private void dismissNoStartTips() {
        if (noStartDialog != null && noStartDialog.isShowing()) {
            noStartDialog.dismiss();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Taps are dispatched by id: the two dialog buttons close the dialog first, and any other
        // id, here the destination text, counts as the main click.
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.gua_get_start_address) {
                dismissNoStartTips();
                listener.onPickupLocation();
            } else if (id == R.id.gua_get_start_address_cancel) {
                dismissNoStartTips();
                listener.cancel();
            } else {
                listener.click();

                Map<String, Object> params = new HashMap<String, Object>();
                // Reports whether the list has expanded at any point.
                params.put("isRecommended", expanded ? 1 : 0);
                EventTracker.track("Brazil_destination_ck", params);
                collapseRecyclerView();
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // position is read from getLayoutPosition at click time and is also logged as a zero-based
        // rank.
        PoimapRecommendModel.PoimapRecommendToplistItem selectItem = adapter.getItem(position);

        collapseRecyclerView();
        listener.selectGuessDestItem(selectItem);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", selectItem.displayname);
        params.put("address", selectItem.addressall);
        params.put("uid", selectItem.poiid);
        params.put("guessDesid", recommendModel.searchid);
        params.put("rank", position);
        params.put("srctag", selectItem.srctag);
        // Tags other than home and company are reported as normal, matching the adapter's icon
        // fallback.
        if(TextUtils.equals(selectItem.poi_ui_tag,"home")||TextUtils.equals(selectItem.poi_ui_tag,"company")){
            params.put("poi_ui_tag", selectItem.poi_ui_tag);
        }else {
            params.put("poi_ui_tag", "normal");
        }
        params.put("searchname", recommendModel.sample_info);
        EventTracker.track("requireDlg_guessDestination_ck", params);
    }

}
