/*
 * Hosts a form for adding a credit card: name, number, expiry, security code and an optional CPF
 * field, with camera scanning through card.io. onCreate reads the bind parameters from the
 * launching Intent, builds the presenter with this activity as its view, wires the fields and
 * starts fetching a public key. A shared text watcher enables the commit button only while every
 * required field is filled. On commit the inputs are checked, packed into an Adyen Card, encrypted
 * with the fetched key and handed to the presenter's sign call. The presenter then calls back
 * through the view methods to show dialogs, toasts, a web page or the charge tip, which ends the
 * activity with a result.
 */
package com.didi.sdk.payment.creditcard.view;

import adyen.com.adyencse.encrypter.exception.EncrypterException;
import adyen.com.adyencse.pojo.Card;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.didi.commoninterfacelib.permission.PermissionCallback;
import com.didi.commoninterfacelib.permission.PermissionUtil;
import com.didi.commoninterfacelib.permission.TheOneBaseAppCompatActivity;
import com.didi.sdk.log.Logger;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.creditcard.entity.PublicKeyInfo;
import com.didi.sdk.payment.creditcard.model.CreditCardModel;
import com.didi.sdk.payment.creditcard.presenter.CreditCardPresenter;
import com.didi.sdk.payment.creditcard.presenter.CreditCardPresenterContract;
import com.didi.sdk.payment.util.CardFormatter;
import com.didi.sdk.payment.util.CardValidator;
import com.didi.sdk.payment.util.DecimalKeyListener;
import com.didi.sdk.payment.util.mask.TextFormatters;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.sdk.payment.widget.CreditCardEditText;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.IOException;
import java.util.Date;

/**
 * CreditCardActivity
 * 添加信用卡的界面
 */
public class CreditCardActivity extends TheOneBaseAppCompatActivity implements CreditCardView {

    // 用于标记请求扫描信用卡
    private static final int REQUEST_CODE_SCAN_CARD = 603;

    // 标识Tag
    public static final String TAG = "CreditCardActivity";

    /**
     * Default for the expiry month and year when the stripped date is not exactly four characters
     * long.
     */
    public static final String EMPTY = "";
    /**
     * Extra keys read from the returned Intent in onActivityResult and forwarded to
     * querySignResult.
     */
    public static final String ADYEN_ERROR_NO_EXTRA = "ADYEN_ERROR_NO";
    public static final String ADYEN_ERROR_MSG_EXTRA = "ADYEN_ERROR_MSG";

    /**
     * Apollo开关：开启时校验填写的信用卡信息
     */
    public static final String VERIFICATION_TOGGLE = "creditcard_verificationfor99";

    /**
     * 自定义标题栏
     */
    private CommonTitleBar titleBar;

    private ScrollView scrollView;

    private Button commitButton;
    private CreditCardEditText nameEditText;
    private CreditCardEditText cardEditText;
    private CreditCardEditText dateEditText;
    private CreditCardEditText safeCodeEditText;
    private CreditCardEditText cpfEditText;

    /**
     * Carries out sign and querySignResult; its outcomes come back through the CreditCardView
     * methods this activity implements.
     */
    private CreditCardPresenterContract presenter;

    /**
     * Built once by parseParam and read by the key query, sign, querySignResult, and by
     * isCpfEnabled in initViews and showChargeTip.
     */
    private DidiCreditCardData.Param param;

    /**
     * 公钥
     */
    private String publicKey;
    /**
     * 等待loading
     */
    private ProgressDialogFragment progressDialog;

    /**
     * Fields that the shared text watcher checks for emptiness; the watcher skips CPF, so CPF is
     * the optional field.
     */
    private CreditCardEditText[] editTexts;

