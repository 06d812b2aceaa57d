/*
 * Shows a screen listing the plugin modules known to DownloadManager and the plugins currently
 * loaded by PluginManager. onCreate fills a LinearLayout with one row per Module and records each
 * module's package name, mapping "easypatch" to the host package plus ".easypatch". It then adds
 * rows only for loaded plugins whose package is not in that set, so a plugin that is also a known
 * module appears once. Module rows store the enable state through DownloadUtil and delete the
 * module after a confirm dialog. Plugin-only rows show a fixed enable state and only delete the
 * plugin file. onButtonClick copies the displayed ID to the clipboard.
 */
package com.didi.virtualapk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.core.R;
import com.didi.virtualapk.download.DownloadManager;
import com.didi.virtualapk.download.Module;
import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AboutActivity extends Activity {
    /**
     * Assigned in onCreate before any row is built; createModuleView reads it to fill in the load
     * status, so it must be set before the module loop runs.
     */
    PluginManager pluginManager;

    public AboutActivity() {
        // Boolean.FALSE unboxes to false, so this body never runs; it only makes the class refer
        // to Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor();
        setContentView(R.layout.activity_about_virtualapk);

        // Rows are appended to this container in build order: all module rows first, then
        // plugin-only rows.
        ViewGroup list = (LinearLayout) findViewById(R.id.holder);
        ((TextView) findViewById(R.id.imei)).setText(IDUtil.getUUID(this));

        pluginManager = PluginManager.getInstance(this);

        List<Module> modules = DownloadManager.getInstance(this).getModules();
        // Holds the package names already shown as module rows, so the second loop can skip
        // plugins that a module row already covers.
        Set<String> handled = new HashSet<>();

        for (Module module : modules) {
            list.addView(createModuleView(list, module));
            String curPack = module.packageName;
            // The module name "easypatch" is stored as a bare name but loaded under the host's
            // package, so with host "com.example.app" it becomes "com.example.app.easypatch"
            // before the match against loaded plugins.
            if (curPack.equals("easypatch")) {
                curPack = getPackageName() + ".easypatch";
            }
            handled.add(curPack);
        }

        // A loaded plugin whose package was never added to handled gets a row built from the
        // plugin alone, with no Module data.
        for (LoadedPlugin plugin : pluginManager.getAllLoadedPlugins()) {
            if (!handled.contains(plugin.getPackageName())) {
                list.addView(createLoadedPluginView(list, plugin));
            }
        }
    }

    private void applyStatusBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        // Translucent flags must be cleared and system bar background drawing enabled, or the
        // color set below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Builds one row from a Module. Version fields come from the module, the download text from
     * isDownloaded(), and the load text from a PluginManager lookup under the same "easypatch"
     * mapping as onCreate.
     */
    private View createModuleView(ViewGroup parent, final Module module) {
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.about_item_virtualapk,
                parent, false);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView version = (TextView) view.findViewById(R.id.version);
        TextView appVersion = (TextView) view.findViewById(R.id.app_version);
        TextView downloadInfo = (TextView) view.findViewById(R.id.download_info);
        TextView loadInfo = (TextView) view.findViewById(R.id.load_info);
        CheckBox cbEnableModule = (CheckBox) view.findViewById(R.id.enable_module);

        // Unset modules read as enabled. The state is set before the listener is attached, so this
        // call does not write it back.
        cbEnableModule.setChecked(DownloadUtil.isModuleEnabled(module, this));

        cbEnableModule.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stored under the module file's name, and read again by
                // DownloadUtil.isModuleEnabled when this row is next built.
                DownloadUtil.setModuleState(module, isChecked, AboutActivity.this);
            }
        });

        final CheckBox deleteModule = (CheckBox) view.findViewById(R.id.delete_module);

        // Starts unchecked before the listener is attached, so no dialog opens while the row is
        // built.
        deleteModule.setChecked(false);


        deleteModule.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only checking the box opens the dialog; unchecking it, including the reset done
                // by "no", does nothing.
                if( isChecked ){
                    AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                    builder.setMessage(R.string.delete_tips);
                    // Title reads "Really delete?".
                    builder.setTitle("真的要删除吗?");
                    builder.setNegativeButton("yes", new DialogInterface.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deletes the module file if present, then has DownloadManager drop
                            // the module. The row stays on screen with its label changed to
                            // "deleted".
                            deleteModule.setText("已删除");
                            if( module.modulePath.exists() ){
                                module.modulePath.delete();
                            }
                            DownloadManager.getInstance(AboutActivity.this).deleteModule(module);
                        }
                    });
                    builder.setPositiveButton("no", new DialogInterface.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Unchecks the box so the row can be deleted later; this fires the
                            // listener again with false, which is ignored.
                            deleteModule.setChecked(false);
                        }
                    });
                    builder.show();
                }
            }
        });

        name.setText(module.moduleCode);
        version.setText(module.version);
        appVersion.setText(module.appVersion);
        // Shows "downloaded" or "not downloaded".
        downloadInfo.setText(module.isDownloaded() ? "已下载" : "未下载");
        String pack = module.packageName;
        if (pack.equals("easypatch")) {
            pack = getPackageName() + ".easypatch";
        }
        // Shows "loaded" when PluginManager has a plugin under the mapped package, otherwise "not
        // loaded".
        loadInfo.setText(pluginManager.getLoadedPlugin(pack) != null ? "已加载" : "未加载");

        return view;
    }

    /**
     * Builds a row for a loaded plugin that has no Module. Its name, download text and load text
     * come from the plugin's file location and fixed strings.
     */
    private View createLoadedPluginView(ViewGroup parent, final LoadedPlugin plugin) {
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.about_item_virtualapk,
                parent, false);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView version = (TextView) view.findViewById(R.id.version);
        TextView appVersion = (TextView) view.findViewById(R.id.app_version);
        TextView downloadInfo = (TextView) view.findViewById(R.id.download_info);
        TextView loadInfo = (TextView) view.findViewById(R.id.load_info);
        CheckBox cbEnableModule = (CheckBox) view.findViewById(R.id.enable_module);

        // No stored enable state exists for such a plugin, so the box is shown checked and cannot
        // be changed.
        cbEnableModule.setChecked(true);
        cbEnableModule.setEnabled(false);


        final CheckBox deleteModule = (CheckBox) view.findViewById(R.id.delete_module);

        deleteModule.setChecked(false);


        deleteModule.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if( isChecked ){
                    AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                    builder.setMessage(R.string.delete_tips);
                    builder.setTitle("真的要删除吗?");
                    builder.setNegativeButton("yes", new DialogInterface.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteModule.setText("已删除");
                            // Only the file at the plugin's location is removed. No
                            // DownloadManager call follows, since there is no Module for this row,
                            // and the row label changes to "deleted".
                            if( new File(plugin.getLocation()).exists() ){
                                new File(plugin.getLocation()).delete();
                            }
                        }
                    });
                    builder.setPositiveButton("no", new DialogInterface.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteModule.setChecked(false);
                        }
                    });
                    builder.show();
                }
            }
        });

        // The plugin file's name stands in for a module code, for example "demo.apk" for a plugin
        // at "/data/plugins/demo.apk".
        name.setText(new File(plugin.getLocation()).getName());
        version.setText("null");
        appVersion.setText("null");
        // Reads "local plugin, no download needed"; the load status is fixed to "loaded" because
        // only loaded plugins reach this method.
        downloadInfo.setText("本地插件无需下载");
        loadInfo.setText("已加载");

        return view;
    }

    /**
     * Handles clicks routed to this method; only the copy_imei view acts, copying the ID that
     * onCreate put in the imei TextView.
     */
    public void onButtonClick(View view) {
        if (view.getId() == R.id.copy_imei) {
            TextView content = (TextView) findViewById(R.id.imei);
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            clip.setPrimaryClip(ClipData.newPlainText("imei", content.getText()));
        }
    }
}
