/*
 * A vertical form is built from a FormConfig as top, middle and bottom sections of rows of cells,
 * and each row and cell is then shown or hidden by a FormModel of checked keys. setCompViewCreator
 * must come before setFormConfig, because creating a cell throws without a creator. resetForm or
 * hideLoading must run before setFormModel or setFormModelAnimated, because rendering throws until
 * initialized is set. applyFormModel marks the named items, can build a smaller model from the
 * required names, and renders either model; swipes and the pack-up view switch between them.
 * Height changes run through HeightAnimator instances kept per view, and the view also answers
 * EventBus2 queries for a cell view by key.
 */
package com.didi.onecar.component.newform.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.didi.onecar.animation.InterpolatedGroupAnimator;
import com.didi.onecar.animation.ViewAnimator;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.newform.FormConfig;
import com.didi.onecar.component.newform.FormConfig.FormColumnConfig;
import com.didi.onecar.component.newform.FormConfig.FormRowConfig;
import com.didi.onecar.component.newform.FormFieldNames;
import com.didi.onecar.component.newform.component.FormSendBtnView;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.template.common.FadeBottomBarAnimator;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.widgets.ScrollCardGroup;
import com.didi.sdk.util.ResourcesHelper;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * FormView提供表单的基本功能和动画效果
 */