    /**
     * Last toast from showToast, kept so the next call can cancel it before showing its own.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_activity_credit_card);

        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.one_payment_credit_card_title);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // param is parsed before initViews and queryPublicKey2 because both of them read it.
        SystemUtil.init(this);
        param = parseParam(getIntent());
        // The presenter receives this activity both as its context and as the CreditCardView it
        // calls back.
        presenter = new CreditCardPresenter(this, this);
        initViews();
        queryPublicKey2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateScanButton();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The check is strictly greater than LOLLIPOP, so API 21 itself keeps its status bar
        // color.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(
                    android.R.color.black));
        }

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        nameEditText = (CreditCardEditText) findViewById(R.id.et_name);

        cardEditText = (CreditCardEditText) findViewById(R.id.et_card);

        dateEditText = (CreditCardEditText) findViewById(R.id.et_date);

        cpfEditText = (CreditCardEditText) findViewById(R.id.et_cpf);
        safeCodeEditText = (CreditCardEditText) findViewById(R.id.et_safe_code);
        commitButton = (Button) findViewById(R.id.btn_commit);

        safeCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollToBottom();
                }
            }
        });

        // Security codes are capped at four characters; the date field below is capped at five,
        // four characters plus one separator.
        safeCodeEditText.setMaxLength(4);

        // Tapping the card field's call-to-action starts the camera scan through
        // cameraClickListener.
        cardEditText.setCallToActionClickListener(cameraClickListener);
        cardEditText.setType(CreditCardEditText.TYPE.CARD_NUMBER);

        dateEditText.setMaxLength(5);
        dateEditText.addTextWatcher(TextFormatters.createWatcher("",
                dateEditText.getEditableView()));
        dateEditText.setType(CreditCardEditText.TYPE.DATE);

        nameEditText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        nameEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Only letters and spaces can be typed into the name field.
        nameEditText.setKeyListener(DecimalKeyListener.createWithChars("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ "));

        cpfEditText.setType(CreditCardEditText.TYPE.CPF);

        editTexts = new CreditCardEditText[]{safeCodeEditText, cardEditText,
                nameEditText, dateEditText, cpfEditText};

        // Every field gets the shared textWatcher; with the Apollo toggle on, leaving a field runs
        // validateField for it.
        for (final CreditCardEditText editText : editTexts) {
            if (null != editText) {
                editText.addTextWatcher(textWatcher);
                // 开关开启时，输入项失去焦点即进行校验
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(final View v, final boolean hasFocus) {
                        // Validation fires only on focus loss and only shows a toast; it never
                        // blocks typing or the commit button.
                        if (null != Apollo.getToggle(VERIFICATION_TOGGLE) && Apollo.getToggle(VERIFICATION_TOGGLE).allow() && !hasFocus) {
                            validateField(editText);
                        }
                    }
                });
            }
        }

        // The CPF field, its divider and its info text are made visible only when the param
        // enables CPF.
        if (param.isCpfEnabled()) {
            cpfEditText.setVisibility(View.VISIBLE);
            findViewById(R.id.divider3).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_info).setVisibility(View.VISIBLE);
        }

        commitButton.setTextColor(getResources().getColor(
                R.color.one_payment_white));
        // Starts disabled; textWatcher enables it once every non-CPF field has text.
        commitButton.setEnabled(false);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCardInfo();
            }
        });
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // 不做处理，默认加载XML布局
    }

    @Override
    public void showAlertDialog(String type, String message,
                                String buttonContent) {
        // Shows an info dialog with a close icon, using type as the title; its single button only
        // dismisses it.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(
                this)
                .setIcon(AlertController.IconType.INFO)
                .setCloseVisible(true).setTitle(type).setMessage(message)
                .setPositiveButton(buttonContent,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog,
                                                View view) {
                                dialog.dismiss();
                            }
                        }).setPositiveButtonDefault();
        AlertDialogFragment alertDialog = builder.create();
        alertDialog.show(getSupportFragmentManager(), "test1");
    }

    @Override
    public void openWebPage(String title, String returnURL, String psp_url) {
        // Opens the card web activity with a fixed web title string plus the presenter's title,
        // return URL and psp_url.
        BrowserUtil.startCreditCardWebActivity(this,
                getString(R.string.one_payment_credit_card_web_title), title,
                returnURL, psp_url);
    }

    /**
     * parseParam
     * 从Intent中提取参数，与param构成关系
     *
     * @param intent
     * @return param
     */
    private DidiCreditCardData.Param parseParam(Intent intent) {
        // A null Intent yields a default Param; a missing bind type falls back to 0.
        DidiCreditCardData.Param param = new DidiCreditCardData.Param();
        if (null != intent) {
            // token 登录令牌
            param.token = intent.getStringExtra("credit_card_param_token");
            param.deviceId = intent.getStringExtra("credit_card_param_device_id");
            param.suuid = intent.getStringExtra("credit_card_param_suuid");
            param.bindType = intent.getIntExtra("credit_card_param_bind_type", 0);
            param.originId = intent.getStringExtra("credit_card_param_origin_id");
        }
        return param;
    }

