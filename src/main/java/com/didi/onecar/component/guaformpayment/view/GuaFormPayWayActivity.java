/*
 * Hosts the payment-method screens in one container and switches among a pay-way list, an
 * enterprise page and an enterprise selection list. onCreate reads the enterprise info from
 * FormStore, falls back to the intent extras, and records whether the store held one; the
 * fragments read both through the getters. On first launch it shows the pay-way page with the
 * intent extras as its arguments. After recreation it instead rebinds its fields to the fragments
 * the fragment manager restored. The enterprise pages are added on top with a back-stack entry, so
 * Back returns to the page below.
 */
package com.didi.onecar.component.guaformpayment.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.didi.onecar.base.AbsNormalFragment;
import com.didi.onecar.component.guapayenterprise.view.GuaPayEnterpriseFragment;
import com.didi.onecar.component.guapayenterprise.view.GuaPayEnterpriseSelectListFragment;
import com.didi.onecar.data.home.FormStore;
import com.didi.travel.psnger.model.response.PayEnterpriseInfo;
import com.garmetro.guarana.R;

public class GuaFormPayWayActivity extends FragmentActivity {

    /**
     * Modes for switchFragment: MODE_REPLACE swaps the container content without a back-stack
     * entry, and MODE_ADD stacks the new fragment on top.
     */
    public static final int MODE_REPLACE = 0;
    public static final int MODE_ADD = 1;

    /**
     * Page ids accepted by showPage; each maps to one of the three fragment fields below.
     */
    public static final int PAGE_PAY_WAY = 0;
    public static final int PAGE_ENTERPRISE = 1;
    public static final int PAGE_ENTERPRISE_LIST = 2;

    private GuaPayEnterpriseFragment enterpriseFragment;
    private GuaPayEnterpriseSelectListFragment enterpriseSelectListFragment;
    private GuaPayWayFragment payWayFragment;

    private PayEnterpriseInfo payEnterpriseInfo;
    /**
     * True only when FormStore held the enterprise info at creation; the intent fallback leaves it
     * false.
     */
    private boolean enterpriseSelected = false;

    /**
     * Each fragment is created once per activity, or taken over from the fragment manager after a
     * restore, so showPage reuses the same instances and only swaps their arguments.
     */
    public GuaFormPayWayActivity() {
        enterpriseFragment = new GuaPayEnterpriseFragment();
        enterpriseSelectListFragment = new GuaPayEnterpriseSelectListFragment();
        payWayFragment = new GuaPayWayFragment();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent nothing is set up: no layout is inflated and no page is shown.
        if (intent != null) {
            setContentView(R.layout.gua_form_pay_way_activity);

            // A failing lookup, or a stored value that is not a PayEnterpriseInfo, is caught and
            // logged, which leaves the info null so the intent fallback applies.
            try {
                payEnterpriseInfo = (PayEnterpriseInfo) FormStore.getInstance().getParam("store_key_pay_enterprise");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (payEnterpriseInfo != null) {
                enterpriseSelected = true;
            } else {
                enterpriseSelected = false;
            }

            // Fall back to the enterprise info passed in with the intent
            if (payEnterpriseInfo == null && getIntent() != null && getIntent().getExtras() != null) {
                payEnterpriseInfo = (PayEnterpriseInfo) getIntent().getExtras().getSerializable("pay_enterprise_info");
            }

            // On recreation the fragment manager re-adds the saved fragments itself, so showing
            // the page again would stack a second copy.
            if (savedInstanceState == null) {
                showPage(intent.getExtras(), PAGE_PAY_WAY);
            } else {
                restoreFragments();
            }
        }
    }

    /**
     * After a restore, the constructor's fresh instances are not the ones on screen. Each field is
     * swapped for the fragment found under its class-name tag, the tag switchFragment uses. A
     * fragment that was never shown is not found, and its field keeps the fresh instance.
     */
    private void restoreFragments() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(GuaPayEnterpriseFragment.class.getName());
        if (f instanceof GuaPayEnterpriseFragment) {
            enterpriseFragment = (GuaPayEnterpriseFragment) f;
        }
        f = fm.findFragmentByTag(GuaPayEnterpriseSelectListFragment.class.getName());
        if (f instanceof GuaPayEnterpriseSelectListFragment) {
            enterpriseSelectListFragment = (GuaPayEnterpriseSelectListFragment) f;
        }
        f = fm.findFragmentByTag(GuaPayWayFragment.class.getName());
        if (f instanceof GuaPayWayFragment) {
            payWayFragment = (GuaPayWayFragment) f;
        }
    }

    public PayEnterpriseInfo getPayEnterpriseInfo() {
        return payEnterpriseInfo;
    }

    public boolean isEnterpriseSelected() {
        return enterpriseSelected;
    }

    public void showPage(Bundle bundle, int page) {
        // Unknown page ids fall through with the enterprise fragment and mode 0, which is
        // MODE_REPLACE.
        AbsNormalFragment toShowFragment = enterpriseFragment;
        int mode = 0;

        if (page == PAGE_ENTERPRISE) {
            toShowFragment = enterpriseFragment;
            mode = MODE_ADD;
        } else if (page == PAGE_ENTERPRISE_LIST) {
            toShowFragment = enterpriseSelectListFragment;
            mode = MODE_ADD;
        } else if (page == PAGE_PAY_WAY) {
            toShowFragment = payWayFragment;
        }

        switchFragment(toShowFragment, bundle, mode);
    }

    public void switchFragment(Fragment newFragment, Bundle bundle, int mode) {
        if (newFragment != null) {
            // The bundle becomes the fragment's arguments and is read later in its lifecycle; for
            // example, GuaPayWayFragment reads its item lists from it in onActivityCreated.
            newFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (mode == MODE_ADD) {
                transaction.add(R.id.fragment_container, newFragment, newFragment.getClass().getName());
                // The back-stack entry has a null name; Back pops this transaction and reveals the
                // page underneath.
                transaction.addToBackStack(null);
            } else if (mode == MODE_REPLACE) {
                transaction.replace(R.id.fragment_container, newFragment, newFragment.getClass().getName());
            }

            // The commit runs asynchronously. For a mode other than the two constants, an empty
            // transaction is committed.
            transaction.commit();
        }
    }

    public void refreshEnterpriseFragment() {
        enterpriseFragment.refreshViews();
    }

    /**
     * Hands a result with errno 0 to the pay-way fragment's presenter as if it came through
     * onActivityResult, using the fixed request code 3 and result code 0.
     */
    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("errno", 0);
        payWayFragment.forwardActivityResult(3, 0, intent);
    }

}
