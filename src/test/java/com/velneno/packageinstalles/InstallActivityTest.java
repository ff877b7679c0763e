/*
 * Drives InstallActivity under Robolectric with view intents for the sample files and checks what
 * its dialog shows and does. open builds and sets up the activity, then waits for the title to be
 * filled, because the details arrive after setup; text reads any TextView by id. file, open and
 * text are static so that InstallOptionsTest can reuse them. The other tests cover copying the
 * package name, the install service's reply, refusal of session confirm requests, the caller's
 * label in the trust checkbox, and InstallViewModel.parseUri on a broken file.
 */
package com.velneno.packageinstalles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.dialog.install.InstallViewModel;
import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;
import device.Device;

@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {

    @Before
    public void device() {
        Device.prepare(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns an absolute file URI for a test package in target/test-apks.
     */
    static Uri file(String name) {
        return Uri.fromFile(new File("target/test-apks/" + name).getAbsoluteFile());
    }

    static InstallActivity open(String apk) {
        // A single APK is opened with the package-archive MIME type.
        return open(new Intent(Intent.ACTION_VIEW).setDataAndType(file(apk), "application/vnd.android.package-archive"));
    }

    /** Starts the install dialog with the intent and waits until it shows a title. */
    static InstallActivity open(Intent intent) {
        InstallActivity activity = Robolectric.buildActivity(InstallActivity.class, intent).setup().get();
        // A non-empty title shows that loading has finished; without this wait the checks could
        // read views that are still empty.
        Device.waitFor(() -> ((TextView) activity.findViewById(android.R.id.title)).length() > 0);
        return activity;
    }

    static String text(InstallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDialogShowsTheDetailsOfTheApk() {
        InstallActivity activity = open("sample.apk");
        assertEquals("Sample App", text(activity, android.R.id.title));
        assertEquals("包名: com.example.sample", text(activity, android.R.id.text1));
        assertEquals("版本: 1.2.3 (7)", text(activity, android.R.id.text2));
        // trim() drops whitespace around the SDK line before the comparison.
        assertEquals("SDK: 最低 21 目标 30", text(activity, R.id.text7).trim());
        // Only the end is checked, because the shown path is absolute.
        assertTrue(text(activity, R.id.text6).endsWith("target/test-apks/sample.apk"));
    }

    @Test
    public void anInstalledPackageShowsItsVersionBesideTheNewOne() {
        InstallActivity activity = open("update.apk");
        String installed = text(activity, R.id.text3);
        // update.apk belongs to a package already on the prepared device, so text3 must start with
        // its installed version, 2.6.10-beta with version code 349.
        assertTrue(installed, installed.startsWith("已安装: ⇧ 2.6.10-beta(349)"));
    }

    @Test
    public void tappingThePackageCopiesIt() {
        InstallActivity activity = open("sample.apk");
        activity.findViewById(android.R.id.text1).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("com.example.sample", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制: com.example.sample", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServicesReplyClosesADialogStartedForAResult() throws Exception {
        InstallActivity activity = open("sample.apk");
        // Even when built by Robolectric, the activity counts itself as started for a result.
        assertTrue(activity.startedForResult);
        Message reply = Message.obtain();
        reply.what = 2;
        // The handler is private and is read by reflection; a reply with what = 2 is sent through
        // a Messenger, the way the service would send it.
        new Messenger((Handler) ReflectionHelpers.getField(activity, "messageHandler")).send(reply);
        // Messages on the main looper are handled only once it is idled, so the result code is
        // read after this.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSessionConfirmRequestIsRefusedAndGoesNoFurther() {
        Intent intent = new Intent("android.content.pm.action.CONFIRM_INSTALL").setDataAndType(file("sample.apk"), "application/vnd.android.package-archive");
        // Set up without open(), because this path never fills a title to wait for.
        InstallActivity activity = Robolectric.buildActivity(InstallActivity.class, intent).setup().get();
        assertEquals("不支持Session安装", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // No title view exists, so the dialog was never laid out.
        assertNull(activity.findViewById(android.R.id.title));
    }

    @Test
    public void aCallerWithAStyledLabelIsNamedInTheTrustBox() {
        SpannableString label = new SpannableString("Files");
        label.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5, 0);
        // The caller referrer is taken from the installed packages and reinstalled with a bold
        // label; the checkbox must show the label as plain text, "Files".
        android.content.pm.PackageInfo caller = RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0)
                .stream().filter(p -> p.packageName.equals("referrer")).findFirst().get();
        caller.applicationInfo.nonLocalizedLabel = label;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(caller);
        assertEquals("以后允许 Files 直接安装", text(open("sample.apk"), R.id.confirm_checkbox));
    }

    @Test
    public void aFileThatIsNoApkIsNotReadAsTheApkBeforeIt() {
        InstallViewModel viewModel = new InstallViewModel();
        String type = "application/vnd.android.package-archive";
        assertEquals("com.example.sample", viewModel.parseUri(new UriInfo(file("sample.apk")), type).getAppPN());
        // Parsing broken.apk on the same view model must not return the package of the sample.apk
        // parsed just before.
        assertNotEquals("com.example.sample", viewModel.parseUri(new UriInfo(file("broken.apk")), type).getAppPN());
    }
}