    /**
     * submitCardInfo
     * 提交填充的卡信息
     */
    private void submitCardInfo() {
        OmegaSDK.trackEvent("Brazil_fillin_creditInfo_add_ck");
        OmegaSDK.trackEvent("Brazil_fillin_creditInfo_add_ck");
        // Without a key this tap only restarts the key query; nothing is submitted until a later
        // tap finds publicKey set.
        if (TextUtil.isEmpty(publicKey)) {
            queryPublicKey2();
        } else {
            String name = nameEditText.getText();
            String number = cardEditText.getText();
            String cvc = safeCodeEditText.getText();
            // The date is reduced by stripSymbols; the split below expects the result to be
            // exactly four characters, month first.
            String date = CardFormatter.stripSymbols(dateEditText.getText());
            // 对CPF格式进行转换
            String cpf = cpfEditText.getText();
            // Dots and dashes are removed so only the CPF digits are counted; a non-empty CPF must
            // then have 11 characters, while an empty one is allowed.
            cpf = cpf.replace(".", "");
            cpf = cpf.replace("-", "");

            boolean isValid = true;

            if (!TextUtils.isEmpty(cpf)) {
                if (11 != cpf.length()) {
                    Toast.makeText(this,
                            R.string.one_payment_credit_card_error_cpf,
                            Toast.LENGTH_SHORT).show();
                    isValid = false;
                }
            }

            // With the Apollo toggle off, only the CPF length check guards submission; with it on,
            // CardValidator.validateCard also checks number, date, code and CPF, but only after
            // CPF has passed.
            boolean pre = Apollo.getToggle(VERIFICATION_TOGGLE) != null && Apollo.getToggle(VERIFICATION_TOGGLE).allow();

            if (pre && isValid) {
                // 在点击保存按钮时候进行验证
                isValid = CardValidator.validateCard(CreditCardActivity.this, number, date, cvc, cpf);
            }

            if (isValid) {
                String year = EMPTY, month = EMPTY;
                // For 0827 the month is 08 and the year is the one_payment_twenty string followed
                // by 27; any other length leaves both EMPTY.
                if (date.length() == 4) {
                    year = getString(R.string.one_payment_twenty)+ date.substring(2, 4);
                    month = date.substring(0, 2);
                }

                Card card = new Card();
                card.setCardHolderName(name);
                card.setCvc(cvc);
                card.setExpiryMonth(month);
                card.setExpiryYear(year);
                // The generation time is stamped at the moment the card is built for encryption.
                card.setGenerationTime(new Date());
                card.setNumber(number);

                // Card.serialize encrypts the fields with the public key into the token that sign
                // sends; any failure here is only logged, so the user sees no message and no
                // request is made.
                try {
                    // 用公钥加密卡信息
                    String token = card.serialize(publicKey);
                    // 进行用户信息的设置，并且发出请求消息
                    presenter.sign(param, token, cpfEditText.getText());
                } catch (EncrypterException e) {
                    Logger.easylog(TAG, e.toString());
                } catch (Exception e) {
                    Logger.easylog(TAG, e.toString());
                }
            }
        }
    }

