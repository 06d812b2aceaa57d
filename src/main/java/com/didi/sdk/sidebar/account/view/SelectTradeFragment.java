/*
 * Shows a list of trades fetched from the server and lets the user pick one of them. onViewCreated
 * finds the views and calls setupTitleBar, which reads the previous trade id from the arguments
 * and then starts a GET request to /comm/api/getcfglist. The main-thread callback wraps the
 * response in a TradeAdapter, which pre-checks the row whose listid matches that id. A tap checks
 * only the tapped row, passes its listid and name to the listener and closes the fragment. The
 * listener must be set through setListener before the tap, or nothing is reported.
 */
package com.didi.sdk.sidebar.account.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.sidebar.account.MyAccountBaseFragment;
import com.didi.sdk.sidebar.http.response.TradeListResponse;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIPublicParamCombiner;
import com.didi.sdk.sidebar.sdk.commonapi.Consts;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTradeFragment extends MyAccountBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key for the id of the trade to show as already checked. setupTitleBar reads it
     * before the list is loaded.
     */
    public static final String KEY_MODIFY_TRADE_OLD = "key_modify_trade_old";

    private ListView listView;
    private CommonTitleBar titleBar;

    private SelectTradeListener listener;

    private String oldTradeId;

    private FragmentManager fragmentManager = null;

    public void setListener(SelectTradeListener listener) {
        this.listener = listener;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null means Android does not call onViewCreated, so listView stays null and no
        // request is sent.
        if (!initStyle()) {
            return null;
        }
        // Inflating with a null parent means the layout params of the XML root are not applied.
        View v = inflater.inflate(R.layout.f_normal_list, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);

        titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        setupTitleBar();
    }

    private void setupTitleBar(){
        titleBar.setTitle(ResourcesHelper.getString(getActivity(), R.string.account_txt_trade_title));
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // oldTradeId must be set before loadTradeList, because the adapter built from the response
        // reads it. Without arguments it stays null and no row starts checked.
        Bundle bundle = getArguments();
        if (bundle != null) {
            oldTradeId = bundle.getString(KEY_MODIFY_TRADE_OLD);
        }

        loadTradeList(); // 显示数据之前必须处理选中态
    }

    private void loadTradeList() {

        // The map is passed to getTradeList as its @QueryParameter argument, so its entries are
        // the request's query values.
        Map<String, String> map = new HashMap<>();
        map.put("list_type", "1");
        CommonAPIPublicParamCombiner.combineUserInfo(map);
        CommonAPIPublicParamCombiner.combineSystemInfo(map, getActivity());

        // A new service is created on every call, with the base URL that Consts picks for the
        // activity. The callback is marked ThreadType.MAIN, so it can touch views directly.
        DDRpcServiceHelper.getRpcServiceFactory().newRpcService(TradeListService.class, Consts.getCommonApiByEnviroment(getActivity())).getTradeList(
                map, new RpcService.Callback<TradeListResponse>(){

                    @Override
                    public void onSuccess(TradeListResponse response) {
                        handleTradeList(response);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // The callback can arrive after the fragment has been detached. The check
                        // avoids showing a toast without an activity.
                        if (isAdded() && getActivity() != null) {
                            ToastUtil.show(getActivity(), R.string.modify_fail);
                        }
                    }


                }
        );


    }

    /**
     * Only errno 0 counts as success. Any other code shows the same failure toast as a network
     * error. Each success replaces the list's adapter.
     */
    private void handleTradeList(TradeListResponse response) {


        if (response.errno == 0) {
            if (isAdded() && getActivity() != null) {
                listView.setAdapter(new TradeAdapter(response, oldTradeId));
            }
        } else {
            if (isAdded() && getActivity() != null) {
                ToastUtil.show(getActivity(), R.string.modify_fail);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because TradeAdapter is the only adapter ever set on this list.
        TradeAdapter adapter = (TradeAdapter) parent.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            // Every row is visited, so after a tap exactly one trade is checked. For example,
            // tapping position 2 of 4 clears 0, 1 and 3.
            for (int i = 0; i < count; i++) {
                TradeListResponse.Trade trade = adapter.getTrade(i);
                if (i == position) {
                    trade.setIsChecked(true);
                } else {
                    trade.setIsChecked(false);
                }
            }
            adapter.notifyDataSetChanged();

            // With no listener, the check mark moves but the fragment stays open.
            if (listener != null) {
                listener.onSelectTrade(adapter.getTrade(position).getListid(), adapter.getTrade(position).getName());
                dismiss();
            }

        }

    }


    /**
     * The adapter reads the response's list and stores the selection in each Trade's checked flag,
     * which getView renders.
     */
    private class TradeAdapter extends BaseAdapter {

        private TradeListResponse tradeListResponse;

        public TradeAdapter(TradeListResponse tradeListResponse, String oldTradeId) {
            this.tradeListResponse = tradeListResponse;
            // For an oldTradeId of "7", every trade whose listid equals "7" is checked, and null
            // trades or ids are skipped. A null or empty id checks nothing.
            if (!TextUtils.isEmpty(oldTradeId)) {
                List<TradeListResponse.Trade> l = this.tradeListResponse.getListInfo();
                for (TradeListResponse.Trade trade : l) {
                    if (trade != null && trade.getListid() != null && trade.getListid().equals(oldTradeId)) {
                        trade.setIsChecked(true);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return tradeListResponse.getListInfo().size();
        }

        @Override
        public Object getItem(int position) {
            return getTrade(position);
        }

        public TradeListResponse.Trade getTrade(int position) {
            return tradeListResponse.getListInfo().get(position);
        }

        /**
         * Every row reports id 0. onItemClick uses the position instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder v;
            // Rows are recycled through a ViewHolder kept in the tag. The checked state is set
            // again on each bind, so a reused row does not keep an old check.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v_trade_itemview, null);
                v = new ViewHolder();
                v.nameView = (CheckedTextView) convertView.findViewById(R.id.business_name);
                convertView.setTag(v);
            } else {
                v = (ViewHolder) convertView.getTag();
            }

            TradeListResponse.Trade trade = getTrade(position);
            v.nameView.setText(trade.getName());
            v.nameView.setChecked(trade.isChecked());

            return convertView;
        }

        private class ViewHolder {
            private CheckedTextView nameView;
        }
    }

    /**
     * Receives the chosen trade's listid and name.
     */
    public interface SelectTradeListener {
        public void onSelectTrade(String tradeId, String tradeName);
    }

    /**
     * Describes the GET to /comm/api/getcfglist, with Gson on both sides and the callback
     * delivered on the main thread.
     */
    public interface TradeListService extends RpcService {

        @Get
        @Path("/comm/api/getcfglist")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object getTradeList(@QueryParameter("") Map<String, String> param, @TargetThread(ThreadType.MAIN) RpcService.Callback<TradeListResponse> cb);
    }
}
