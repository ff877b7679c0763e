package launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a device would and prints what it shows. Arguments (system property
 * launch.args): --action A, --data PATH_OR_URI, --stream PATH (EXTRA_STREAM, repeated for SEND_MULTIPLE), --type MIME, --component CLASS, --es K V,
 * --ez K true|false, --ei K N; the user's part: --set KEY=VALUE (a setting), --tap ID|WORD (a tap,
 * after the start, on the shown view with that id name, the app's or Android's, or else showing that
 * word; a view that takes no taps passes it to its nearest clickable parent; the dialog then open,
 * else the screen, is printed, and a start of another app's screen), --hold ID|WORD (a long-press,
 * found as --tap finds its view), --pref KEY (a
 * tap on the settings entry, which the list scrolls to), --pref KEY=VALUE (the value chosen in that
 * entry: a switch, a menu or a list), --input TEXT (typed into the open
 * dialog's field, or else the screen's shown field); the device's part: --shizuku UID true|false (its Shizuku server runs, as that uid, and has
 * or has not granted the app), --main CLASS ARGS... (calls the class's main with the rest of the
 * arguments, as app_process starts it, instead of a screen). With no intent it starts the launcher
 * activity. When the app ends its process, a line says so.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** The screen shown last. */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> shown;

    @Test
    public void run() {
        Application application = RuntimeEnvironment.getApplication();
        device.Device.prepare(application);
        System.out.println("== started " + application.getClass().getName());
        // The hook prints only if the process exits before run() returns; both return paths remove
        // it, so a normal end prints nothing.
        Thread ended = new Thread(() -> System.out.println("== the app ended its process"));
        Runtime.getRuntime().addShutdownHook(ended);
        String args = System.getProperty("launch.args", "").trim();
        java.util.List<String[]> taps = new java.util.ArrayList<>();
        StringBuilder rest = new StringBuilder();
        // An empty property gives no words; splitting "" would give one empty word.
        String[] words = args.isEmpty() ? new String[0] : args.split("\\s+");
        for (int i = 0; i < words.length; i++) {
            // These are replayed in order after the screen starts, and every word that no branch
            // takes goes to the intent. Each flag here takes exactly the next word, so a value
            // cannot hold spaces, and a flag with no value throws ArrayIndexOutOfBoundsException.
            if (words[i].equals("--tap") || words[i].equals("--hold") || words[i].equals("--pref") || words[i].equals("--input")) {
                taps.add(new String[]{words[i], words[++i]});
            } else if (words[i].equals("--shizuku")) {
                // This acts at once, before the screen starts, so the app's first check already
                // finds the server.
                device.Device.startShizuku(application, Integer.parseInt(words[++i]), Boolean.parseBoolean(words[++i]));
            } else if (words[i].equals("--main")) {
                try {
                    // This ends the run with no screen; main gets every word after the class name,
                    // later flags included.
                    Class.forName(words[i + 1]).getMethod("main", String[].class)
                            .invoke(null, (Object) java.util.Arrays.copyOfRange(words, i + 2, words.length));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                Runtime.getRuntime().removeShutdownHook(ended);
                return;
            } else if (words[i].equals("--set")) {
                // The word is split at the first '=' only, so a value may hold '='; a word with no
                // '=' throws here.
                String[] setting = words[++i].split("=", 2);
                android.content.SharedPreferences.Editor editor = app.support.AppUtils.prefs.edit();
                // Only exactly "true" or "false" is stored as a boolean; anything else, numbers
                // included, is stored as a string.
                if (setting[1].equals("true") || setting[1].equals("false")) {
                    editor.putBoolean(setting[0], Boolean.parseBoolean(setting[1]));
                } else {
                    editor.putString(setting[0], setting[1]);
                }
                // The setting is written synchronously, so the app reads it when its screen
                // starts.
                editor.commit();
            } else {
                rest.append(words[i]).append(' ');
            }
        }
        Intent intent = intent(rest.toString().trim());
        Activity activity = start(application, intent);
        for (String[] tap : taps) {
            if (tap[0].equals("--pref")) {
                preference(activity, tap[1]);
            } else if (tap[0].equals("--input")) {
                // This fills the first shown EditText of the open dialog, else of the screen, by
                // setText alone, with no key events.
                View field = find(root(activity), view -> view instanceof android.widget.EditText);
                System.out.println("== input " + tap[1] + (field == null ? " (no field on screen)" : ""));
                if (field != null) {
                    ((TextView) field).setText(tap[1]);
                    shows(activity);
                }
            } else {
                tap(activity, tap[1], tap[0].equals("--hold"));
            }
            // a screen that the tap recreates is the one that takes the later taps
            activity = shown == null ? null : shown.get();
            // a screen of the app that the tap starts is shown next, and takes the later taps;
            // a start of another app's screen is printed
            for (Intent next; (next = Shadows.shadowOf(application).getNextStartedActivity()) != null; ) {
                // Only an intent naming a component of this app is started; an implicit one is
                // printed, even if the app could answer it.
                if (next.getComponent() != null && application.getPackageName().equals(next.getComponent().getPackageName())) {
                    // The loop drains every started intent, so the last screen of the app that was
                    // started takes the later taps.
                    activity = start(application, next);
                    continue;
                }
                System.out.println("== starts " + next.getAction() + " " + Uri.decode(next.toUri(0)));
                // A chooser-style intent carries the one it offers in EXTRA_INTENT.
                Intent offered = next.getParcelableExtra(Intent.EXTRA_INTENT);
                if (offered != null) {
                    System.out.println("  offers " + offered.getAction() + " " + Uri.decode(offered.toUri(0)));
                }
            }
        }
        // A last idle lets toasts and notifications posted late be listed.
        idle();
        System.out.println("== toasts");
        for (Toast toast : Shadows.shadowOf(application).getShownToasts()) {
            // The text is read by reflection from the shadow's field named text.
            System.out.println("  " + org.robolectric.util.ReflectionHelpers.getField(Shadows.shadowOf(toast), "text"));
        }
        System.out.println("== notifications");
        NotificationManager manager = application.getSystemService(NotificationManager.class);
        for (Notification notification : Shadows.shadowOf(manager).getAllNotifications()) {
            Bundle extras = notification.extras;
            System.out.println("  " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        Runtime.getRuntime().removeShutdownHook(ended);
    }

    /**
     * Builds the intent from the words that run() left. No words give the launcher intent, limited
     * to this package; an unknown word throws.
     */
    private static Intent intent(String args) {
        Intent intent = new Intent();
        if (args.isEmpty()) {
            return intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        String[] words = args.split("\\s+");
        Uri data = null;
        String type = null;
        ArrayList<Uri> streams = new ArrayList<>();
        for (int i = 0; i < words.length; i++) {
            switch (words[i]) {
                case "--action": intent.setAction(words[++i]); break;
                // A value containing ':' is parsed as a URI and anything else as a file path made
                // absolute, so a relative path with ':' is also taken as a URI.
                case "--data": data = words[++i].contains(":") ? Uri.parse(words[i]) : Uri.fromFile(new File(words[i]).getAbsoluteFile()); break;
                case "--stream": streams.add(Uri.fromFile(new File(words[++i]).getAbsoluteFile())); break;
                case "--type": type = words[++i]; break;
                case "--component": intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), words[++i])); break;
                // Arguments are evaluated left to right, so the first word is the key and the
                // second the value.
                case "--es": intent.putExtra(words[++i], words[++i]); break;
                case "--ez": intent.putExtra(words[++i], Boolean.parseBoolean(words[++i])); break;
                case "--ei": intent.putExtra(words[++i], Integer.parseInt(words[++i])); break;
                default: throw new IllegalArgumentException("unknown argument " + words[i]);
            }
        }
        // This is one call because setData and setType each clear the other; both may be null.
        intent.setDataAndType(data, type);
        // SEND_MULTIPLE gets the whole list, even an empty one; any other action gets only the
        // first --stream and drops the rest.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        } else if (!streams.isEmpty()) {
            intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
        }
        return intent;
    }

    /**
     * Taps (or long-presses) the shown view with the id name, the app's or Android's, or else the
     * one showing the word, in the open dialog or else in the activity; as on a device, a view that
     * takes no taps passes them to its nearest parent that does.
     */
    private static void tap(Activity activity, String name, boolean hold) {
        View root = root(activity);
        View view = null;
        for (String owner : new String[]{activity.getPackageName(), "android"}) {
            int id = activity.getResources().getIdentifier(name, "id", owner);
            // The app's id wins over Android's of the same name; getIdentifier gives 0 for a name
            // that is no id.
            if (view == null && id != 0) {
                view = find(root, shown -> shown.getId() == id);
            }
        }
        if (view == null) {
            // This is tried only when no id matched; the whole text must equal the word, case
            // included.
            view = find(root, shown -> shown instanceof TextView && ((TextView) shown).getText().toString().equals(name));
        }
        System.out.println("== " + (hold ? "hold " : "tap ") + name + (view == null ? " (not on screen)" : ""));
        // The climb stops at the first view that takes this kind of press; at the top, whose
        // parent is not a View, the root is pressed even if it takes none.
        while (view != null && !(hold ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view != null) {
            if (hold) {
                view.performLongClick();
            } else {
                view.performClick();
            }
            // This prints from the activity passed in, even if the press started another screen.
            shows(activity);
        }
    }

    /** Prints, once the app's work is done, the dialog then open, else the screen or that it finished. */
    private static void shows(Activity activity) {
        idle();
        // An open dialog is printed instead of the screen.
        if (printDialog()) {
            return;
        }
        if (activity.isFinishing()) {
            System.out.println("== " + activity.getClass().getSimpleName() + " finished");
        } else {
            print(activity.getWindow().getDecorView(), "  ");
        }
    }

    /** Prints the open dialog, if one is open, and says whether one is. */
    private static boolean printDialog() {
        // Only the latest dialog counts, so an older one still open under a dismissed newer one is
        // not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        System.out.println("== dialog");
        print(dialog.getWindow().getDecorView(), "  ");
        return true;
    }

    /** The open dialog's view, else the activity's. */
    private static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** Taps the settings entry KEY, or chooses VALUE in it (a switch is tapped when it differs). */
    private static void preference(Activity activity, String keyValue) {
        // The text is split at the first '='; with no '=' the entry is just tapped.
        String[] kv = keyValue.split("=", 2);
        // The settings fragment must be the first fragment of a FragmentActivity; any other screen
        // fails this cast.
        androidx.preference.PreferenceFragmentCompat fragment = (androidx.preference.PreferenceFragmentCompat)
                ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        androidx.preference.Preference preference = fragment.findPreference(kv[0]);
        // Scrolling brings the entry's row into the list printed below.
        fragment.scrollToPreference(kv[0]);
        idle();
        System.out.println("== pref " + keyValue);
        // A switch is tapped only when its state differs from VALUE; any VALUE but "true", in any
        // letter case, counts as false.
        if (kv.length == 1 || (preference instanceof androidx.preference.TwoStatePreference
                && ((androidx.preference.TwoStatePreference) preference).isChecked() != Boolean.parseBoolean(kv[1]))) {
            preference.performClick();
        } else if (preference instanceof rikka.preference.SimpleMenuPreference) {
            // the choice in the menu that the entry opens
            rikka.preference.simplemenu.SimpleMenuPopupWindow menu = org.robolectric.util.ReflectionHelpers.getField(preference, "mPopupWindow");
            // This is the same as tapping VALUE's row in the popup; a VALUE not in the list gives
            // index -1.
            menu.getOnItemClickListener().onClick(((androidx.preference.ListPreference) preference).findIndexOfValue(kv[1]));
        } else if (preference instanceof androidx.preference.ListPreference && preference.callChangeListener(kv[1])) {
            // the entry picked in the list's dialog
            ((androidx.preference.ListPreference) preference).setValue(kv[1]);
        }
        idle();
        print(root(activity), "  ");
        // Title and summary are read after the change, along with a switch's state and whether the
        // entry is disabled.
        System.out.println("  [" + preference.getTitle() + ": " + preference.getSummary()
                + (preference instanceof androidx.preference.TwoStatePreference ? " " + ((androidx.preference.TwoStatePreference) preference).isChecked() : "")
                + (preference.isEnabled() ? "" : " (disabled)") + "]");
    }

    /** The first shown view, from view down, that passes the test. */
    private static View find(View view, java.util.function.Predicate<View> test) {
        // A view that is not visible hides its whole subtree. The search is depth first and tests
        // a parent before its children, so an outer match wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity start(Application application, Intent intent) {
        // An implicit intent goes to the first matching activity; an alias is built as its target
        // class, since the class is loaded by name.
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("== no activity of the app takes " + intent);
                return null;
            }
            android.content.pm.ActivityInfo info = found.get(0).activityInfo;
            intent.setClassName(application, info.targetActivity != null ? info.targetActivity : info.name);
        }
        Activity activity = null;
        // This is cleared first, so a failed start leaves no screen for later taps.
        shown = null;
        try {
            // A component whose class is not on the classpath lands in the catch below.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, intent).setup();
            activity = shown.get();
            idle();
            System.out.println("== screen of " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
        } catch (ClassNotFoundException e) {
            System.out.println("== not in this build: " + intent.getComponent().getClassName());
        }
        // A dialog is printed even when no screen started.
        printDialog();
        return activity;
    }

    /**
     * Fifty rounds of 20 ms looper time and 20 ms real sleep take at least 1 s.
     */
    private static void idle() {
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Hidden views and everything beneath them are skipped, and empty texts print nothing. A check
     * box or switch prints [x] or [ ] even without text. Every level shares one indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.CompoundButton) {
            CharSequence text = ((TextView) view).getText();
            System.out.println(indent + (((android.widget.CompoundButton) view).isChecked() ? "[x]" : "[ ]") + (text.length() > 0 ? " " + text : ""));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