    /**
     * 验证输入项是否合法
     *
     * @param editText
     */
    private void validateField(CreditCardEditText editText) {
        // Picks the rule by view id; each failed check shows one short toast and changes nothing
        // else.
        int id = editText.getId();
        final String s = editText.getText().toString().trim();

        if (id == R.id.et_card) {
            // check luhn
            if (!CardValidator.passesLuhnCheck(s)) {
                Toast.makeText(this, R.string.one_payment_credit_card_error_cardnumber,
                        Toast.LENGTH_SHORT).show();
            } else if (!CardValidator.isVisaOrMastercard(s)) {
                Toast.makeText(this, R.string.one_payment_toast_invalid_card_type,
                        Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.et_date) {
            String date = CardFormatter.stripSymbols(s);
            String year = EMPTY, month = EMPTY;
            // Same four-character split as submitCardInfo; a wrong length, a bad month or a past
            // expiry all show the same date error.
            if (date.length() == 4) {
                year = getString(R.string.one_payment_twenty) + date.substring(2, 4);
                month = date.substring(0, 2);

                if (!CardValidator.isValidMonth(month) || !CardValidator.isExpiryValid(year, month)) {
                    Toast.makeText(this, R.string.one_payment_credit_card_error_date,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.one_payment_credit_card_error_date, Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.et_safe_code) {
            // The security code rule depends on the card number, so spaces from the grouped
            // display are removed first.
            String number = cardEditText.getText().toString().replace(" ", "");
            if (!CardValidator.isValidSafeCode(number, s)) {
                Toast.makeText(this, R.string.one_payment_credit_card_error_safe_code,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.et_cpf) {
            String cpf = cpfEditText.getText();
            if (!TextUtils.isEmpty(cpf)) {
                // Here the CPF is checked as typed, so 14 characters are expected: 11 digits plus
                // the three separators that submitCardInfo strips before its 11-character check.
                if (14 != cpf.length()) {
                    Toast.makeText(this,
                            R.string.one_payment_credit_card_error_cpf,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shared by every field in editTexts; on each change it rescans all of them rather than just
     * the edited one.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Becomes false if any non-CPF field is empty, e.g. a blank name with every other
            // field filled keeps the button disabled.
            boolean isSetAble = true;

            // CPF可以为空，其余输入项都不能为空
            for (CreditCardEditText editText : editTexts) {
                if (null != editText) {
                    if (editText != cpfEditText) {
                        if (TextUtil.isEmpty(editText.getText().toString())) {
                            isSetAble = false;
                        }
                    }
                }
            }

            // set Appearance based on bool
            if (isSetAble) {
                // Enabled state and text color are switched together: black when enabled, white
                // when disabled.
                commitButton.setEnabled(true);
                commitButton.setTextColor(getResources().getColor(
                        R.color.one_payment_black));
            } else {
                commitButton.setEnabled(false);
                commitButton.setTextColor(getResources().getColor(
                        R.color.one_payment_white));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after the call; scrolling to y equal to the scroll view's own height
                // moves the form to its bottom.
                scrollView.scrollTo(0, scrollView.getHeight());
            }
        }, 300);
    }

    private View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The scanner is launched only after the CAMERA permission is granted; a denial does
            // nothing here.
            PermissionUtil.checkAndRequestPermissions(CreditCardActivity.this,
                    new PermissionCallback() {
                        @Override
                        public void isAllGranted(boolean isAllGranted, String[] permissions) {
                            if (isAllGranted) {
                                Intent scanIntent = new Intent(CreditCardActivity.this, CardIOActivity.class);
                                scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
                                scanIntent.putExtra("io.card.payment.useCardIOLogo", false);
                                scanIntent.putExtra("io.card.payment.hideLogo", true);
                                scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
                                // card.io returns without its confirmation screen and also reads
                                // the expiry; the result comes back to onActivityResult under
                                // REQUEST_CODE_SCAN_CARD.
                                scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
                                scanIntent.putExtra("io.card.payment.scanExpiry", true);

                                startActivityForResult(scanIntent, REQUEST_CODE_SCAN_CARD);

                            }
                        }
                    }, Manifest.permission.CAMERA, true);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1 and result code 1 carries an Adyen error number and
        // message, which are passed to the presenter to query the sign result.
        if (requestCode == 1 && resultCode == 1) {
            // 查询签约结果
            String adyenErrorNo = data.getStringExtra(ADYEN_ERROR_NO_EXTRA);
            String adyenErrorMsg = data.getStringExtra(ADYEN_ERROR_MSG_EXTRA);
            presenter.querySignResult(param, adyenErrorNo, adyenErrorMsg);
        }

        /*
         * 处理信用卡扫描结果
         */
        if (requestCode == REQUEST_CODE_SCAN_CARD && data != null &&
                data.hasExtra("io.card.payment.scanResult")) {
            // Only non-null scan results are copied into the form.
            CreditCard result = data.getParcelableExtra("io.card.payment.scanResult");
            if( result != null) {
                fillScannedCard(result);
            }
        }
    }

    /**
     * queryPublicKey 获取公钥
     */
    private void queryPublicKey2() {
        // The dialog is created once and reused; isAdded prevents showing it twice when the key is
        // requested again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
            progressDialog.setContent(getString(R.string.one_payment_waiting_pay), true);
            progressDialog.setIndeterminateDrawable(R.drawable.one_payment_common_loading_progress_bar);
        }
        if (!progressDialog.isAdded()) {
            progressDialog.show(getSupportFragmentManager(), "");
        }
        CreditCardModel didiPaymentModel = new CreditCardModel(this);
        // On errno 0 the callback stores publicKey for submitCardInfo; any other errno, or an
        // IOException, dismisses the dialog and shows the key error.
        didiPaymentModel.queryPublicKey(param, 150, new RpcService.Callback<PublicKeyInfo>() {
            @Override
            public void onSuccess(PublicKeyInfo publicKeyInfo) {
                onPublicKeyResult(publicKeyInfo);
            }

            @Override
            public void onFailure(IOException e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showToastError(getString(R.string.one_payment_public_key_error));
            }

            private void onPublicKeyResult(PublicKeyInfo response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response.errno == 0) {
                    publicKey = response.publicKey;
                } else {
                    showToastError(getString(R.string.one_payment_public_key_error));
                }
            }
        });
    }

    @Override
    public void showChargeTip() {

        // With CPF enabled, the charge tip dialog must be acknowledged before finishing; otherwise
        // the activity finishes at once.
        if (param.isCpfEnabled()) {
            View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_credit_card_charge, null);
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this)
                    .setContentView(view)
                    .setIcon(R.drawable.pay_dialog_icon_correct)
                    .setNeutralButtonDefault()
                    .setNeutralButton(R.string.one_payment_i_got_it, new AlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(AlertDialogFragment dialog, View view) {
                            dialog.dismiss();
                            finishWithResult();
                        }
                    });
            AlertDialogFragment alertDialog = builder.create();
            alertDialog.show(getSupportFragmentManager(), "tag");
        } else {
            finishWithResult();
        }

    }

    /**
     * Returns RESULT_OK with a Result of code 1 under the payResult extra, then closes the screen.
     */
    private void finishWithResult() {
        DidiCreditCardData.Result result = new DidiCreditCardData.Result();
        result.code = 1;
        Intent intent = new Intent();
        intent.putExtra("payResult", result);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showProgressDialog(String content, boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Any shown dialog is dismissed and the field replaced, so dismissProgressDialog and the
        // key callbacks act on the latest one.
        progressDialog = new ProgressDialogFragment();
        progressDialog.setContent(content, true);
        progressDialog.setIndeterminateDrawable(R.drawable.one_payment_common_loading_progress_bar);
        if (!progressDialog.isAdded()) {
            progressDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void showProgressDialog(boolean b) {
        //to do nothing.
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToastComplete(String message) {
        if (message == null) {
            return;
        }
        // Messages longer than 20 characters get the long display, and the other toast overloads
        // use the same cut-off, e.g. a 21-character message is long and a 20-character one short.
        boolean isLong = message.length() > 20;
        showToastComplete(message, isLong);
    }

    @Override
    public void showToastComplete(String message, boolean isLong) {
        if (message == null) {
            return;
        }
        if (isLong) {
            ToastHelper.showLongCompleteMessage(CreditCardActivity.this, message);
        } else {
            ToastHelper.showShortCompleted(CreditCardActivity.this, message);
        }
    }

    @Override
    public void showToastInfo(String message) {
        if (message == null) {
            return;
        }
        boolean isLong = message.length() > 20;
        showToastInfo(message, isLong);
    }

    @Override
    public void showToastInfo(String message, boolean isLong) {
        if (message == null) {
            return;
        }
        if (isLong) {
            ToastHelper.showLongInfo(CreditCardActivity.this, message);
        } else {
            ToastHelper.showShortInfo(CreditCardActivity.this, message);
        }
    }

    @Override
    public void showToastError(String message) {
        if (message == null) {
            return;
        }
        boolean isLong = message.length() > 20;
        showToastError(message, isLong);

    }

    @Override
    public void showToastError(String message, boolean isLong) {
        if (message == null) {
            return;
        }
        if (isLong) {
            ToastHelper.showLongError(CreditCardActivity.this, message);
        } else {
            ToastHelper.showShortError(CreditCardActivity.this, message);
        }
    }

    @Override
    @Deprecated
    public void showToast(String message) {
        // Empty or null messages are ignored; an earlier toast from this method is cancelled so
        // only the newest one shows.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        int duration = Toast.LENGTH_SHORT;
        if (message.length() > 20) {
            duration = Toast.LENGTH_LONG;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, duration);
        toast.show();
    }

    @Override
    public boolean inContentView() {
        return false;
    }

    @Override
    public void showDialog(String title, String message, String closeTip, String confirmTip, CommonDialog.ButtonType confirmButtonType, CommonDialog.CommonDialogListener callback) {

    }

    /*
     * 当数据为空的时候显示
     */
    @Override
    public void showEmptyView() {

    }

    /**
     * 显示正常的内容
     */
    @Override
    public void showContentView() {

    }


    private void fillScannedCard(CreditCard scanResult) {
        String cardNumber;

        // An empty scanned number leaves the field untouched; otherwise CardFormatter shows it
        // grouped.
        if (!TextUtils.isEmpty(scanResult.cardNumber)) {
            cardNumber = scanResult.cardNumber;
            cardEditText.setText(CardFormatter.groupCardNumber(cardNumber));
        }

        // The expiry field is only written when card.io reports the scanned expiry as valid.
        if (scanResult.isExpiryValid()) {
            String expire = String.format("", scanResult.expiryMonth, scanResult.expiryYear);

            dateEditText.setText(CardFormatter.formatExpiryDate(expire));
        }
    }

    private void updateScanButton() {
        // Hides the scan action on devices where card.io says it can't read cards with the camera;
        // called from onResume.
        if (!CardIOActivity.canReadCardWithCamera()) {
            cardEditText.hideCallToAction();
        }
    }
}
