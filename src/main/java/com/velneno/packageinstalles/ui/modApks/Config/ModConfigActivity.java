/*
 * Shows five checkboxes for the package named in the intent, each filled from that package's entry
 * in ModConfig.config (all unchecked when it has no entry). Each toggle goes through
 * ModConfig.update, which changes the in-memory config and rewrites the file. The app bar action
 * runs one more update and closes the screen.
 */
package com.velneno.packageinstalles.ui.modApks.Config;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velneno.packageinstalles.R;

import app.service.root.ResultHandler;
import appbar.AppBarActivity;
import kotlin.Unit;

/**
 * The module's options for one app (extra "packageName"): each switch is saved at once; the app
 * bar's action takes the app off the module's list.
 */
public class ModConfigActivity extends AppBarActivity {

    public String currentApp() {
        // Read from the intent each time; null when the extra is missing.
        return getIntent().getStringExtra("packageName");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.mod_config_activity, null, false);
        setContentView(root);
        String app = currentApp();
        if (appBar != null) {
            appBar.setTitle(app);
            appBar.setDisplayHomeAsUpEnabled(true);
            appBar.setActionText("移除");
            appBar.setActionEnabled(true);
        }
        // A package without an entry gets every box unchecked.
        JsonConfig.PackageConfig config = ModConfig.config.getAppLists().get(app);
        // The last argument picks the setter in bind's switch: 0 white, 1 black, 2 net, 3 acc, 4
        // TTT.
        bind(root.findViewById(R.id.white_app), config != null && config.isWhiteApp(), 0);
        bind(root.findViewById(R.id.black_app), config != null && config.isBlackApp(), 1);
        bind(root.findViewById(R.id.net_app), config != null && config.isNetApp(), 2);
        bind(root.findViewById(R.id.acc_app), config != null && config.isAccLApp(), 3);
        bind(root.findViewById(R.id.ttt_app), config != null && config.isTTTApp(), 4);
    }

    private void bind(CheckBox box, boolean checked, int option) {
        // The box is checked before its listener is set, so filling it in does not trigger a save.
        box.setChecked(checked);
        // Every toggle rewrites the whole file through ModConfig.update.
        box.setOnCheckedChangeListener((button, isChecked) -> ModConfig.INSTANCE.update(json -> {
            JsonConfig.PackageConfig config = json.getAppLists().get(currentApp());
            // The package's entry is created on the first toggle, so opening the screen alone adds
            // nothing.
            if (config == null) {
                config = new JsonConfig.PackageConfig();
                json.getAppLists().put(currentApp(), config);
            }
            switch (option) {
                case 0: config.setWhiteApp(isChecked); break;
                case 1: config.setBlackApp(isChecked); break;
                case 2: config.setNetApp(isChecked); break;
                case 3: config.setAccLApp(isChecked); break;
                // default handles option 4 and any other number.
                default: config.setTTTApp(isChecked); break;
            }
            return Unit.INSTANCE;
        }));
    }

    @Override
    protected void onAppBarAction() {
        // update saves the file before finish closes the screen.
        ModConfig.INSTANCE.update(new ResultHandler(2, this));
        finish();
    }
}