public class FormView extends LinearLayout implements View.OnClickListener,
        FormDispatchLinearLayout.DispatchListener, FormView2, ScrollCardGroup.TouchConsumer {
    private Context context;

    /**
     * 上布局
     */
    private LinearLayout topLayout;

    /**
     * 中间布局
     */
    private LinearLayout middleLayout;

    /**
     * 下布局
     */
    private LinearLayout bottomLayout;

    /**
     * 重置地图的View
     */
    private View resetMapView;

    //获取内容的高度
    private FormContentView contentView;

    /**
     * 表单父布局，负责触摸分发
     */
    private FormDispatchLinearLayout dispatchLayout;

    /**
     * 高度动画每秒移动的像素长度
     */
    private float scenePerLength = 0.0f;

    /**
     * 从表单中排除的组件key
     */
    private List<String> pendingComponents = new LinkedList<String>();

    /**
     * 发送按钮
     */
    private FormSendBtnView sendBtnView;

    /**
     * 收起按钮
     */
    private View packUpView;

    /**
     * 高度变化
     */
    private HeightChangeListener heightChangeListener;

    /**
     * 正在执行的高度动画
     */
    private HashMap<View, HeightAnimator> animators;
    /**
     * FormConfig中有EasyModel
     */
    private boolean hasEasyModel = false;
    /**
     * 表明表单已经初始化好
     */
    private boolean initialized = false;

    /**
     * 按钮点击
     */
    private SendBtnListener viewCallBack;
    /**
     * 是否处于确认页
     */
    private boolean inConfirmPage;
    /**
     * True while the form is in the state that expandMoreInfo sets, false after collapseMoreInfo;
     * every change is also written to FormStore under "store_confirm_form_view_status".
     */
    private boolean confirmViewStatus = false;
    /**
     * Copy of formConfig.scrollable taken in setFormConfig; resetForm restores confirmViewStatus
     * to it.
     */
    private boolean defaultConfirmStatus = false;

    /**
     * 生成组件view
     */
    private CompViewCreator viewCreator;

    /**
     * 格式行列表
     */
    private FormRowHolder[] rows;
    /**
     * Model built from the config in setFormConfig, in the same row and column order as the rows
     * array, so row i and item j map to rows[i].cells[j]; consumePending changes its checked flags
     * in place.
     */
    private FormModel formModel;
    /**
     * Last model passed to a render call. Only whether it is null is read: null means nothing was
     * rendered yet, so rows are hidden at once instead of animated.
     */
    private FormModel currentModel = null;
    /**
     * Points at formModel itself, not a copy, and is set only when applyFormModel runs outside the
     * confirm page with hasEasyModel set; hideLoading and setFormConfig clear it.
     */
    private FormModel fullModel = null;
    /**
     * Deep copy of formModel in which only the required names are checked; it stays null when
     * there are no required names.
     */
    private FormModel easyModel = null;
    private FormConfig config;
    /**
     * Number of rows built by setFormConfig; both render methods compare the model's row count
     * against it.
     */
    private int rowCount = 0;

    private EventBus2 eventManager = EventBus2.getInstance();
    /**
     * Answers "event_home_query_component_view" by publishing the cell view found for the given
     * key.
     */
    private EventBus2.OnEventListener<String> eventListener = new EventBus2.OnEventListener<String>() {
        @Override
        public void onEvent(String category, String key) {
            if (TextUtils.equals("event_home_query_component_view", category)) {
                notifyComponentView(key);
            }
        }
    };

    /**
     * Inflates the form layout into this view and binds the child views before subscribing, so a
     * query that arrives later can already find contentView and the rows; release undoes the
     * subscription.
     */
    public FormView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.oc_new_form_layout, this);
        bindViews(this);
        // 事件订阅
        eventManager.subscribe("event_home_query_component_view", eventListener);
    }

    /**
     * The send button only forwards to the callback, and nothing happens if no callback is set;
     * the pack-up view collapses the form through the same path as a downward swipe.
     */
    @Override
    public void onClick(View view) {
        if (view == sendBtnView) {
            if (viewCallBack != null) {
                viewCallBack.onSendBtnClick();
            }
        } else if (view == packUpView) {
            EventTracker.trackEvent("requireDlg_moreInfo_ck");
            collapseMoreInfo();
        }
    }

    @Override
    public void setCompViewCreator(CompViewCreator creator) {
        this.viewCreator = creator;
    }

    /**
     * 滚动触摸
     * @param scrollUp 方向
     */
    @Override
    public void onSwipe(boolean scrollUp) {
        if (scrollUp) {
            if (!confirmViewStatus) { // 展开表单，全量表单
                EventTracker.trackEvent("requireDlg_moreInfo_ck");
                expandMoreInfo();
            }
        } else {
            if (confirmViewStatus) {
                EventTracker.trackEvent("requireDlg_moreInfo_ck");
                collapseMoreInfo();
            }
        }
    }

    /**
     * Returns false only when a reset map view exists and the point lies outside both its hit rect
     * and the content view's hit rect; with no reset map view every touch is consumed. tmpRect is
     * scratch space and is overwritten. Hit rects are in this view's coordinates. For example,
     * with the reset map rect (0,0,100,50) and the content rect (0,60,400,300), the point (200,20)
     * misses both and is not consumed.
     */
    @Override
    public boolean consumeTouch(int x, int y, Rect tmpRect) {
        boolean consumed = true;
        if (resetMapView != null) {
            resetMapView.getHitRect(tmpRect);
            if (!tmpRect.contains(x, y)) {
                contentView.getHitRect(tmpRect);
                if (!tmpRect.contains(x, y)) {
                    consumed = false;
                }
            }
        }
        return consumed;
    }

    /**
     * 绑定视图
     */
    private void bindViews(View parent) {
        topLayout = (LinearLayout) parent.findViewById(R.id.oc_form_top);
        middleLayout = (LinearLayout) parent.findViewById(R.id.oc_form_middle);
        bottomLayout = (LinearLayout) parent.findViewById(R.id.oc_form_bottom);
        contentView = (FormContentView) parent.findViewById(R.id.oc_form_content);
        sendBtnView = (FormSendBtnView) parent.findViewById(R.id.oc_form_send_btn);
        dispatchLayout = (FormDispatchLinearLayout) parent.findViewById(R.id.oc_form_parent);
        // This view receives the dispatch layout's swipe callbacks through onSwipe.
        dispatchLayout.setFormDispatchListener(this);
        packUpView = parent.findViewById(R.id.oc_form_pack_up);
        packUpView.setOnClickListener(this);
        sendBtnView.setOnClickListener(this);
        animators = new HashMap<View, HeightAnimator>();
        // Speed of height animations in pixels per second; animateView divides each height change
        // by it to get a duration.
        scenePerLength = context.getResources()
                .getDimensionPixelSize(R.dimen.oc_form_scene_per_length);
        // When the content size changes, a height report is sent, but notifyHeightChanged drops it
        // while any height animation is running.
        contentView.setCallBack(new FormContentView.SizeChangedCallBack() {
            @Override
            public void notifySizeChanged() {
                notifyHeightChanged();
            }
        });
    }

    /**
     * isVertical false gives a full-width horizontal line whose thickness is the line-height
     * dimension, used between rows; true gives a full-height vertical line of the same thickness,
     * used between cells.
     */
    private static View createDividerView(Context context, boolean isVertical) {
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.oc_color_1A000000));
        LayoutParams params;
        if (!isVertical) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    context.getResources()
                            .getDimensionPixelOffset(R.dimen.oc_form_address_line_height));
        } else {
            params = new LayoutParams(context.getResources().getDimensionPixelOffset(
                    R.dimen.oc_form_address_line_height), LayoutParams.MATCH_PARENT);
        }
        divider.setLayoutParams(params);
        return divider;
    }

    /**
     * 添加重置地图按钮
     */
    private void addResetMapView() {
        // The view is created only once and only if a creator exists; index 0 places it above the
        // inflated form content, and later setFormConfig calls reuse it.
        if (resetMapView == null && viewCreator != null) {
            resetMapView = viewCreator.createView(this, "reset_map");
            if (resetMapView != null) {
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.bottomMargin = ResourcesHelper
                        .getDimensionPixelSize(context,
                                R.dimen.oc_form_guarana_reset_map_margin_bottom);
                params.leftMargin = ResourcesHelper
                        .getDimensionPixelSize(context, R.dimen.oc_form_margin);
                addView(resetMapView, 0, params);
            }
        }
    }

    /**
     * 初始化组件，添加列和行
     */
    @Override
    public void setFormConfig(FormConfig formConfig) {
        addResetMapView();
        // Clears the sections so that a second config replaces the rows instead of adding to them.
        topLayout.removeAllViews();
        middleLayout.removeAllViews();
        bottomLayout.removeAllViews();
        this.config = formConfig;
        fullModel = null;
        easyModel = null;
        // The editable flag decides whether applyFormModel may build an easy model at all.
        hasEasyModel = formConfig.editable;
        confirmViewStatus = defaultConfirmStatus = formConfig.scrollable;
        FormStore.getInstance()
                .putParam("store_confirm_form_view_status", confirmViewStatus);
        // Rows go into sections in config order; any row type other than TOP or CONTENT goes to
        // the bottom section, and a row's divider follows the row.
        List<FormRowConfig> rowConfigs = formConfig.getRowConfigs();
        int rowCount = rowConfigs.size();
        rows = new FormRowHolder[rowCount];
        FormRowHolder row;
        for (int i = 0; i < rowCount; i++) {
            FormRowConfig rowConfig = rowConfigs.get(i);
            row = createRow(rowConfig);
            if (rowConfig.getRowType().equals(FormRowConfig.RowType.TOP)) {
                row.rowType = FormRowConfig.RowType.TOP;
                topLayout.addView(row.rowLayout);
                if (row.divider != null) {
                    topLayout.addView(row.divider);
                }
            } else if (rowConfig.getRowType().equals(FormRowConfig.RowType.CONTENT)) {
                row.rowType = FormRowConfig.RowType.CONTENT;
                middleLayout.addView(row.rowLayout);
                if (row.divider != null) {
                    middleLayout.addView(row.divider);
                }
            } else {
                row.rowType = FormRowConfig.RowType.BOTTOM;
                bottomLayout.addView(row.rowLayout);
                if (row.divider != null) {
                    bottomLayout.addView(row.divider);
                }
            }
            // rows[i] must line up with config row i, because rendering and findColumnView index
            // rows by model position.
            rows[i] = row;
        }
        this.rowCount = rowCount;
        // Each column key is requested once more from the creator with a null parent, and the
        // returned view is discarded.
        for (FormColumnConfig columnConfig : formConfig.getColumnConfigs()) {
            prepareColumn(columnConfig);
        }
        // Every item starts checked, so until setFormModel runs, the model marks every cell as
        // visible.
        formModel = new FormModel();
        FormModel.FormRow formRow;
        for (FormRowConfig rowConfig : formConfig.getRowConfigs()) {
            formRow = new FormModel.FormRow();
            for (FormColumnConfig columnConfig : rowConfig.getColumnConfigs()) {
                formRow.addItem(new FormModel.FormItem(columnConfig.getName(), true));
            }
            formModel.addRow(formRow);
        }
    }

    /**
     * The pack-up view is animated open when expandMoreInfo runs, and showPackUpView below
     * animates it closed.
     */
    private void addPackUpView() {
        expandView(packUpView);
    }

    private void showPackUpView() {
        collapseView(packUpView);
    }

    /**
     * 隐藏更多信息
     */
    private void collapseMoreInfo() {
        // Works only after applyFormModel has set fullModel; it turns dispatch interception on and
        // renders every row that has a checked item in the full model. Without a full model it
        // just resets dispatch.
        if (fullModel != null) {
            showPackUpView();
            dispatchLayout.enableIntercept(true);
            confirmViewStatus = false;
            FormStore.getInstance()
                    .putParam("store_confirm_form_view_status", confirmViewStatus);
            renderModel(fullModel, currentModel);
        } else {
            resetDispatch();
        }
    }

    /**
     * 展开更多信息
     */
    private void expandMoreInfo() {
        // Does nothing without an easy model. It otherwise opens the pack-up view, turns
        // interception off, and keeps a row visible only if it also has a checked item in the easy
        // model, with cells chosen by the full model.
        if (easyModel != null) {
            addPackUpView();
            dispatchLayout.enableIntercept(false);
            confirmViewStatus = true;
            FormStore.getInstance()
                    .putParam("store_confirm_form_view_status", confirmViewStatus);
            renderModelDiff(fullModel, easyModel, currentModel);
        }
    }

    /**
     * Sets interception first; expandMoreInfo and collapseMoreInfo then set it again. When
     * expanding with no easy model, the value set here is the one that remains.
     */
    private void toggleMoreInfo(boolean enable) {
        dispatchLayout.enableIntercept(!enable);
        if (enable) {
            expandMoreInfo();
        } else {
            collapseMoreInfo();
        }
    }

    /**
     * Turns interception off entirely and animates the pack-up view closed.
     */
    private void resetDispatch() {
        dispatchLayout.disableIntercept();
        showPackUpView();
    }

    /**
     * 设置发送按钮的用户文本说明
     */
    @Override
    public void setSendBtnText(String text) {
        sendBtnView.setSendText(text);
    }

    /**
     * 设置发送按钮的附加的说明
     */
    @Override
    public void setSendDecText(String text) {
        sendBtnView.setDecText(text);
    }

    /**
     * This enables the send button, and showSendBtn below disables it.
     */
    @Override
    public void clearContent() {
        sendBtnView.setEnabled(true);
    }

    @Override
    public void showSendBtn() {
        sendBtnView.setEnabled(false);
    }

    /**
     * clearInput animates the send button open, and showLoading animates it closed.
     */
    @Override
    public void clearInput() {
        expandView(sendBtnView);
    }

    @Override
    public void showLoading() {
        collapseView(sendBtnView);
    }

    /**
     * The first of hideLoading and resetForm sets the send button's visibility directly, and later
     * calls animate it. Clearing both models and setting inConfirmPage makes later applyFormModel
     * calls render formModel directly, with no easy model.
     */
    @Override
    public void hideLoading() {
        if (!initialized) {
            sendBtnView.setVisibility(View.GONE);
        } else {
            showLoading();
        }
        easyModel = null;
        fullModel = null;
        initialized = true;
        inConfirmPage = true;
    }

    /**
     * Marks the form as initialized and leaves the confirm page, so the next applyFormModel can
     * build an easy model again. It also restores the default expanded state from the config.
     */
    @Override
    public void resetForm() {
        if (!initialized) {
            sendBtnView.setVisibility(View.VISIBLE);
        } else {
            clearInput();
        }
        confirmViewStatus = defaultConfirmStatus;
        FormStore.getInstance()
                .putParam("store_confirm_form_view_status", confirmViewStatus);
        initialized = true;
        inConfirmPage = false;
    }

    /**
     * Keys added through setTitle are removed from both the name lists before use, so their cells
     * end up unchecked. For example, with rows [A],[B,C],[D], names [A,B,D] and required [A]: row
     * 1 differs between the models (full has B, easy has none), so toggleMoreInfo runs. If
     * expanded, row 0 shows and rows 1 and 2 hide; if collapsed, all three show, with C hidden
     * inside row 1.
     */
    private void applyFormModel(FormFieldNames formFieldNames, boolean enableEditSend) {
        synchronized (pendingComponents) {
            if (pendingComponents.size() > 0) {
                for (String key : pendingComponents) {
                    formFieldNames.getNames().remove(key);
                    formFieldNames.getRequiredNames().remove(key);
                }
            }
        }
        confirmViewStatus = enableEditSend;
        FormStore.getInstance()
                .putParam("store_confirm_form_view_status", confirmViewStatus);
        // consumePending removes matched names from the list it is given, so the names list is
        // consumed here.
        formModel.consumePending(formFieldNames.getNames());
        // On the confirm page, or when the config is not editable, the easy model is skipped and
        // formModel is rendered as is.
        if (!inConfirmPage && hasEasyModel) {
            fullModel = formModel;
            if (!formFieldNames.isRequiredNamesEmpty()) {
                easyModel = buildEasyModel(formFieldNames);
                if (hasDifference(fullModel, easyModel)) {
                    toggleMoreInfo(confirmViewStatus);
                } else {
                    resetDispatch();
                    renderModel(fullModel, currentModel);
                }
            } else {
                easyModel = null;
                resetDispatch();
                renderModel(fullModel, currentModel);
            }
        } else {
            resetDispatch();
            renderModel(formModel, currentModel);
        }
    }

    private FormModel buildEasyModel(FormFieldNames formFieldNames) {
        // Deep copy, so that unchecking items here leaves formModel and fullModel unchanged; the
        // field is assigned as well as returned.
        FormModel trimFormModel = (FormModel) formModel.clone();
        trimFormModel.consumePending(formFieldNames.getRequiredNames());
        easyModel = trimFormModel;
        return easyModel;
    }

    /**
     * Keeps the current expanded or collapsed state; setFormModelAnimated below sets it from the
     * caller instead.
     */
    @Override
    public void setFormModel(FormFieldNames formFieldNames) {
        applyFormModel(formFieldNames, confirmViewStatus);
    }

    @Override
    public void setFormModelAnimated(FormFieldNames fields, boolean expand) {
        applyFormModel(fields, expand);
    }

    /**
     * 设置点击
     */
    @Override
    public void setFormViewCallBack(SendBtnListener callBack) {
        this.viewCallBack = callBack;
    }

    /**
     * Throws unless initialized is set, the model is not null, and its row and column counts match
     * the built rows. A null preFormModel, meaning a first render, makes empty rows go GONE at
     * once instead of animating. The model is then stored as currentModel.
     */
    private void renderModel(FormModel formModelNew, FormModel preFormModel) {
        if (!initialized) {
            throw new RuntimeException(
                    "Please init current model first,please call enterConfirmPage() or enterHomePage() first");
        }
        if (formModelNew == null) {
            throw new RuntimeException("");
        }
        ArrayList<FormModel.FormRow> rows = formModelNew.getRows();
        int rowCount = rows.size();
        if (rowCount != this.rowCount) {
            throw new RuntimeException("行的数据不相等");
        }
        boolean hasEasyModel = preFormModel != null;
        FormModel.FormRow formRow;
        FormRowHolder row;
        for (int i = 0; i < rowCount; i++) {
            formRow = rows.get(i);
            int columnCount = formRow.getItems().size();
            row = this.rows[i];
            if (columnCount != row.cellCount) {
                throw new RuntimeException("列的数据不相等");
            }
            row.updateCells(formRow, hasEasyModel);
        }
        currentModel = formModelNew;
    }

    /**
     * 按简易模型的行决定全量模型各行的显示
     */
    private void renderModelDiff(FormModel formModelNew, FormModel formModelCompN,
            FormModel formModelCompP) {
        if (!initialized) {
            throw new RuntimeException(
                    "Please init current model first,please call enterConfirmPage() or enterHomePage() first");
        }
        ArrayList<FormModel.FormRow> rowsNew = formModelNew.getRows();
        ArrayList<FormModel.FormRow> rowsCompN = formModelCompN.getRows();
        int count = rowsNew.size();
        if (count != rowCount) {
            throw new RuntimeException("行的数据不相等");
        }
        boolean hasEasyModel = formModelCompP != null;
        for (int i = 0; i < count; i++) {
            FormModel.FormRow nRow = rowsNew.get(i);
            int columnCount = nRow.getItems().size();
            FormRowHolder row = rows[i];
            if (columnCount != row.cellCount) {
                throw new RuntimeException("列的数据不相等");
            }
            row.updateCellsAnimated(nRow, rowsCompN.get(i), hasEasyModel);
        }
        currentModel = formModelNew;
    }

    /**
     * Compares only whether each row has any checked item, so differences inside a row that stays
     * visible do not count. For example, row [B,C] with B and C checked in full and only B in easy
     * gives false. Throws on null models or mismatched shapes.
     */
    private boolean hasDifference(FormModel fullFormModel, FormModel easyFormModel) {
        if (fullFormModel == null || easyFormModel == null) {
            throw new RuntimeException("Compare fail, full=" + fullFormModel + ",easy="
                    + easyFormModel);
        }
        ArrayList<FormModel.FormRow> fullRows = fullFormModel.getRows();
        ArrayList<FormModel.FormRow> easyRows = easyFormModel.getRows();
        int fullRowCount = fullRows.size();
        int easyRowCount = easyRows.size();
        if (fullRowCount != easyRowCount) {
            throw new RuntimeException("");
        }
        for (int rowPos = 0; rowPos < fullRowCount; rowPos++) {
            FormModel.FormRow fullRow = fullRows.get(rowPos);
            FormModel.FormRow easyRow = easyRows.get(rowPos);
            ArrayList<FormModel.FormItem> fullFormItems = fullRow.getItems();
            ArrayList<FormModel.FormItem> easyFormItems = easyRow.getItems();
            if (fullFormItems.size() != easyFormItems.size()) {
                throw new RuntimeException("");
            }
            if (fullRow.hasChecked() != easyRow.hasChecked()) {
                return true;
            }
        }
        return false;
    }

    private FormRowHolder createRow(FormRowConfig rowConfig) {
        FormRowHolder row = new FormRowHolder();
        List<FormColumnConfig> columnConfigs = rowConfig.getColumnConfigs();
        // The horizontal divider under a row is created only when rowConfig.visible is set.
        if (rowConfig.visible) {
            row.divider = createDividerView(context, false);
        }
        int columnCount = columnConfigs.size();
        FormRowLayout rowLayout = new FormRowLayout(context, rowConfig.gravity);
        row.rowLayout = rowLayout;
        row.cells = new FormCell[columnCount];
        row.cellCount = columnCount;
        for (int pos = 0; pos < columnCount; pos++) {
            FormColumnConfig columnConfig = columnConfigs.get(pos);
            // Every cell except the last gets a trailing vertical divider, added to the row right
            // after the cell.
            FormCell cell = createColumnView(rowLayout, columnConfig, pos == columnCount - 1);
            row.cells[pos] = cell;
            rowLayout.addCell(cell.view);
            rowLayout.addDivider(cell.divider);
        }
        return row;
    }

    /**
     * Throws if there is no creator or if it returns no view for the key, so every configured key
     * must be known to the creator.
     */
    private FormCell createColumnView(ViewGroup rowLayout, FormColumnConfig columnConfig,
            boolean isLast) {
        if (viewCreator == null) {
            throw new RuntimeException("View creator is null");
        }
        FormCell cell = new FormCell();
        View columnView = viewCreator.createView(rowLayout, columnConfig.getName());
        if (columnView == null) {
            throw new RuntimeException(
                    "createColumnView fail,can't find the key,key=" + columnConfig.getName());
        }
        columnView.setClickable(true);
        cell.view = columnView;
        if (!isLast) {
            cell.divider = createDividerView(context, true);
        }
        return cell;
    }

    private void prepareColumn(FormColumnConfig columnConfig) {
        if (viewCreator == null) {
            throw new RuntimeException("View creator is null");
        }
        viewCreator.createView(null, columnConfig.getName());
    }

    /**
     * expandView always animates, while collapseView below skips views that are already GONE.
     */
    private void expandView(final View view) {
        animateView(view, false);
    }

    /**
     * Requires the view to already have layout params; it writes them back so that a new layout is
     * requested.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    private void collapseView(final View view) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        animateView(view, true);
    }

    /**
     * 以高度动画展开或收起View
     */
    private void animateView(final View view, final boolean collapse) {
        HeightAnimator animator = animators.get(view);
        int startHeight = -1;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int targetHeight;
        if (animator != null) {
            if (animator.hiding == collapse) {
                return;
            }
            targetHeight = animator.targetHeight;
            // cancel() also calls the old listener's onAnimationEnd; the cancelled flag makes it
            // only drop the map entry, without applying the final visibility or height.
            animator.cancelAndHide(true);
            if (params.height >= 0 && targetHeight != params.height) {
                startHeight = params.height;
            }
        } else {
            targetHeight = params.height;
        }
        int measuredHeight;
        // A target of 0 or less, such as WRAP_CONTENT, cannot be used as a pixel height, so the
        // view is measured with no constraints instead.
        if (targetHeight > 0) {
            measuredHeight = targetHeight;
        } else {
            view.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredHeight = MeasureSpec.getSize(view.getMeasuredHeight());
        }
        // endHeight为高度变化量，startHeight为动画起始高度
        int endHeight;
        if (collapse) {
            if (startHeight >= 0) {
                endHeight = -startHeight;
            } else {
                if (view.getVisibility() == View.GONE) {
                    endHeight = 0;
                } else {
                    endHeight = -measuredHeight;
                    startHeight = measuredHeight;
                }
            }
        } else {
            if (startHeight >= 0) {
                endHeight = measuredHeight - startHeight;
            } else {
                if (view.getVisibility() == View.VISIBLE) {
                    endHeight = 0;
                } else {
                    startHeight = 0;
                    endHeight = measuredHeight;
                }
            }
        }
        // No change is needed, such as collapsing an already GONE view, so the final visibility
        // and the original layout height are applied without an animator.
        if (endHeight == 0) {
            view.setVisibility(collapse ? View.GONE : View.VISIBLE);
            setViewHeight(view, targetHeight);
            return;
        }
        animator = HeightAnimator.create(0f, 1f);
        animator.hiding = collapse;
        animator.setTargetHeight(targetHeight);
        // The duration scales with distance, so every height animation moves at the same speed; at
        // 600 px per second, a change of 120 px takes 200 ms.
        animator.setDuration((long) (Math.abs(endHeight) * 1000 / scenePerLength));
        final int justStart = startHeight;
        final int justEnd = endHeight;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setViewHeight(
                        view,
                        justStart
                                + (int) (((Float) animation.getAnimatedValue())
                                .floatValue() * justEnd));
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Expanding views are made visible at the start, while collapsing views stay
                // visible until the end.
                if (!((HeightAnimator) animation).hiding) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                HeightAnimator animator = (HeightAnimator) animation;
                // After a normal end, a collapsing view goes GONE and the original layout height,
                // such as WRAP_CONTENT, is restored so the view sizes itself naturally again.
                if (!animator.cancelled) {
                    if (animator.hiding) {
                        view.setVisibility(View.GONE);
                    }
                    setViewHeight(view, animator.targetHeight);
                }
                removeAnimator(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Do nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Do nothing
            }
        });
        // While this entry exists, notifyHeightChanged reports nothing, and a repeated request in
        // the same direction is ignored.
        animators.put(view, animator);
        animator.start();
    }

    /**
     * submitForm and hideKeyboard each run a view animator on this whole view for the configured
     * fragment switch duration.
     */
    @Override
    public void submitForm() {
        int duration = context.getResources()
                .getInteger(R.integer.fragment_switch_duration_mills);
        ViewAnimator fadeBottomBarAnimator = new FadeBottomBarAnimator();
        fadeBottomBarAnimator.setTargets(getView());
        fadeBottomBarAnimator.setDuration(duration);
        fadeBottomBarAnimator.start();
    }

    @Override
    public void hideKeyboard() {
        int duration = context.getResources()
                .getInteger(R.integer.fragment_switch_duration_mills);
        ViewAnimator interpolatedGroupAnimator = new InterpolatedGroupAnimator();
        interpolatedGroupAnimator.setTargets(getView());
        interpolatedGroupAnimator.setDuration(duration);
        interpolatedGroupAnimator.start();
    }

    private void notifyHeightChanged() {
        // Height reports are dropped while any height animation runs or when no listener is set;
        // the value is the measured height of contentView.
        if (animators.size() != 0 || heightChangeListener == null) {
            return;
        }
        int height = getContentHeight();
        Logger2.d("FormHeight=" + height);
        heightChangeListener.onHeightChanged(height);
    }

    /**
     * 获取内容的高度
     */
    @Override
    public int getContentHeight() {
        return contentView.getMeasuredHeight();
    }

    @Override
    public void setOnHeightChangeListener(HeightChangeListener listener) {
        heightChangeListener = listener;
    }

    private void removeAnimator(View targetView) {
        animators.remove(targetView);
    }

    /**
     * 显示或隐藏表单，并通知首页顶部导航栏
     * @param show 展示还是隐藏
     */
    @Override
    public void setSendBtnEnabled(boolean show) {
        Intent intent = new Intent();
        if (show) {
            intent.setAction("com.sdu.didi.psnger.action.SHOW_HOME_TOP_NAVI_BAR");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            AnimationSet ainSet = new AnimationSet(true);
            TranslateAnimation transAntion = new TranslateAnimation(0, 0, -getMeasuredHeight(), 0);
            AlphaAnimation alphaAntion = new AlphaAnimation(0f, 1f);
            ainSet.addAnimation(transAntion);
            ainSet.addAnimation(alphaAntion);
            ainSet.setDuration(300);
            ainSet.setFillAfter(false);
            startAnimation(ainSet);
        } else {
            intent.setAction("com.sdu.didi.psnger.action.HIDE_HOME_TOP_NAVI_BAR");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            AnimationSet ainSet = new AnimationSet(true);
            TranslateAnimation transAntion = new TranslateAnimation(0, 0, 0, -getMeasuredHeight());
            AlphaAnimation alphaAntion = new AlphaAnimation(1f, 0f);
            ainSet.addAnimation(transAntion);
            ainSet.addAnimation(alphaAntion);
            ainSet.setDuration(300);
            ainSet.setFillAfter(false);
            startAnimation(ainSet);
        }
    }

    /**
     * The reset map view is hidden here and shown again by refreshView; both do nothing if it was
     * never created.
     */
    @Override
    public void showKeyboard() {
        if (resetMapView != null) {
            resetMapView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshView() {
        if (resetMapView != null) {
            resetMapView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     *  定位view
     */
    private View findColumnView(String key) {
        if (formModel != null) {
            int[] pos = formModel.findPosition(key);
            if (pos != null) {
                return rows[pos[1]].cells[pos[0]].view;
            }
        }
        return null;
    }

    /**
     * 获取组件view
     */
    private void notifyComponentView(String key) {
        // targetView is null when the key is not in the form, and it is published that way.
        View targetView = findColumnView(key);
        FormData formData = new FormData();
        formData.text = key;
        formData.view = targetView;
        // 提供View
        eventManager.publish("event_home_got_component_view", formData);
    }

    @Override
    public void release() {
        eventManager.unsubscribe("event_home_query_component_view", eventListener);
    }

    /**
     * 制个动画
     */
    private static class HeightAnimator extends ValueAnimator {
        public int targetHeight;
        protected boolean cancelled = false;
        public boolean hiding = false;

        public static HeightAnimator create(float... values) {
            HeightAnimator animator = new HeightAnimator();
            animator.setFloatValues(values);
            return animator;
        }

        public void setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
        }

        /**
         * The argument sets the cancelled flag, not hiding, and the animation is then cancelled.
         */
        public void cancelAndHide(boolean hiding) {
            this.cancelled = hiding;
            cancel();
        }
    }

    /**
     * form的行
     */
    private class FormRowLayout extends LinearLayout {
        /**
         * Full-width horizontal row whose height wraps its content; the config gravity sets where
         * cells sit.
         */
        public FormRowLayout(Context context, int gravity) {
            super(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
            setOrientation(HORIZONTAL);
            setGravity(gravity);
        }

        /**
         * Copies the cell's own params if it has any, or else uses full width and the common form
         * height; weight 1 makes visible cells split the row.
         */
        public void addCell(View columnView) {
            LayoutParams params = columnView.getLayoutParams() != null ?
                    new LayoutParams(columnView.getLayoutParams()) :
                    new LayoutParams(LayoutParams.MATCH_PARENT,
                            ResourcesHelper
                                    .getDimensionPixelSize(context, R.dimen.oc_form_common_height));
            params.weight = 1;
            addView(columnView, params);
        }

        public void addDivider(View dividerView) {
            if (dividerView != null) {
                addView(dividerView);
            }
        }
    }

    /**
     * Holds one row's layout, its cells in column order, the optional divider under the row, and
     * the section it was placed in.
     */
    private class FormRowHolder {
        public FormRowLayout rowLayout;
        public FormCell[] cells;
        public View divider;
        public FormRowConfig.RowType rowType;
        public int cellCount;

        /**
         * Shows checked cells and hides the rest, then hides the divider of the last shown cell so
         * that no divider trails the row. For example, in [B,C] with only B checked, C and its
         * divider hide, and B's divider also hides. A row with nothing checked hides, animated
         * only after an earlier render; the immediate path leaves its divider as it was.
         */
        public void updateCells(FormModel.FormRow formRow, boolean hasEasyModel) {
            ArrayList<FormModel.FormItem> compNames = formRow.getItems();
            if (compNames.size() == cellCount) {
                if (formRow.hasChecked()) {
                    FormCell lastCell = null;
                    for (int i = 0; i < cellCount; i++) {
                        FormModel.FormItem name = compNames.get(i);
                        FormCell cell = cells[i];
                        if (name.isChecked()) {
                            cell.showCell();
                            lastCell = cell;
                        } else {
                            cell.hideCell();
                        }
                    }
                    lastCell.hideDivider();
                    showRow();
                } else {
                    if (hasEasyModel) {
                        hideRow();
                    } else {
                        rowLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                throw new RuntimeException("该行的列信息不正确");
            }
        }

        /**
         * Cell visibility comes from formRow and row visibility from preFormRow, so a row that is
         * checked in the full model but not in the comparison model is hidden even though its
         * cells were set.
         */
        private void updateCellsAnimated(FormModel.FormRow formRow,
                FormModel.FormRow preFormRow, boolean hasEasyModel) {
            if (formRow.hasChecked()) {
                FormCell lastCell = null;
                for (int i = 0; i < cellCount; i++) {
                    ArrayList<FormModel.FormItem> compNames = formRow.getItems();
                    if (compNames.size() == cellCount) {
                        FormModel.FormItem name = compNames.get(i);
                        FormCell cell = cells[i];
                        if (name.isChecked()) {
                            cell.showCell();
                            lastCell = cell;
                        } else {
                            cell.hideCell();
                        }
                        continue;
                    }
                    throw new RuntimeException("该行的列信息不正确");
                }
                // lastCell cannot be null here, because hasChecked guaranteed at least one checked
                // cell.
                lastCell.hideDivider();
                if (preFormRow.hasChecked()) {
                    showRow();
                } else {
                    if (hasEasyModel) {
                        hideRow();
                    } else {
                        rowLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (hasEasyModel) {
                    hideRow();
                } else {
                    rowLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * hideRow and showRow animate both the row and its divider; collapse skips views already
         * GONE.
         */
        private void hideRow() {
            collapseView(rowLayout);
            if (divider != null) {
                collapseView(divider);
            }
        }

        private void showRow() {
            expandView(rowLayout);
            if (divider != null) {
                expandView(divider);
            }
        }
    }

    /**
     * A cell's view plus its trailing vertical divider, which is null for the last column; visible
     * tracks the last show or hide call.
     */
    private class FormCell {
        public View view;
        public View divider;
        private boolean visible = true;

        public void hideCell() {
            view.setVisibility(View.GONE);
            hideDivider();
            visible = false;
        }

        public void showDivider() {
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }

        public void hideDivider() {
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }

        public void showCell() {
            view.setVisibility(View.VISIBLE);
            showDivider();
            visible = true;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    /**
     * 获取发送按钮
     *
     * @return 发送的View
     */
    @Override
    public View getSendBtn() {
        return sendBtnView;
    }

    /**
     * setTitle queues a key to be left out of every later setFormModel; hasText removes one queued
     * copy and returns whether the key was queued. Duplicates are kept, so a key added twice must
     * be removed twice.
     */
    @Override
    public void setTitle(String key) {
        pendingComponents.add(key);
    }

    @Override
    public boolean hasText(String key) {
        return pendingComponents.remove(key);
    }

    /**
     * Form视图模型 行列用表格格式化
     */
    static class FormModel implements Cloneable {
        private ArrayList<FormRow> rows = new ArrayList<FormRow>();

        /**
         * Scans rows in order and returns {column, row} for the first item whose key matches, or
         * null. For example, in [A],[B,C] the key C gives {1,1}: row 0 leaves the row index at 1,
         * and column counting restarts at 0 for each row.
         */
        public int[] findPosition(String key) {
            int rowPos = 0;
            boolean finded = false;
            int columnPos = -1;
            int[] pos = new int[]{
                    columnPos, rowPos
            };
            Iterator<FormRow> iterator = rows.iterator();
            FormRow formRow;
            while (iterator.hasNext()) {
                formRow = iterator.next();
                pos[0] = 0;
                for (FormModel.FormItem item : formRow.items) {
                    if (item.getKey().equals(key)) {
                        finded = true;
                        break;
                    }
                    pos[0]++;
                }
                if (finded) {
                    break;
                }
                pos[1]++;
            }
            return finded ? pos : null;
        }

        /**
         * @param pendingNames 处理消除待定项
         */
        public void consumePending(List<String> pendingNames) {
            for (FormRow row : rows) {
                for (FormModel.FormItem item : row.items) {
                    int pos = pendingNames.indexOf(item.getKey());
                    if (pos != -1) {
                        pendingNames.remove(pos);
                        item.setItemChecked(true);
                    } else {
                        item.setItemChecked(false);
                    }
                }
            }
        }

        /**
         * Changes only the first item with the key and returns whether one was found.
         */
        public boolean setChecked(String key, boolean checked) {
            boolean matched = false;
            for (FormRow row : rows) {
                for (FormModel.FormItem item : row.items) {
                    if (item.key.equals(key)) {
                        item.setItemChecked(checked);
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    break;
                }
            }
            return matched;
        }

        public ArrayList<FormRow> getRows() {
            return rows;
        }

        public void addRow(FormRow row) {
            rows.add(row);
        }

        @Override
        public Object clone() {
            Object object = null;
            try {
                // FormModel implements Cloneable, so super.clone() succeeds here; the rows list is
                // then replaced, so the copy does not share rows with this model.
                object = super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            FormModel model = (FormModel) object;
            model.rows = new ArrayList<FormRow>();
            FormRow rowCopy;
            for (FormRow row : this.rows) {
                rowCopy = (FormRow) row.clone();
                model.rows.add(rowCopy);
            }
            return model;
        }

        /**
         * 列由键值对表示
         */
        static class FormItem implements Cloneable {
            private String key;
            private boolean checked;

            public FormItem(String key, boolean checked) {
                this.key = key;
                this.checked = checked;
            }

            @Override
            public Object clone() {
                Object o = null;
                try {
                    o = super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                FormItem copy = (FormItem) o;
                // Keys are immutable strings and can be shared; only the checked flag has to be
                // independent.
                copy.key = key;

                copy.checked = checked;
                return copy;
            }

            public String getKey() {
                return key;
            }

            public void setItemChecked(boolean checked) {
                this.checked = checked;
            }

            public boolean isChecked() {
                return checked;
            }
        }

        /**
         * 行的模型
         */
        static class FormRow implements Cloneable {
            private ArrayList<FormItem> items = new ArrayList<FormItem>();

            /**
             * True if any item is checked; an empty row gives false and is therefore treated as
             * hidden.
             */
            public boolean hasChecked() {
                boolean checked = false;
                for (FormItem item : items) {
                    checked |= item.isChecked();
                }
                return checked;
            }

            public ArrayList<FormItem> getItems() {
                return items;
            }

            public void addItem(FormItem item) {
                items.add(item);
            }

            public void removeItem(FormItem item) {
                items.remove(item);
            }

            @Override
            public Object clone() {
                Object object = null;
                try {
                    object = super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                FormRow row = (FormRow) object;
                // The items list is rebuilt from item clones, so checking items in the copy leaves
                // this row unchanged.
                row.items = new ArrayList<FormItem>();
                FormItem itemCopy;
                for (FormItem item : items) {
                    itemCopy = (FormItem) item.clone();
                    row.items.add(itemCopy);
                }
                return row;
            }
        }
    }
}
