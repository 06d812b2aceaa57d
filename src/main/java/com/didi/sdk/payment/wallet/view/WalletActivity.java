/*
 * Screen that lists wallet entries above an optional ad image. onCreate builds the views, creates
 * WalletPresenter reflectively with itself as both context and view, and reads the query map from
 * the intent. It then either queries with a progress dialog or, when restoring, redraws the saved
 * walletInfo. The presenter calls back into showWalletInfo, showContentView, showEmptyView and the
 * progress and toast methods. Tapping an entry opens its link and sets needRequery, so the next
 * onResume refreshes silently; tapping the empty view retries the full query.
 */
package com.didi.sdk.payment.wallet.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.didi.sdk.fastframe.view.SavedInstance;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.sdk.payment.wallet.config.WalletConfig;
import com.didi.sdk.payment.wallet.entity.WalletInfo;
import com.didi.sdk.payment.wallet.entity.WalletItemInfo;
import com.didi.sdk.payment.wallet.presenter.IWalletPresenter;
import com.didi.sdk.payment.wallet.presenter.WalletPresenter;
import com.didi.sdk.payment.widget.RoundedCornerTransformation;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class WalletActivity extends FragmentActivity implements WalletView {
    public static final String TAG = "TitleBarWalletActivity";

    /**
     * Read once from the intent extra; reused by the onResume refresh and by the empty-view retry,
     * which calls loadContentView(null).
     */
    @SavedInstance
    private HashMap<String, Object> queryParams;

    /**
     * The last payload passed to showWalletInfo; loadContentView redraws it on restore instead of
     * querying again.
     */
    @SavedInstance
    private WalletInfo walletInfo;
    /**
     * 如果进了下级页面，出来后则需要重新刷新列表
     */
    @SavedInstance
    private boolean needRequery;

    private IWalletPresenter presenter;


    private CommonTitleBar titleBar;


    // loading 的提示
    private ProgressDialogFragment progressDialog;

    /**
     * Set just before the dialog is shown and cleared in dismissProgressDialog, so repeated show
     * calls do not add the fragment twice.
     */
    private boolean progressShowing;


    /**
     * The error toast currently showing; it is cancelled before a new one is made, so messages
     * replace each other instead of queueing.
     */
    private Toast toast;


    private boolean emptyShown;


    private ViewGroup emptyLayout;
    /**
     * Stays null until the first showEmptyView, which inflates the stub once and then reuses
     * emptyLayout.
     */
    private ViewStub emptyStub = null;

    private ListView walletList;
    private ImageView adImage;
    private WalletListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One dialog fragment is created here and reused by every show and dismiss.
        progressDialog = new ProgressDialogFragment();
        progressDialog.setIndeterminateDrawable(
                R.drawable.one_payment_common_loading_progress_bar);

        setContentView(R.layout.one_payment_wallet_main_with_titlebar);

        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.one_payment_wallet_title);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // LOLLIPOP is API 21, so the black status bar applies from API 22 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.black));
        }

        walletList = (ListView) findViewById(R.id.wallet_list);
        walletList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WalletItemInfo item = adapter.getWalletItem(position);
                if (item != null) {
                    if (!TextUtils.isEmpty(item.eventId)) {
                        OmegaSDK.trackEvent(item.eventId);
                    }

                    if (!TextUtils.isEmpty(item.url)) {
                        // A URL containing fusion=true goes to the fusion web page even if it
                        // starts with http; other http or https URLs open in the internal web
                        // page; anything else is handed to the system as an ACTION_VIEW intent.
                        if (item.url.contains("fusion=true")) {
                            BrowserUtil.startFusionWebActivity(
                                    WalletActivity.this, "", item.url);
                        } else if (item.url.startsWith("http") || item.url.startsWith("https")) {
                            BrowserUtil.startInternalWebActivity(
                                    WalletActivity.this, "", item.url);
                        } else {
                            Uri uri = Uri.parse(item.url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                }

                // Set on every tap, even when the item is null or has no URL, so returning to this
                // screen triggers a refresh.
                needRequery = true;
            }
        });
        adImage = (ImageView) findViewById(R.id.wallet_ad);


        // The presenter must be created before loadContentView runs, because a fresh start queries
        // through it immediately.
        presenter = createPresenter(WalletPresenter.class);

        Intent intent = getIntent();
        if (intent != null) {
            // queryParams stays null if the intent carries no such extra.
            queryParams = (HashMap<String, Object>) intent.getSerializableExtra(EXTRA_WALLET_PARAM);
        }

        loadContentView(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before querying, so one return from a linked page causes one
        // refresh. Passing false means a failed refresh shows no toast or empty view and keeps the
        // current list.
        if (needRequery) {
            needRequery = false;
            if (presenter != null && queryParams != null) {
                presenter.query(queryParams, false);
            }
        }
    }


    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // A fresh launch and an empty-view retry both pass null here, so both query with progress
        // and record the switchKey event.
        if (savedInstanceState == null) {
            presenter.query(queryParams, true);
            OmegaSDK.trackEvent(WalletConfig.switchKey);

        } else {
            // On restore no query is made; if walletInfo is null, showWalletInfo changes nothing.
            showWalletInfo(walletInfo);
        }

    }

    @Override
    public void showWalletInfo(final WalletInfo info) {
        // A null payload, or a list not yet found, leaves the screen and walletInfo unchanged.
        if (walletList != null && info != null) {
            walletInfo = info;

            setTitle(info.title);

            ArrayList<WalletItemInfo> items = info.buildFlatItems();
            // The adapter is created on the first payload and given new items afterwards, so a
            // refresh updates the same list view.
            if (adapter == null) {
                adapter = new WalletListAdapter(this, items);
                walletList.setAdapter(adapter);
            } else {
                adapter.setItems(items);
            }

            // The ad is shown only when adInfo exists with a non-empty image. The image is loaded
            // through Glide with rounded corners, and a click opens adInfo.url in the internal web
            // page. Otherwise the ad view is hidden.
            if (info.adInfo != null && !TextUtils.isEmpty(info.adInfo.image)) {
                adImage.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext())
                        .load(Uri.parse(info.adInfo.image))
                        .transform(new RoundedCornerTransformation(getApplicationContext(), 4))
                        .into(adImage);

                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BrowserUtil.startInternalWebActivity(
                                WalletActivity.this, "", info.adInfo.url);
                    }
                });
            } else {
                adImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showProgressDialog(String message, boolean cancelable) {
        Log.d(TAG, "showProgressDialog(String, boolean)");
        try {
            // The content is set before the checks, so a dialog that is already showing still gets
            // the new message. show is called only when neither the flag nor the fragment says it
            // is already up.
            progressDialog.setContent(message, cancelable);
            if (!this.progressShowing) {
                FragmentManager fm = getSupportFragmentManager();
                if (!this.progressDialog.isAdded()) {
                    this.progressShowing = true;
                    this.progressDialog.show(fm, ProgressDialogFragment.class.getSimpleName());
                }
            }
        } catch (Exception e) {
            // If showing throws, for example IllegalStateException after the activity state was
            // saved, the private mStateSaved flag of the support FragmentManagerImpl is set to
            // false through reflection and show is tried once more. A second failure is ignored.
            try {
                // 重置 FragmentManager 的 mStateSaved 后再尝试显示
                FragmentManager fm = getSupportFragmentManager();
                Class clazz = Class.forName("android.support.v4.app.FragmentManagerImpl");
                Field field = clazz.getDeclaredField("mStateSaved");
                field.setAccessible(true);
                field.set(fm, false);
                progressDialog.setContent(message, cancelable);
                progressDialog.show(fm, progressDialog.getClass().getSimpleName());
            } catch (Exception e1) {
            }
        }
    }

    @Override
    public void showProgressDialog(boolean cancelable) {
        Log.d(TAG, "showProgressDialog(boolean)");
        // Uses the waiting message from resources as the dialog text.
        showProgressDialog(getString(R.string.one_payment_waiting_pay), cancelable);
    }

    @Override
    public void dismissProgressDialog() {
        Log.d(TAG, "dismissProgressDialog");
        try {
            // The flag is cleared before dismiss, so the next show is not blocked even if dismiss
            // throws. Exceptions from dismiss are ignored.
            this.progressShowing = false;
            this.progressDialog.dismiss();
        } catch (Exception e) {
        }
    }


    /**
     * showToast, the showToastComplete and showToastInfo variants, and showDialog only log;
     * nothing is shown to the user.
     */
    @Override
    public void showToast(String s) {
        Log.d(TAG, "showToast(String)");
    }

    @Override
    public void showToastComplete(String s) {
        Log.d(TAG, "showToastComplete(String s)");
    }

    @Override
    public void showToastComplete(String s, boolean b) {
        Log.d(TAG, "showToastComplete(String s, boolean b)");
    }

    @Override
    public void showToastInfo(String s) {
        Log.d(TAG, "showToastInfo(String s)");
    }

    @Override
    public void showToastInfo(String s, boolean b) {
        Log.d(TAG, "showToastInfo(String s, boolean b)");
    }

    @Override
    public void showToastError(String s) {
        Log.d(TAG, "showToastError(String s)");
        // Null or empty text is ignored. Text longer than 20 characters gets the long duration,
        // e.g. 25 characters shows long and 12 shows short.
        if (!TextUtils.isEmpty(s)) {
            int duration = Toast.LENGTH_SHORT;
            if (s.length() > 20) {
                duration = Toast.LENGTH_LONG;
            }
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, s, duration);
            toast.show();
        }
    }

    @Override
    public void showToastError(String s, boolean b) {
        Log.d(TAG, "showToastError(String s, boolean b)");
        // Only null is skipped here, so an empty string still reaches ToastHelper; b selects the
        // long or short error toast.
        if (s != null) {
            if (b) {
                ToastHelper.showLongError(this, s);
            } else {
                ToastHelper.showShortError(this, s);
            }
        }
    }

    @Override
    public void showDialog(String s, String s1, String s2, String s3, CommonDialog.ButtonType buttonType, CommonDialog.CommonDialogListener commonDialogListener) {
        Log.d(TAG, "showDialog(String s, String s1, String s2, String s3, " +
                "CommonDialog.ButtonType buttonType, CommonDialog.CommonDialogListener commonDialogListener)");
    }


    @Override
    public void showEmptyView() {
        Log.d(TAG, "showEmptyView()");
        // The list and the ad are both hidden so that only the empty layout remains. The stub is
        // inflated only on the first call.
        this.emptyShown = true;

        if (walletList != null) {
            walletList.setVisibility(View.GONE);
        }

        if (adImage != null) {
            adImage.setVisibility(View.GONE);
        }

        if (this.emptyStub == null) {
            this.emptyStub = (ViewStub) findViewById(R.id.viewstub_empty);
            this.emptyStub.inflate();
            this.emptyLayout = (ViewGroup) findViewById(R.id.layout_empty);
        }

        if (this.emptyLayout != null) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            // The listener is replaced on each call. A click runs loadContentView(null), which is
            // the same full query with progress as a fresh launch.
            this.emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadContentView(null);
                }
            });
        }
    }

    @Override
    public void showContentView() {
        Log.d(TAG, "showContentView()");
        this.emptyShown = false;

        // The ad visibility is not touched here; showWalletInfo has already set it, since the
        // presenter calls it before this method.
        if (walletList != null) {
            walletList.setVisibility(View.VISIBLE);
        }

        if (this.emptyLayout != null) {
            this.emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean inContentView() {
        // Always reports false, whatever is on screen.
        return false;
    }

    /**
     * Calls the first public constructor with this activity as both arguments. WalletPresenter
     * declares one public constructor, taking a Context and a WalletView. Instantiation, access
     * and invocation failures are printed and produce null.
     */
    IWalletPresenter createPresenter(Class clazz) {
        // 创建presenter的规则是有参数限制的
        IWalletPresenter p = null;

        if (clazz != null) {
            try {
                p = (IWalletPresenter) clazz.getConstructors()[0].newInstance(this, this);
            } catch (InstantiationException e) {
                e.printStackTrace();
                p = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                p = null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                p = null;
            }
        }
        return p;
    }


    /**
     * Intent extra key for the Serializable HashMap of query parameters read in onCreate.
     */
    public static final String EXTRA_WALLET_PARAM = "extraWalletParam";
}
