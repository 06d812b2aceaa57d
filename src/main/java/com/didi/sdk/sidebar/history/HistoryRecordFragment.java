/*
 * Shows the passenger's trips in two lists, in progress and finished, fetched page by page from
 * the HistoryRecordStore singleton, whose answers come back as events through onReceive. onCreate
 * registers for those events and onDestroy removes the registration; onCreateView builds the views
 * and sends the first request. A counter lets only one page request be under way at a time, and
 * each answer sets the next page number and whether more pages remain. A long press enters an edit
 * mode whose title-bar action sends a delete for each ticked trip, and each trip leaves the list
 * only when its delete event arrives.
 */
package com.didi.sdk.sidebar.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IHistoryComponent;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.sidebar.history.adapter.HistoryRecordAdapter;
import com.didi.sdk.sidebar.history.model.HistoryOrder;
import com.didi.sdk.sidebar.history.model.HistoryOrdersResponse;
import com.didi.sdk.sidebar.history.store.HistoryRecordStore;
import com.didi.sdk.sidebar.history.view.DropPinnedHeaderList;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of the passenger's trips (side bar entry "my trips"): the trips in progress and the
 * finished ones, loaded a page at a time from HistoryRecordStore; "more" at the end loads the
 * next page. A long press starts the edit mode, in which tapped trips are ticked and the title
 * bar's right text deletes them.
 */
public class HistoryRecordFragment extends Fragment implements IComponent {

    protected BusinessContext businessContext;
    protected View rootView;
    protected CommonTitleBar titleBar;
    protected DropPinnedHeaderList historyListView;
    protected HistoryRecordAdapter historyRecordAdapter;
    protected View emptyView;
    protected View failView;
    protected TextView tryAginBtn;

    /**
     * Both lists are handed to the adapter's init once, and later changes only call
     * notifyDataSetChanged, so they are cleared, appended and trimmed in place and never
     * reassigned.
     */
    protected List<HistoryOrder> unFinishedOrderList = new ArrayList<>();
    protected List<HistoryOrder> finishedOrderList = new ArrayList<>();
    /** the next page to load */
    protected int page = 0;
    /**
     * Starts true so that the first request can go out; after that it is set from havenext on each
     * page answer.
     */
    protected boolean isMoreHistoryRecords = true;
    /** the history requests not answered yet */
    protected int historyRecordsFinishCount = 0;

    @Override
    public void setBusinessContext(BusinessContext ctx) {
        businessContext = ctx;
    }

