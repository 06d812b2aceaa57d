/*
 * Feeds a settings list from a list of SetListModel entries, each addressed by its comdId. getView
 * builds a row once per recycled view, choosing the layout and holder by the entry's type through
 * createViewByType and storing the holder in the view tag. bindView then rewrites every changeable
 * part of that holder on each call, because a recycled row still carries the previous entry's
 * state. Callers change entries by comdId through the update, hide and has methods, and those
 * methods redraw through refresh. Row clicks and switch changes go back out through
 * OnSettingListOperationListener with the same comdId.
 */
package com.didi.sdk.sidebar.setup.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;
import com.didi.sdk.log.Logger;
import com.didi.sdk.sidebar.setup.model.SetListModel;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.SwitchBar;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this list with the caller's own list, not a copy, so
     * hideItemByComdId also removes the entry from the caller's list.
     */
    private ArrayList<SetListModel> models = new ArrayList<SetListModel>();
    /**
     * Under the BaseAdapter contract, every value that getItemViewType returns must lie in
     * 0..viewTypeCount-1. For example, if entries use types 0 to 7, this must be at least 8.
     */
    private int viewTypeCount;
    private LayoutInflater inflater;
    private Context context;
    // called when an item is clicked or a switch button is changed
    private OnSettingListOperationListener operationListener;

    /**
     * Packed ARGB title color for exit rows. It is applied only when an exit row is inflated, so
     * changing it later affects only exit rows created after the change.
     */
    private int exitBtnColor = 0xfffc9153;

    /**
     * models must not be null, because getCount, getItem and hideItemByComdId use it without a
     * check.
     */
    public SettingListAdapter(ArrayList<SetListModel> models, Context context, int viewTypeCount) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.models = models;
        this.viewTypeCount = viewTypeCount;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void setExitBtnColor(int exitBtnColor) {
        this.exitBtnColor = exitBtnColor;
    }

    /**
     * The row handlers read this field when an event fires, not when the row is bound, so the
     * listener can be set or replaced after rows are shown.
     */
    public void setmOperationListener(OnSettingListOperationListener mOperationListener) {
        this.operationListener = mOperationListener;
    }

    /**
     * Updates only the first entry with a matching comdId and leaves later duplicates alone. The
     * list is redrawn even when no entry matches.
     */
    public void updateItemByComdId(int comdId, String infor, boolean isChecked) {
        if (models != null) {
            for (SetListModel model : models) {
                if (model != null && model.getComdId() == comdId) {
                    model.setInfor(infor);
                    model.setIsChecked(isChecked);
                    break;
                }
            }
            refresh();
        }
    }
    
    /**
     * The description is displayed only by rows whose holder is a DescriptionSwitchHolder, which
     * means types 6 and 7.
     */
    public void updateDescriptionByComdId(int comdId, String description) {
        if (models != null) {
            for (SetListModel model : models) {
                if (model != null && model.getComdId() == comdId) {
                    model.setDescription(description);
                    break;
                }
            }
            refresh();
        }
    }

    /**
     * Only the first match is removed. If no entry matches, the list is still refreshed.
     */
    public void hideItemByComdId(int comdId) {
        SetListModel modelToRemove = null;

        for (SetListModel model : models) {
            if (model != null && model.getComdId() == comdId) {
                modelToRemove = model;

                break;
            }
        }

        if (modelToRemove != null) {
            // The removal happens after the loop, because removing inside the for-each would make
            // the iterator throw ConcurrentModificationException.
            models.remove(modelToRemove);
        }

        refresh();
    }

    public boolean has(int comdId) {
        if (models != null) {
            for (SetListModel model : models) {
                if (model != null && model.getComdId() == comdId) {
                    return true;
                }
            }
        }

        return false;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public SetListModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's comdId, so an id stays tied to its entry when earlier entries
        // are removed.
        return models.get(position).getComdId();
    }

    @Override
    public int getItemViewType(int position) {
        // The same type value selects the row layout in createViewByType and the recycling pool. A
        // recycled convertView therefore always has the holder class that matches this position.
        return models.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = createViewByType(getItemViewType(position));
        }

        // The holder is read from the tag that createViewByType stored, so no findViewById runs
        // for a recycled row.
        bindView((BaseHolder) convertView.getTag(), getItem(position));

        return convertView;
    }

    /**
     * 填充数据
     *
     * @param holder View的容器
     * @param model  View的数据对象
     */
    private void bindView(BaseHolder holder, final SetListModel model) {
        // If the holder or the model is null, the row keeps whatever it showed before.
        if (holder == null || model == null) {
            return;
        }
        holder.title.setText(model.getTitle());

        if (holder.arrow != null) {
            // Only the value 1 hides the arrow; any other value shows it. Both branches are needed
            // so a recycled row does not keep the previous entry's arrow state.
            if (1 == model.getHideArrow()) {
                holder.arrow.setVisibility(View.GONE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
            }
        }

        if (holder instanceof SwitchHolder) {
            final SwitchHolder switchHolder = (SwitchHolder) holder;
            switchHolder.switchBar.setChecked(model.isChecked());

            // Sets the switch panel's accessibility text to one of two string resources, chosen by
            // the checked state. The change handler below updates it again when the switch flips.
            String desc = model.isChecked() ? context.getString(R.string.sidebar_setting_open_sound) : context.getString(R.string.sidebar_setting_open_close);
            switchHolder.panel.setContentDescription(desc);
            switchHolder.switchBar.setOnTouchListener(null);
            // A new listener is attached on every bind, replacing the one from the row's previous
            // entry. This way a recycled row reports the comdId of the entry it now shows.
            switchHolder.switchBar
                    .setOnChangedListener(new SwitchBar.OnChangedListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void OnChanged(SwitchBar switchBar, boolean isChecked) {

                            // Changes that Utils.isFastDoubleClick flags are dropped: the
                            // accessibility text is not updated and no callback is made.
                            if (Utils.isFastDoubleClick()) {
                                return;
                            }
                            String desc2 = isChecked ? SettingListAdapter.this.context.getString(R.string.sidebar_setting_open_sound) : SettingListAdapter.this.context.getString(R.string.sidebar_setting_open_close);
                            switchHolder.panel.setContentDescription(desc2);

                            if (SettingListAdapter.this.operationListener != null) {
                                SettingListAdapter.this.operationListener
                                        .onSwitchChecked(model.getComdId(),
                                                isChecked);
                            }
                        }
                    });

            // DescriptionSwitchHolder extends SwitchHolder, so rows of type 6 and 7 receive the
            // switch binding above plus this description.
            if (holder instanceof DescriptionSwitchHolder) {
                DescriptionSwitchHolder descriptionHolder = (DescriptionSwitchHolder) holder;
                descriptionHolder.description.setText(model.getDescription());
            }

        } else {
            // Rows without a switch report clicks on the whole parent view rather than on a
            // separate control.
            holder.parent.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onClick(View v) {
                    if (SettingListAdapter.this.operationListener != null) {
                        SettingListAdapter.this.operationListener.onListItemClicked(model.getComdId());
                    }
                }
            });

            if (holder instanceof TextHolder) {
                TextHolder textHolder = (TextHolder) holder;

                // Non-empty infor is parsed as HTML. When infor is empty, the text is cleared so a
                // recycled row does not keep the earlier entry's text.
                if (!TextUtil.isEmpty(model.getInfor())) {
                    textHolder.infor.setText(Html.fromHtml(model.getInfor()));
                } else {
                    textHolder.infor.setText("");
                }
            }
        }
    }

    /**
     * 通过类型获取View
     *
     * @param type 类型
     * @return View
     */
    private View createViewByType(int type) {
        View convertView = null;
        // Each known type builds its own layout and holder. Type 7 reuses type 6 with its margin
        // hidden, and any other type is logged and returns null.
        switch (type) {
            case 0:
                convertView = createNormalView();
                break;
            case 1:
                convertView = createSwitchView();
                break;
            case 2:
                convertView = createDoubleTextWithHeadView();
                break;
            case 3:
                convertView = createHeadView();
                break;
            case 4:
                convertView = createExitView();
                break;
            case 5:
                convertView = createDoubleTextView();
                break;
            case 6:
                convertView = createSwitchNewView();
                break;

            case 7:
                convertView = createSwitchNewEmptyMarginView();
                break;
            default:
                Logger.t("SettingListAdapter").e("设置列表的类型 没有在SettingListAdapter#getViewByType中添加");
        }

        return convertView;
    }

    /**
     * Header rows use the plain BaseHolder, so bindView sets only the title, the arrow and a click
     * handler.
     */
    private View createHeadView() {
        View convertView = inflater.inflate(R.layout.v_setting_item_head, null);
        BaseHolder holder = new BaseHolder();
        holder.arrow = (ImageView) convertView.findViewById(R.id.setting_list_item_arrow);
        initBaseViews(holder, convertView);

        convertView.setTag(holder);

        return convertView;
    }

    private View createNormalView() {
        View convertView = inflater.inflate(R.layout.v_setting_item_normal, null);
        BaseHolder holder = new BaseHolder();
        holder.arrow = (ImageView) convertView.findViewById(R.id.setting_list_item_arrow);
        initBaseViews(holder, convertView);

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * TextHolder adds the infor view, which bindView fills from the model's infor text.
     */
    private View createDoubleTextWithHeadView() {
        View convertView = inflater.inflate(R.layout.v_setting_item_double_text_with_head, null);
        TextHolder holder = new TextHolder();
        holder.arrow = (ImageView) convertView.findViewById(R.id.setting_list_item_arrow);
        holder.infor = (TextView) convertView.findViewById(R.id.setting_list_item_infor);
        initBaseViews(holder, convertView);

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * No arrow is looked up here, so holder.arrow stays null and bindView skips the arrow step for
     * switch rows.
     */
    private View createSwitchView() {
        View convertView = inflater.inflate(R.layout.v_setting_item_switch, null);
        SwitchHolder holder = new SwitchHolder();
        initBaseViews(holder, convertView);
        holder.switchBar = (SwitchBar) convertView.findViewById(R.id.setting_list_item_checkbox);
        holder.panel = (RelativeLayout) convertView.findViewById(R.id.setting_list_item_checkbox_panel);
        convertView.setTag(holder);

        return convertView;
    }

    private View createSwitchNewView() {
        View convertView = inflater.inflate(R.layout.v_setting_item_switch_new, null);
        DescriptionSwitchHolder holder = new DescriptionSwitchHolder();
        initBaseViews(holder, convertView);
        holder.switchBar = (SwitchBar) convertView.findViewById(R.id.setting_list_item_checkbox);
        holder.panel = (RelativeLayout) convertView.findViewById(R.id.setting_list_item_checkbox_panel);
        holder.description = (TextView) convertView.findViewById(R.id.setting_list_item_description);
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Hiding empty_margin once at creation is enough, because type 7 views are recycled only for
     * type 7 positions and bindView never touches the margin.
     */
    private View createSwitchNewEmptyMarginView() {
       View convertView = createSwitchNewView();
        View emptyMargin = convertView.findViewById(R.id.empty_margin);
        emptyMargin.setVisibility(View.GONE);
        return convertView;
    }
    
    private View createDoubleTextView() {
        View convertView = inflater.inflate(R.layout.v_setting_item_double_text, null);
        TextHolder holder = new TextHolder();
        initBaseViews(holder, convertView);
        holder.arrow = (ImageView) convertView.findViewById(R.id.setting_list_item_arrow);
        holder.infor = (TextView) convertView.findViewById(R.id.setting_list_item_infor);
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * The title color is set only here and bindView never resets it. The arrow stays null, so exit
     * rows skip the arrow step.
     */
    private View createExitView() {
        View convertView = inflater.inflate(R.layout.v_setting_item_exit, null);
        BaseHolder holder = new BaseHolder();
        initBaseViews(holder, convertView);

        convertView.setTag(holder);

        holder.title.setTextColor(exitBtnColor);

        return convertView;
    }

    /**
     * Every factory calls this. The title view must exist in each layout, because bindView sets
     * its text without a null check.
     */
    private void initBaseViews(BaseHolder holder, View convertView) {
        holder.parent = convertView.findViewById(R.id.setting_parent);
        holder.title = (TextView) convertView.findViewById(R.id.setting_list_item_title);
    }

    /**
     * Callbacks receive the comdId of the entry whose row fired the event.
     */
    public interface OnSettingListOperationListener {

        void onListItemClicked(int comdId);

        void onSwitchChecked(int comdId, boolean isSwitchOn);
    }

    /**
     * Any view that a layout lacks, or that a factory does not look up, stays null. bindView
     * checks arrow for null but not title.
     */
    class BaseHolder {
        View parent;
        TextView title;
        ImageView arrow;

        BaseHolder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    class TextHolder extends BaseHolder {
        TextView infor;

        TextHolder() {
            super();
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    class SwitchHolder extends BaseHolder {
        SwitchBar switchBar;
        RelativeLayout panel;

        SwitchHolder() {
            super();
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
    
    class DescriptionSwitchHolder extends SwitchHolder {
        TextView description;

        DescriptionSwitchHolder() {
            super();
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
