/*
 * Hosts the non-trip pay card on a full screen. onCreate reads the signed parameters, builds a
 * PaymentView and a presenter over it, and starts the presenter with onAdd. Activity results and
 * destruction are passed to the presenter, and both the back key and the presenter's close go
 * through closeView.
 */
package com.didi.unifiedPay.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.didi.sdk.payment.DidiPayData;
import com.didi.unifiedPay.component.IViewCallback;
import com.didi.unifiedPay.component.model.PayParam;
import com.didi.unifiedPay.component.presenter.impl.NonTripUnifiedPaymetPresenter;
import com.didi.unifiedPay.component.view.PaymentView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay screen a web page opens (action com.didi.unifiedPay.entrance): the bill its signed
 * parameters name ("uni_pay_param": JSON sign, signType, bizContent) on the non-trip pay card.
 * Closing it answers the page "code": DidiPayData.Result.SUCCESS once paid, else UNPAY.
 */
public class UnifiedPayEntranceActivity extends FragmentActivity implements IViewCallback {

    private NonTripUnifiedPaymetPresenter presenter;
    private boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayParam param = new PayParam();
        try {
            // A missing extra becomes the text "null", which JSONObject rejects, so the card gets
            // an empty PayParam; malformed JSON ends the same way.
            JSONObject json = new JSONObject(String.valueOf(getIntent().getSerializableExtra("uni_pay_param")));
            param.sign = json.optString("sign");
            param.signType = json.optString("signType");
            param.bizContent = json.optString("bizContent");
        } catch (JSONException e) {
            // no bill named: the card asks for none
        }
        PaymentView view = new PaymentView(this);
        setContentView(view.getView());
        // The sid is empty; the subclass only records success so that closeView can report it.
        presenter = new NonTripUnifiedPaymetPresenter(this, getSupportFragmentManager(), "", this) {
            @Override
            public void onPaySuccess() {
                super.onPaySuccess();
                paid = true;
            }
        };
        view.setListener(presenter);
        // The view and the presenter are wired to each other before onAdd starts the card.
        presenter.setIView(view);
        Bundle arguments = new Bundle();
        arguments.putSerializable(NonTripUnifiedPaymetPresenter.KEY_PAY_PARAM, param);
        presenter.onAdd(arguments);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        closeView();
    }

    @Override
    protected void onDestroy() {
        presenter.onRemove();
        super.onDestroy();
    }

    @Override
    public void closeView() {
        // RESULT_OK is set either way; the "code" extra carries the outcome.
        setResult(RESULT_OK, new Intent().putExtra("code", paid ? DidiPayData.Result.SUCCESS : DidiPayData.Result.UNPAY));
        finish();
    }

    @Override
    public void callStartActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public int requestCode(int id) {
        // Local request ids are used as they are, so a flow started with id 1 comes back as
        // request code 1.
        return id;
    }
}
