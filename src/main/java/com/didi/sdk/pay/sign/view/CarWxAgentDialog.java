/*
 * Builds a dialog for signing a payment agreement. The constructor inflates the layout and wires
 * the buttons right away, so setDialog can fill the title, subtitle, button texts and item rows
 * before show(), and onCreate later attaches that prebuilt view. Tapping the agreement row opens
 * an agreement page chosen by the channel passed to the constructor. Cancel and confirm both
 * dismiss the dialog and then notify the optional ImgDialogListener. Every item row gets the same
 * icon, whatever the channel.
 */
package com.didi.sdk.pay.sign.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.pay.sign.util.SignHelper;
import com.didi.sdk.sidebar.view.CarImageTextItemView;
import com.didi.sdk.view.BaseDialog;

public class CarWxAgentDialog extends BaseDialog {

    /**
     * Channel codes compared with the constructor's channel in the agreement-row click handler;
     * any other channel value makes that row do nothing when tapped.
     */
    public int CHANNEL_WECHAT = 133;
    public int CHANNEL_ALIPAY = 134;

    private LinearLayout commonArea;
    private View contentView;
    private Button cancelButton;
    private Button confirmButton;

    private TextView titleView;
    private TextView subTitleView;
    private LinearLayout agreeLayout;
    private int channel;

    private ImgDialogListener listener;

    /**
     * Dismisses and then reports onDismiss; this class never attaches it to a view, so it fires
     * only if a caller sets it on one.
     */
    public View.OnClickListener disListener = new View.OnClickListener() {
        public void onClick(View view) {
            CarWxAgentDialog.this.dismiss();
            if (CarWxAgentDialog.this.listener != null) {
                CarWxAgentDialog.this.listener.onDismiss();
            }
        }
    };
    /**
     * The dialog is dismissed before the callback runs, so the listener always sees it already
     * closed.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        public void onClick(View view) {
            CarWxAgentDialog.this.dismiss();
            if (CarWxAgentDialog.this.listener != null) {
                CarWxAgentDialog.this.listener.onCancel();
            }
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        public void onClick(View view) {
            CarWxAgentDialog.this.dismiss();
            if (CarWxAgentDialog.this.listener != null) {
                CarWxAgentDialog.this.listener.onConfirm();
            }
        }
    };


    /**
     * initView runs here rather than in onCreate, so every view exists as soon as construction
     * ends and setDialog may be called before show().
     */
    public CarWxAgentDialog(Context context, int channel) {
        super(context, R.style.CommonDialog);
        this.channel = channel;
        this.initView(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the view inflated in the constructor, so the texts and rows already applied by
        // setDialog are kept.
        setContentView(contentView);
    }

    private void initView(final Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.wxagent_dialog, null);
        this.cancelButton = (Button)contentView.findViewById(R.id.cancel);
        this.confirmButton = (Button)contentView.findViewById(R.id.confirm);
        titleView = (TextView)contentView.findViewById(R.id.dialog_img_title);
        subTitleView = (TextView)contentView.findViewById(R.id.dialog_img_sub_title);

        agreeLayout = (LinearLayout)contentView.findViewById(R.id.wxagent_agree_layout);

        agreeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The context is cast to Activity only when the row is tapped, so a dialog built
                // with a non-Activity context fails with ClassCastException at that point.
                if(CarWxAgentDialog.this.channel == CarWxAgentDialog.this.CHANNEL_ALIPAY) {
                    SignHelper.redirectToAlipayAgentAgreement((Activity)context);
                }else  if(CarWxAgentDialog.this.channel == CarWxAgentDialog.this.CHANNEL_WECHAT){
                    SignHelper.redirectToWxagentAgreement((Activity)context);
                }
            }
        });
        // 公共区域
        this.commonArea = (LinearLayout) contentView.findViewById(R.id.car_image_dialog_common_area);
        this.cancelButton.setOnClickListener(this.cancelListener);
        this.confirmButton.setOnClickListener(this.confirmListener);
    }


    /**
     * 设置对话框内容
     *
     * @param title
     * @param cancelText
     * @param confirmText
     * @param subTitle
     * @param items       以&分隔的条目
     */
    public void setDialog(String title, String subTitle, String cancelText, String confirmText, String items) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
        this.cancelButton.setText(cancelText);
        this.confirmButton.setText(confirmText);
        addItems(items);
    }

    private void addItems(String items) {
        // Items are split on '&': "A&B" gives two rows. String.split drops trailing empty parts,
        // so "A&B&" also gives two rows, while "" gives one row with an empty label, and null
        // throws NullPointerException.
        String[] allitem = items.split("&");
        for (String item : allitem) {
            CarImageTextItemView itemView = new CarImageTextItemView(getContext());
            itemView.fillData(R.drawable.message_icon_weixinpay, item);
            // Rows are appended and never cleared, so a second setDialog call adds its items after
            // the first set.
            commonArea.addView(itemView);
        }
    }

    /**
     * May be null; each click handler checks for null before calling it.
     */
    public void setListener(ImgDialogListener listener) {
        this.listener = listener;
    }


    public static interface ImgDialogListener {
        public void onCancel();

        public void onConfirm();

        public void onDismiss();
    }
}
