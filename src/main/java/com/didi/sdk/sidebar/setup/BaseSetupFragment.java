package com.didi.sdk.sidebar.setup;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.sidebar.setup.adapter.SettingListAdapter;
import com.didi.sdk.sidebar.setup.model.SetListModel;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.util.ArrayList;

/**
 * A page of setting rows (settings, user guide). The rows come from the array resource
 * getListResId() names: each item is an array of command id, row type (see SettingListAdapter),
 * title and, optionally, 1 to hide the arrow. Rows tell the page of clicks and switches by their
 * command id; the page can hide rows and show them again in their place.
 */
public abstract class BaseSetupFragment extends Fragment implements IComponent,
        SettingListAdapter.OnSettingListOperationListener {
    private static final int VIEW_TYPE_COUNT = 8;

    protected BusinessContext businessContext;
    protected SettingListAdapter adapter;
    protected CommonTitleBar titleBar;
    /** every row the resource names, in its order; the adapter holds the shown ones */
    private final ArrayList<SetListModel> allModels = new ArrayList<SetListModel>();
    private final ArrayList<SetListModel> shownModels = new ArrayList<SetListModel>();

    /** the array resource of the rows */
    public abstract int getListResId();

    public abstract String getTitle();

    /**
     * Fills in the rows' states once the list is made.
     */
    public abstract void initAdapterData();

    @Override
    public void setBusinessContext(BusinessContext ctx) {
        businessContext = ctx;
    }

    @Override
    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.f_setup_list, container, false);
        titleBar = (CommonTitleBar) root.findViewById(R.id.title_bar);
        titleBar.setTitle(getTitle());
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPage();
            }
        });
        loadModels();
        adapter = new SettingListAdapter(shownModels, getContext(), VIEW_TYPE_COUNT);
        adapter.setmOperationListener(this);
        ((ListView) root.findViewById(R.id.setting_list)).setAdapter(adapter);
        initAdapterData();
        return root;
    }

    private void loadModels() {
        allModels.clear();
        Resources resources = getResources();
        TypedArray rows = resources.obtainTypedArray(getListResId());
        try {
            for (int i = 0; i < rows.length(); i++) {
                String[] fields = resources.getStringArray(rows.getResourceId(i, 0));
                SetListModel model = new SetListModel();
                model.setComdId(Integer.parseInt(fields[0]));
                model.setType(Integer.parseInt(fields[1]));
                model.setTitle(fields.length > 2 ? fields[2] : "");
                model.setHideArrow(fields.length > 3 ? Integer.parseInt(fields[3]) : 0);
                allModels.add(model);
            }
        } finally {
            rows.recycle();
        }
        shownModels.clear();
        shownModels.addAll(allModels);
    }

    /**
     * The shown row of the command id; null when it is hidden or there is none.
     */
    protected SetListModel getModelByComd(int comd) {
        for (SetListModel model : shownModels) {
            if (model.getComdId() == comd) {
                return model;
            }
        }
        return null;
    }

    protected void updateItemByComdId(int comd, String infor, boolean checked) {
        if (adapter != null) {
            adapter.updateItemByComdId(comd, infor, checked);
        }
    }

    protected void updateDescriptionByComdId(int comd, String description) {
        if (adapter != null) {
            adapter.updateDescriptionByComdId(comd, description);
        }
    }

    protected void hideItemByComdId(int comd) {
        if (adapter != null) {
            adapter.hideItemByComdId(comd);
        }
    }

    /**
     * Shows the hidden rows of the command ids again, each in its place among the shown rows.
     */
    protected void showItemByComdId(int... comds) {
        if (adapter == null) {
            return;
        }
        for (int comd : comds) {
            if (adapter.has(comd)) {
                continue;
            }
            int place = 0;
            for (SetListModel model : allModels) {
                if (model.getComdId() == comd) {
                    shownModels.add(place, model);
                    break;
                }
                if (shownModels.contains(model)) {
                    place++;
                }
            }
        }
        adapter.refresh();
    }

    /**
     * Leaves the page (back to the page that opened it).
     */
    protected void popPage() {
        if (businessContext != null && businessContext.getNavigation() != null) {
            businessContext.getNavigation().popBackStack();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
