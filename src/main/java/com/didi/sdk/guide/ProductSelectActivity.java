/*
 * Shows a product picker during first-run guidance: it slides in the title, content and start
 * button, fetches a remote menu configuration for the position and map type passed in the Intent,
 * and lists the products that configuration enables. The response is parsed on the UI thread and
 * mapped through a fixed table of known menu ids into ProductItem rows, which fill the products
 * list that ProductAdapter reads. That table must exist before the response is handled, so
 * onCreate builds it before sending the request. Tapping a row or the start button shows a
 * progress dialog, opens MainActivity with or without a chosen tab id, and finishes this screen.
 */
package com.didi.sdk.guide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.log.Logger;
import com.didi.sdk.misconfig.model.MisConfigConcreteInfo;
import com.didi.sdk.misconfig.model.MisConfigInfo;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didi.sdk.misconfig.model.tab.TabId;
import com.didi.sdk.misconfig.model.tab.TabSortInfo;
import com.didi.sdk.misconfig.store.MisConfigParams;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys read once in onCreate; a missing coordinate reads as 0 and a missing map
     * type as null, and both are sent unchanged in the config request.
     */
    public static final String EXTRA_LON = "EXTRA_LON";
    public static final String EXTRA_LAT = "EXTRA_LAT";
    public static final String EXTRA_MAPTYPE = "EXTRA_MAPTYPE";
    
    /**
     * Milliseconds between staggered entrances: the title starts at once, the content after 50 ms
     * and the start button after 100 ms.
     */
    private static final int ANIM_START_DELAY = 50;
    private ListView listView;
    private BaseAdapter adapter;
    private View startButton;
    
    private View serviceTitle;
    private View contentView;
    private View loadingView;
    private View shadowView;
    
    /**
     * The same list instance backs the adapter, so buildProducts refills it in place rather than
     * replacing it.
     */
    private List<ProductItem> products = new ArrayList<ProductItem>(); 
    /**
     * Menu id to display row; a menu id from the server with no entry here is silently left out of
     * the list.
     */
    private Map<String, ProductItem> productMap;
    
    /**
     * Shown in startMainActivity while MainActivity launches and dismissed in onStop.
     */
    private ProgressDialog progressDialog;
    private double lon;
    private double lat;
    private String mapType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userguide_product_select);
        OmegaSDK.trackEvent("tone_p_x_wbiz_guide_sw");
        listView = (ListView) findViewById(R.id.userguide_service_lv);
        serviceTitle = findViewById(R.id.userguide_service_title);
        contentView = findViewById(R.id.userguide_content);
        
        startButton = findViewById(R.id.userguide_start_use);
        loadingView = findViewById(R.id.userguide_loading);
        // Only the start button uses this activity as its click listener, so onClick can assume
        // the start button was tapped.
        startButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        
        shadowView = findViewById(R.id.userguide_shadow);
        adapter = new ProductAdapter();
        listView.setAdapter(adapter);
        lon = getIntent().getDoubleExtra(EXTRA_LON, 0);
        lat = getIntent().getDoubleExtra(EXTRA_LAT, 0);
        mapType = getIntent().getStringExtra(EXTRA_MAPTYPE);
        // The entrance animation hides every panel first; loadMisConfig then shows the loading
        // view, and the list becomes visible only after a valid config arrives.
        startEntranceAnimation();
        initProgressDialog();
        // Built before the request goes out so that the response handler can look up menu ids in
        // it.
        initProductMap();
        loadMisConfig();
    }
    
    /**
     * Fills the lookup table with seven entries, using the same key for the map and for
     * ProductItem.menuId, since that id is later passed on to MainActivity as the selected tab.
     */
    private void initProductMap() {
        productMap = new HashMap<String, ProductItem>();
        //优质
        productMap.put("premium", new ProductItem("premium", getString(R.string.history_record_premium_car), getString(R.string.des_premium), R.drawable.userguide_product_icon_luxury));
        //出租车
        productMap.put("dache", new ProductItem("dache", getString(R.string.history_record_dache), getString(R.string.des_taxi), R.drawable.userguide_product_icon_taxi));
        //顺风车
        productMap.put("carmate", new ProductItem("carmate", getString(R.string.history_record_carmate), getString(R.string.des_carmate), R.drawable.userguide_product_icon_tailwind));
        //即时
        productMap.put("flash", new ProductItem("flash", getString(R.string.history_record_car), getString(R.string.des_flash), R.drawable.userguide_product_icon_fast));
        //代驾
        productMap.put("driverservice", new ProductItem("driverservice", getString(R.string.history_record_driverservice),getString(R.string.des_driverservice), R.drawable.userguide_product_icon_driver));
        //公交
        productMap.put("gongjiao", new ProductItem("gongjiao", getString(R.string.history_record_bus), getString(R.string.des_bus), R.drawable.userguide_product_icon_bus));
        //试驾
        productMap.put("trydrive", new ProductItem("trydrive", getString(R.string.history_record_trydrive), getString(R.string.des_trydrive), R.drawable.userguide_product_icon_test));
    }

    /**
     * Each view gets its own Animation instance, loaded from the same resource, so the three
     * slide-ins run on separate timings; contentView and startButton stay invisible until their
     * delayed runnables make them visible.
     */
    private void startEntranceAnimation() {
        serviceTitle.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.INVISIBLE);
        final Animation titleAnimation = AnimationUtils.loadAnimation(this, R.anim.userguide_in_from_right);
        
        final Animation contentAnimation = AnimationUtils.loadAnimation(this, R.anim.userguide_in_from_right);
        final Animation buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.userguide_in_from_right);
        titleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        contentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        buttonAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        serviceTitle.setVisibility(View.VISIBLE);
        serviceTitle.startAnimation(titleAnimation);
        contentView.postDelayed(new Runnable() {

            @Override
            public void run() {
                contentView.setVisibility(View.VISIBLE);
                contentView.startAnimation(contentAnimation);
            }
        }, ANIM_START_DELAY);
        startButton.postDelayed(new Runnable() {

            @Override
            public void run() {
                startButton.setVisibility(View.VISIBLE);
                startButton.startAnimation(buttonAnimation);
            }
        }, ANIM_START_DELAY * 2);
    }

    /**
     * Sends the config request and updates the views from its callback: success with errno 0 fills
     * and shows the list, while a network failure, unparsable JSON or a nonzero errno only hides
     * the loading view, leaving the list hidden and the start button as the way forward.
     */
    private void loadMisConfig() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        MisConfigParams.MisConfigService misconfigService = DDRpcServiceHelper.getRpcServiceFactory().newRpcService(
                MisConfigParams.MisConfigService.class, MisConfigParams.URL);
        Log.d("guide","getMisConfigFromNet maptype:"+mapType+" lat:"+lat+" lon:"+lon);
        misconfigService.getMisConfigFromNet(MisConfigParams.createParams(mapType, lat, lon, "0", this),
                new RpcService.Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The success payload is treated as the raw JSON string of the response.
                        String json = (String) o;
                        handleMisConfig(json);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // View changes are posted to the UI thread because the callback is not
                        // assumed to run on it.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Logger.t("Guide").normalLog("MisConfigStore get config fail!");
                                hideLoading();
                            }
                        });

                    }

                    public void handleMisConfig(final String json) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                MisConfigInfo info;
                                // Malformed JSON is caught and treated like any other failed
                                // response.
                                try {
                                    info = new Gson().fromJson(json, MisConfigInfo.class);
                                } catch (JsonParseException e) {
                                    info = null;
                                }
                                if (info != null && info.getErrno() == 0) {
                                    MisConfigConcreteInfo concreteInfo = info.getData();
                                    TabSortInfo[] tabSortInfos = concreteInfo.getTabSortInfo();
                                    ArrayList<FirstTabInfo> firstTabInfos = concreteInfo.getFirstTabInfo();
                                    // Order matters: adjustListHeight sizes the list from
                                    // products.size(), so products must be rebuilt first, and the
                                    // adapter is notified only after both steps.
                                    buildProducts(tabSortInfos, firstTabInfos);
                                    adjustListHeight();
                                    adapter.notifyDataSetChanged();
                                    loadingView.setVisibility(View.INVISIBLE);
                                    listView.setVisibility(View.VISIBLE);
                                }else {
                                    hideLoading();
                                }
                            }
                        });
                    }
                    private void hideLoading() {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                });
    }
    
    /**
     * Sizes the list to fit the screen, showing whole 62dp rows plus half of the next one so it is
     * clear that the list scrolls. Example with density 2 and a 1280px screen: itemHeight is 124
     * and the available height is 1280 - 568 = 712. Seven products need 868, so the loop tries 7.5
     * rows (930) and 6.5 rows (806), then stops at 5.5 rows (682); the list and content get 712.
     * With five products (620) the shadow is hidden and the heights are left alone.
     */
    private void adjustListHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int itemHeight = (int) (62 * density); 
        int listViewHeight = (int) (getWindowManager().getDefaultDisplay().getHeight() - density * 284);
        int wholeHeight = itemHeight * (products != null ? products.size() : 0);
        if (wholeHeight < listViewHeight) {
            shadowView.setVisibility(View.GONE);
            return;
        }
        int count = (products != null ? products.size() : 0);
        // Drops one whole row at a time until the rows plus half a row fit in the available
        // height.
        while ((count + 0.5) * itemHeight > listViewHeight) {
            count--;
        }
        int finalHeight = (int) ((count + 0.5) * itemHeight);
        // The 30px margin is added to both the list and its content container so the two stay the
        // same height.
        listView.getLayoutParams().height = finalHeight + 30;
        contentView.getLayoutParams().height = finalHeight + 30;
        listView.requestLayout();
        Log.d("guide", "caculate listview height. lvHeight:" + listViewHeight + " itemHeight:" + itemHeight
                + " finalHeight:" + finalHeight);
    }

    /**
     * The order comes from the first sort entry named as the first-level menu sort, if there is
     * one: only its ids that also appear in firstTabInfos are kept, in the sort's order, and
     * firstTabInfos ids missing from the sort are dropped. Example: sort [flash, dache, x] with
     * firstTabInfos {dache, flash} gives [flash, dache]. Without that entry the firstTabInfos
     * order is used, and either way ids unknown to productMap are skipped.
     */
    private void buildProducts(TabSortInfo[] tabSortInfos, ArrayList<FirstTabInfo> firstTabInfos) {
        products.clear();
        //优先获取1级菜单排序信息
        TabSortInfo tabInfo = null;
        // The first entry with a matching name wins; later entries with the same name are ignored.
        for(TabSortInfo item : tabSortInfos) {
            if ("一级菜单排序".equals(item.getName())) {
                tabInfo = item;
                break;
            }
        }
        if (tabInfo == null) { //没有一级菜单排序就按firstTabInfo的顺序
            for (FirstTabInfo item : firstTabInfos) {
                ProductItem productItem = productMap.get(item.getMenuId());
                if (productItem != null) {
                    products.add(productItem);
                }
            }
        }else { //有一级菜单数据
            // An id that appears twice in the sort list is added twice.
            for (TabId item : (tabInfo.getMenuList())) {
                if (containsMenuId(firstTabInfos, item.getMenuId())) {
                    ProductItem productItem = productMap.get(item.getMenuId());
                    if (productItem != null) {
                        products.add(productItem);
                    }
                }
            }
        }
    }

    /**
     * A linear scan, called once for each sorted id, so the work grows as the product of the two
     * list sizes.
     */
    private boolean containsMenuId(ArrayList<FirstTabInfo> firstTabInfos, String menuId) {
        for (FirstTabInfo item : firstTabInfos) {
            if (menuId.equals(item.getMenuId())) {
                return true;
            }
        }
        return false;
    }

    private void initProgressDialog(){
        // Created once here and only shown when leaving the screen; touching outside it does not
        // cancel it.
        progressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载...");
    }
    
    @Override
    protected void onStop() {
        // Dismisses the dialog shown by startMainActivity once this screen is no longer visible;
        // any exception from dismissal is printed and ignored.
        super.onStop();
        try{
            if(progressDialog != null){
                progressDialog.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the activity's products list directly, so the activity must call notifyDataSetChanged
     * after changing it; item ids are just positions.
     */
    class ProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return products != null ? products.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductItem item = (ProductItem) getItem(position);
            // A fresh row is inflated on every call, and the passed-in convertView is not reused.
            convertView = LayoutInflater.from(ProductSelectActivity.this).inflate(R.layout.userguide_product_select_item, null);
            TextView titleView = (TextView) convertView.findViewById(R.id.userguide_service_item_title);
            TextView descView = (TextView) convertView.findViewById(R.id.userguide_service_item_desc);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.userguide_service_item_icon);
            titleView.setText(item.title);
            descView.setText(item.desc);
            // The icon is applied as the view's background, not as its image source.
            iconView.setBackgroundResource(item.iconRes);
            return convertView;
        }
    }

    /**
     * One list row; menuId is the value sent to MainActivity and to the click event, while title,
     * desc and iconRes are for display only.
     */
    class ProductItem {
        String menuId;
        String title;
        String desc;
        int iconRes;

        ProductItem(String menuId, String title, String desc, int iconRes) {
            this.menuId = menuId;
            this.title = title;
            this.desc = desc;
            this.iconRes = iconRes;
        }
    }
    @Override
    public void onClick(View v) {
        // 点击开始使用
        OmegaSDK.trackEvent("tone_p_x_wguide_start_ck"); 
        startMainActivity(null);
    }

    /**
     * Passing null opens MainActivity without the select_tab_id extra. Finishing right after
     * startActivity removes this screen from the back stack, and onStop then dismisses the dialog
     * shown here.
     */
    private void startMainActivity(String menuId) {
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, MainActivity.class);
        if (menuId != null) {
            intent.putExtra("select_tab_id", menuId);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击某个业务类型
        ProductItem item = products.get(position);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tabty", item.menuId);
        OmegaSDK.trackEvent("tone_p_x_wguide_biz_ck", map); 
        startMainActivity(item.menuId);
    }
}