    @Override
    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before onCreateView sends its first request, means the answer to that
        // request reaches onReceive.
        HistoryRecordStore.getInstance().registerReceiver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_history_record, container, false);
        initTitlebar(rootView);
        historyListView = (DropPinnedHeaderList) rootView.findViewById(R.id.history_list);
        historyListView.setPinnedHeaderView(inflater.inflate(R.layout.v_history_record_header, historyListView, false));
        emptyView = rootView.findViewById(R.id.history_empty);
        failView = rootView.findViewById(R.id.history_fail);
        tryAginBtn = (TextView) rootView.findViewById(R.id.history_try_again);
        setRefreshBtnStyle();
        // Retry asks again for the same page, because page only moves forward on a successful
        // answer.
        tryAginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failView.setVisibility(View.GONE);
                getHistoryRecordByPage();
            }
        });
        // The footer's "more" button asks for the next page; getHistoryRecordByPage hides the
        // button first so it cannot be tapped again while the request is out.
        historyListView.getFooterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHistoryRecordByPage();
            }
        });
        setOnItemClickListener();
        historyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return handleOnLongClick(position, view);
            }
        });
        // Asks for the page held in page, which is 0 on a fresh fragment.
        getHistoryRecordByPage();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HistoryRecordStore.getInstance().removeReceiver(this);
    }

    protected void initTitlebar(View rootView) {
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.history_record_title);
        titleBar.setRightText(R.string.history_record_title_bill);
        // The right text shows the bill label with no listener; setEditMode(false) calls this
        // method again to put this state back after editing.
        titleBar.setRightClickListener(null);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, back only leaves edit mode and stays on the page.
                if (historyRecordAdapter != null && historyRecordAdapter.isEditMode()) {
                    setEditMode(false);
                } else {
                    goBack();
                }
            }
        });
    }

    protected void setOnItemClickListener() {
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleOnItemClick(position, view);
            }
        });
    }

    /**
     * In the edit mode a tap ticks or unticks the trip.
     */
    protected void handleOnItemClick(int position, View v) {
        // Outside edit mode a tap does nothing here.
        if (historyRecordAdapter != null && historyRecordAdapter.isEditMode()) {
            historyRecordAdapter.setItemSelected(v, position, !historyRecordAdapter.isItemSelected(v));
        }
    }

    /**
     * A long press on a trip starts the edit mode with that trip ticked.
     */
    protected boolean handleOnLongClick(int position, View v) {
        // Returns false when there is no adapter yet or no item at the position, so the long press
        // is not consumed.
        if (historyRecordAdapter == null || historyRecordAdapter.getItem(position) == null) {
            return false;
        }
        if (!historyRecordAdapter.isEditMode()) {
            setEditMode(true);
        }
        // The pressed trip is ticked even when edit mode was already on.
        historyRecordAdapter.setItemSelected(v, position, true);
        return true;
    }

    private void setEditMode(boolean edit) {
        historyRecordAdapter.setEditMode(edit);
        if (edit) {
            titleBar.setRightText(getString(R.string.history_record_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends one delete request per ticked trip. The lists change only when an
                    // ACTION_DELETE_RECORD event with what 1 arrives; any other answer shows a
                    // toast.
                    for (HistoryOrder order : historyRecordAdapter.getSelectedOrderList()) {
                        HistoryRecordStore.getInstance().deleteRecord(getContext(), order.getOrder());
                    }
                    // Edit mode ends at once, before any delete answer has come back.
                    setEditMode(false);
                }
            });
            titleBar.getRightTextView().setVisibility(View.VISIBLE);
        } else {
            // Rebuilding the title bar brings back the title, the bill text without a listener,
            // and the back handler.
            initTitlebar(rootView);
        }
    }

    protected void setRefreshBtnStyle() {
    }

    protected boolean isAllBusinessNetworkFinish() {
        // A value of 0 or less means no history request is waiting for its answer.
        return historyRecordsFinishCount <= 0;
    }

    /**
     * Asks for the next page when no request is under way and there are more pages.
     */
    protected void getHistoryRecordByPage() {
        // The footer is hidden on every call; showOrders or the failure branch of onReceive shows
        // it again.
        historyListView.getFooterButton().setVisibility(View.GONE);
        if (isAllBusinessNetworkFinish() && isMoreHistoryRecords) {
            // Set to 1 rather than incremented because only one request is ever out. For example,
            // two quick taps on "more": the first sets 1 and sends, and the second finds the count
            // above 0 and sends nothing.
            historyRecordsFinishCount = 1;
            HistoryRecordStore.getInstance().getHistoryRecords(getContext(), page);
        }
    }

    protected void goBack() {
        if (businessContext != null && businessContext.getNavigation() != null) {
            businessContext.getNavigation().popBackStack();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @EventReceiver
    public void onReceive(DefaultEvent event) {
        // Events can come while the fragment is not attached, and getString and getContext need an
        // attached fragment.
        if (event == null || !isAdded()) {
            return;
        }
        if (HistoryRecordStore.ACTION_HISTORY_RECORDS.equals(event.getType())) {
            // Every history answer, whether success or failure, ends the pending request.
            historyRecordsFinishCount = 0;
            // what 1 means an answer with errno 0; arg1 is the page the request asked for.
            if (event.what == 1) {
                onPageLoaded(event.arg1, (HistoryOrdersResponse) event.obj);
            } else {
                // what 2 carries the answer with its errmsg; what 3, a failed request, carries no
                // object, so no toast is shown.
                if (event.what == 2 && event.obj != null) {
                    ToastHelper.showShortInfo(getContext(), ((HistoryOrdersResponse) event.obj).errmsg);
                }
                // With no trips on screen, the full-page fail view with its retry button appears.
                // Otherwise the footer comes back so the same page can be asked for again.
                if (unFinishedOrderList.isEmpty() && finishedOrderList.isEmpty()) {
                    failView.setVisibility(View.VISIBLE);
                } else {
                    historyListView.getFooterButton().setVisibility(View.VISIBLE);
                }
            }
        } else if (HistoryRecordStore.ACTION_DELETE_RECORD.equals(event.getType())) {
            if (event.what == 1) {
                // The delete event's obj is the order id that was sent.
                removeOrder((String) event.obj);
            } else {
                ToastHelper.showShortInfo(getContext(), getString(R.string.history_record_delete_fail));
            }
        }
    }

    private void onPageLoaded(int loadedPage, HistoryOrdersResponse response) {
        // Page 0 replaces both lists and any later page appends to them. For example, page 0 with
        // 10 finished trips and havenext 1 fills the lists and sets page to 1; the next "more"
        // appends page 1.
        if (loadedPage == 0) {
            unFinishedOrderList.clear();
            finishedOrderList.clear();
        }
        if (response.getWaitingOrderList() != null) {
            unFinishedOrderList.addAll(response.getWaitingOrderList());
        }
        if (response.getDoneOrderList() != null) {
            finishedOrderList.addAll(response.getDoneOrderList());
        }
        // Derived from the page that was answered rather than incremented; for example, an answer
        // for page 2 sets page to 3.
        page = loadedPage + 1;
        // Any havenext other than 1 ends paging, so the footer stays hidden from then on.
        isMoreHistoryRecords = response.getHavenext() == 1;
        showOrders();
    }

    private void removeOrder(String orderId) {
        // The id is looked for in both lists because a trip may be in either one.
        for (List<HistoryOrder> list : new List[] {unFinishedOrderList, finishedOrderList}) {
            // Walking backwards lets remove(i) run without shifting entries not yet visited, so
            // every entry with that id is removed, duplicates included.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getOrder() != null && list.get(i).getOrder().equals(orderId)) {
                    list.remove(i);
                }
            }
        }
        showOrders();
    }

    private void showOrders() {
        // The fail view is hidden whenever trips are shown, including after a retry succeeds.
        failView.setVisibility(View.GONE);
        boolean empty = unFinishedOrderList.isEmpty() && finishedOrderList.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (historyRecordAdapter == null) {
            // The adapter comes from a loaded IHistoryComponent if there is one, otherwise from
            // HistoryRecordAdapterImpl. It is made once, on the first page shown.
            IHistoryComponent component = ComponentLoadUtil.getComponent(IHistoryComponent.class);
            historyRecordAdapter = component != null ? component.getHistoryAdapter() : new HistoryRecordAdapterImpl();
            historyRecordAdapter.init(getContext(), unFinishedOrderList, finishedOrderList);
            historyListView.setAdapter(historyRecordAdapter, true);
        } else {
            historyRecordAdapter.notifyDataSetChanged();
        }
        // The footer is shown only when more pages remain and at least one trip is listed.
        historyListView.getFooterButton().setVisibility(isMoreHistoryRecords && !empty ? View.VISIBLE : View.GONE);
    }
}
