/*
 * Shows the shake menu as a full-screen translucent dialog fragment and runs the action for the
 * row that is tapped. The rows come from ShakeDataCreater. A static isShowing flag, shared by all
 * instances, keeps a second dialog from being shown while one is up. show sets the flag before
 * showing, and every dismiss, cancel and close path clears it. Each row view carries its item id
 * as a tag, and the click handler reads that tag back to choose between the feedback dialog, the
 * help web page and the alarm screen.
 */
package com.didi.sdk.shake;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.omega.sdk.feedback.shake.ShakeSdk;

import java.util.List;

public class ShakeFragmentDialog extends DialogFragment {
    /**
     * Process-wide, not per dialog. It is true from a successful show call until the dialog is
     * dismissed, cancelled or closed, and it is reset at once if showing throws.
     */
    private static boolean isShowing = false;

    public static void show(FragmentManager fm){
        // A repeated shake while the menu is open returns here without creating another fragment.
        if(isShowing){
            return;
        }
        isShowing = true;
        try{
            ShakeFragmentDialog dialog = new ShakeFragmentDialog();
            // An empty tag is used. If show throws, for example once the activity has saved its
            // state, the catch resets the flag so a later shake can try again.
            dialog.show(fm,"");
        }catch (Exception e){
            isShowing = false;
            e.printStackTrace();
        };
    }

    private ListView listView = null;
    private BaseAdapter adapter = null;
    private View closeButton=null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent no-title theme lets the inflated layout cover the window while what lies
        // behind it stays visible.
        setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shake_fragment_dlg,null);
        closeButton = view.findViewById(R.id.shake_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowing = false;
                ShakeFragmentDialog.this.dismiss();
            }
        });
        listView = (ListView) view.findViewById(R.id.shake_list);
        setupList();
        return view;
    }

    /**
     * 创建列表数据源
     */
    private void setupList() {
        // Items are read once each time the view is created, and the adapter closes over this
        // list. A toggle change only shows up the next time the dialog is built.
        final List<ShakeDataCreater.ShakeItem> items = ShakeDataCreater.getShakeData(getContext());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items!=null?items.size():0;
            }

            @Override
            public Object getItem(int position) {
                // A position past the end yields null. getView then leaves that row unbound.
                return items!=null&&position<items.size()?items.get(position):null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView==null){
                    // Rows are reused through convertView, so text, icon, colour and tag are all
                    // set again on every bind. Only the alarm row is drawn in red; all others are
                    // dark grey.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.shake_item,null);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.item_title);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.item_icon);

                Object obj = getItem(position);
                if(obj instanceof ShakeDataCreater.ShakeItem){
                    ShakeDataCreater.ShakeItem item = (ShakeDataCreater.ShakeItem) obj;
                    textView.setText(item.name);
                    imageView.setImageResource(item.iconResId);
                    if(item.id==ShakeDataCreater.ONEALARM_ITEM){
                        textView.setTextColor(0xffff0000);
                    }else {
                        textView.setTextColor(0xff333333);
                    }
                    // onItemClick reads this id tag rather than the position, because the feedback
                    // row may be missing, which shifts the other rows up by one.
                    convertView.setTag(item.id);
                }
                return convertView;
            }
        };
        if(listView!=null){
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first also clears isShowing before the chosen action starts.
                ShakeFragmentDialog.this.dismiss();
                Object obj = view.getTag();
                if(obj instanceof Integer){
                    int tag = (int) obj;
                    switch (tag){
                        case ShakeDataCreater.FEEDBACK_ITEM:
                            ShakeSdk.showdialog();
                            break;
                        case ShakeDataCreater.ONLINE_HELP:
                            openHelpPage(getContext());
                            break;
                        case ShakeDataCreater.ONEALARM_ITEM:
                            // An implicit action limited to this app's own package, so only a
                            // component of this app that declares the action can receive it.
                            // startActivity throws if no such component exists.
                            Intent intent = new Intent("com.didi.sdk.onealarm");
                            intent.setPackage(getContext().getPackageName());
                            startActivity(intent);
                            break;
                    }
                }
            }
        });;
    }

    /**
     * Opens the help service page in WebActivity. The URL and title go in a WebViewModel extra,
     * and extra query parameters carry the stored token and pid.
     */
    private void openHelpPage(Context context) {
        WebViewModel webViewModel = new WebViewModel();
        String url = SetupH5Provider.getHelpService();
        webViewModel.url = url;
        webViewModel.title = context.getResources().getString(R.string.setting_service_title);
        // 拼接daijia token和pid
        String daijiaToken = LoginFacade.getKDToken();
        // A missing token or pid becomes an empty string. At minimum, customparams is
        // source=app_ckck_home&daijia_token=&daijia_pid=, and the text null never appears in it.
        if(TextUtil.isEmpty(daijiaToken)){
            daijiaToken = "";
        }

        String daijiaPid = LoginFacade.getKDPid();
        if(TextUtil.isEmpty(daijiaPid)){
            daijiaPid = "";
        }
        webViewModel.customparams = "source=" + "app_ckck_home" + "&daijia_token=" + daijiaToken + "&daijia_pid=" + daijiaPid;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_view_model", webViewModel);
        context.startActivity(intent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowing = false;
    }

    /**
     * dismiss, onDismiss and onCancel each clear the flag. Whichever way the dialog ends (close
     * button, row tap or back key), the next show call gets through.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing = false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        isShowing = false;
    }
}
