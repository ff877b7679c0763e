/*
 * Has no screen of its own: onCreate acts on the launching intent and then always finishes. It
 * cancels the notification whose id came as an extra, then starts the named package's launcher
 * intent or hands the intent's data to InstallActivity as an APK to view.
 */
package com.velneno.packageinstalles.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velneno.packageinstalles.InstallActivity;

/**
 * Opened from the install-result notification: it takes the notification away, then launches the
 * installed app ("enableRunApp") or opens the file again in the install dialog (reinstall).
 */
public class LaunchAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no notificationId extra this cancels id 0.
        getSystemService(NotificationManager.class).cancel(intent.getIntExtra("notificationId", 0));
        if (intent.getBooleanExtra("enableRunApp", false)) {
            String packageName = intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME);
            // launch is null when the extra is missing or the package has no launcher activity;
            // the toast then shows the name, or "null".
            Intent launch = packageName == null ? null : getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                // NEW_TASK is added because the target app starts in its own task from an activity
                // that finishes at once.
                startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                Toast.makeText(this, "无法启动 " + packageName, Toast.LENGTH_SHORT).show();
            }
        } else if (intent.getData() != null) {
            // The read grant passes this activity's access to the data URI on to InstallActivity.
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(intent.getData(), "application/vnd.android.package-archive")
                    .setClass(this, InstallActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
        // Reached on every path, including an intent with neither extra nor data, so this activity
        // never stays on screen.
        finish();
    }
}
