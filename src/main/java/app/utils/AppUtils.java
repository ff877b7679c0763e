/*
 * Static helpers for a package installer. They run commands with root or Shizuku, and they run an
 * install request in a separate app_process whose reply is Base64-encoded JSON. Other helpers turn
 * content and document URIs into local files, adjust RecyclerView spacing and edge effects, build
 * trimmed spans from HTML, resolve theme attributes and start activities with a fallback toast.
 * Crash handling is shared through the static crashCallback: hookMainHandler swaps the main
 * handler's callback, checkChoreographerCrash filters frame crashes, and enterCrashLoop sets
 * crashed and keeps the main looper alive. The class also declares abstract members that only
 * subclasses implement.
 */
package app.utils;

import app.core.CrashCallback;
import app.core.ShellCommand;

import installer.KotlinClassRef;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ParagraphStyle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.ROApplication;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import app.hook.HandlerCallbackHook;

import app.installer2.InstallRequest;
import app.installer2.InstallStatus;

import com.google.gson.Gson;

import app.listing.AppListViewModel;

import app.log2.Logger;

import app.dialog.install.ViewModelPartSupplier;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.shell.RootResult;
import app.shell.RootShell;
import app.shell.ShellResult;
import app.shell.ActivityFinisher;

import app.shizuku.ShizukuShell;

import rikka.shizuku.Shizuku;
import rikka.shizuku.ShizukuRemoteProcess;

import app.streams.StreamUtils;

import ui.binder.CustomEdgeEffectFactory;
import ui.binder.OverScrollListener;
import ui.binder.EdgeEffectParams;

/**
 * Abstract, yet every helper here is static and needs no instance. The abstract and default
 * members at the end are what a subclass must supply.
 */
public abstract class AppUtils {
    /**
     * Public static defaults. runShellCommand declares locals with these same names, so it neither
     * reads nor writes these fields.
     */
    public static int exitCode = -1;
    public static ActivityFinisher activityFinisher;
    /**
     * Read by checkChoreographerCrash and enterCrashLoop. While it is null, enterCrashLoop shows
     * no toast and neither method reports a crash.
     */
    public static CrashCallback crashCallback;
    public static boolean initialized;
    /**
     * Set to true by enterCrashLoop. No code here ever sets it back to false.
     */
    public static boolean crashed;
    public static String currentPath;
    public static Uri currentUri;
    public static String currentName;
    public static String currentLabel;
    public static String stdout = "";
    public static String stderr = "";

    /**
     * A null closeable is ignored. With no pending cause, a failure while closing propagates to
     * the caller. With a cause, that failure is added to the cause as suppressed, so the original
     * error is not hidden; rethrowing the cause is left to the caller.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    cause.addSuppressed(closeException);
                }
            }
        }
    }

    // Runs the given main class through app_process as root; the request and the reply travel Base64-encoded.
    public static InstallStatus runAppProcess(String classPath, String mainClass, InstallRequest request) {
        // The request's toString form is what the child process receives, so that form must be one
        // the main class can parse back.
        String requestText = request.toString();
        Charset charset = StandardCharsets.UTF_8;
        // NO_WRAP keeps the encoded request on one line, and the single quotes keep it as one
        // shell argument. Base64 output holds no quote character, so the quoting cannot break.
        String quotedRequest = "'" + Base64.encodeToString(requestText.getBytes(charset), Base64.NO_WRAP) + "'";
        // app_process starts a new Java VM on the given class path and runs mainClass with the
        // quoted request as its only argument.
        String command = "/system/bin/app_process -Djava.class.path=" + classPath + " /system/bin --nice-name=SolleVik "
                + mainClass + " " + quotedRequest;
        RootResult rootResult;
        // Holding the RootShell class lock keeps the availability check and the command together,
        // so two concurrent installs do not interleave on the root shell.
        synchronized (RootShell.class) {
            RootShell.isRootAvailable();
            rootResult = RootShell.execute(command);
        }
        String output = rootResult.getOutput();
        // The reply is expected as text, the marker character, Base64 JSON, the marker again, then
        // more text. For example "x∅QUJD∅y" splits into three parts, and "QUJD" is decoded.
        // String.split drops trailing empty strings, so an output that ends right after the second
        // marker gives only two parts.
        String[] parts = output.split("\u2205");
        InstallStatus status = new InstallStatus();
        // Without the framed reply, a new default status is returned and the whole raw output
        // becomes its message, so the caller can still show what the process printed.
        if (parts.length < 3) {
            status.message = output;
            return status;
        }
        String encodedResult = parts[1];
        String resultJson = new String(Base64.decode(encodedResult, Base64.NO_WRAP), charset);
        // Gson fills the status fields by name from the decoded JSON. Fields the JSON lacks keep
        // their defaults.
        InstallStatus result = new Gson().fromJson(resultJson, InstallStatus.class);
        // A state of 1 with no message gets the raw JSON as its message, so the caller always has
        // some text to show.
        if (result.state == 1 && TextUtils.isEmpty(result.message)) {
            result.message = resultJson;
        }
        return result;
    }

    /**
     * Converts the dp values to pixels with the display density and adds them as top and bottom
     * item decoration. For example, 8dp at density 2.75 gives 22.0, which rounds to 22px.
     */
    public static final void addEdgeSpacing(RecyclerView view, int startDp, int endDp) {
        Context context = view.getContext();
        EdgeEffectParams decoration = new EdgeEffectParams();
        float startPx = startDp * context.getResources().getDisplayMetrics().density;
        // A NaN density would make the rounding meaningless, so it fails loudly here, as Kotlin's
        // roundToInt does.
        if (Float.isNaN(startPx)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        decoration.topOffset = Math.round(startPx);
        float endPx = endDp * context.getResources().getDisplayMetrics().density;
        if (Float.isNaN(endPx)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        decoration.bottomOffset = Math.round(endPx);
        decoration.applyTopSpacing = true;
        decoration.applyBottomSpacing = true;
        view.addItemDecoration(decoration);
    }

    public static final KotlinClassRef toKotlinClass(ComponentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        // Both suppliers wrap the same activity and differ only in the mode number they are given.
        // The reference gets them in the order store, name, factory.
        ViewModelPartSupplier factoryProducer = new ViewModelPartSupplier(activity, 2);
        ViewModelPartSupplier storeProducer = new ViewModelPartSupplier(activity, 3);
        Class jClass = ((ClassBasedDeclarationContainer) Reflection.getOrCreateKotlinClass(AppListViewModel.class)).getJClass();
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        // Kotlin's name for the class, or null for an anonymous or local class.
        String className = ClassReference.Companion.getClassQualifiedName(jClass);
        // Fails with an exception when the class has no qualified name, so KotlinClassRef never
        // receives a null name.
        Intrinsics.checkNotNull(className);
        return new KotlinClassRef(storeProducer, className, factoryProducer);
    }

    /**
     * Expects min <= max. If min > max the result depends on the order of the checks: clamp(5, 10,
     * 0) returns 10 because the lower bound is tested first.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Zero passes; only negative values throw, and the exception carries no message.
     */
    public static void requireNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Only null values throw. The message names the method of the stack frame at index 4 of the
     * current thread's trace, so it is correct only when the call chain above this helper has the
     * expected depth.
     */
    public static void checkNotNullParameter(String paramName, Object value) {
        if (value == null) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
            NullPointerException exception = new NullPointerException(
                    "Parameter specified as non-null is null: method " + caller.getClassName() + "."
                            + caller.getMethodName() + ", parameter " + paramName);
            // Drop the frames of this helper class from the reported stack trace.
            String name = AppUtils.class.getName();
            StackTraceElement[] stackTrace = exception.getStackTrace();
            int length = stackTrace.length;
            int lastIndex = -1;
            // Finds the last frame that belongs to AppUtils and keeps only the frames after it.
            // For example, [AppUtils.check, Caller.run, Main.loop] gives lastIndex 0, and the
            // trace becomes [Caller.run, Main.loop]. With no match, lastIndex goes from -1 to 0
            // and the whole trace is kept.
            for (int index = 0; index < length; index++) {
                if (name.equals(stackTrace[index].getClassName())) {
                    lastIndex = index;
                }
            }
            lastIndex++;
            exception.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex, length));
            throw exception;
        }
    }

    public static final boolean charEquals(char first, char second, boolean ignoreCase) {
        boolean result = true;
        // An exact match wins before any case work. Without ignoreCase, any difference means
        // false.
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        // Comparing the upper-case forms, then their lower-case forms, also equates characters
        // whose upper-case forms differ but fold to the same lower-case letter. 'a' and 'A' both
        // become 'A', so the result is true.
        char upperFirst = Character.toUpperCase(first);
        char upperSecond = Character.toUpperCase(second);
        return upperFirst != upperSecond && Character.toLowerCase(upperFirst) != Character.toLowerCase(upperSecond)
                ? false : result;
    }

    /**
     * flags and imageGetter go straight to HtmlCompat. The extra bit 0x200 is read only here. The
     * result is either the builder itself or a trimmed subsequence of it, so the spans survive in
     * both cases.
     */
    public static Spanned createSpannable(String source, int flags, Html.ImageGetter imageGetter) {
        int start = 0;
        // The platform's HTML parser builds the spans; the paragraphs and white space are then
        // tidied below.
        SpannableStringBuilder builder = new SpannableStringBuilder(HtmlCompat.fromHtml(source, flags, imageGetter, null));
        // Only paragraph-style spans are adjusted. Character spans keep the ranges the parser gave
        // them.
        Object[] spans = builder.getSpans(0, builder.length(), ParagraphStyle.class);
        for (int index = 0; index < spans.length; index++) {
            int spanStart = builder.getSpanStart(spans[index]);
            int spanEnd = builder.getSpanEnd(spans[index]);
            // beforeLast below zero means the span is shorter than two characters, so no double
            // newline can end it.
            int beforeLast = spanEnd - 2;
            // A paragraph ending in a double newline keeps only one of them.
            if (beforeLast >= 0 && builder.charAt(spanEnd - 1) == '\n' && builder.charAt(beforeLast) == '\n') {
                // For example, "Hello\n\n" spanning 0..7 has '\n' at 5 and 6, so the span end
                // becomes 6.
                spanEnd--;
            }
            // A span that shrank to nothing is removed rather than set with equal start and end.
            if (spanEnd == spanStart) {
                builder.removeSpan(spans[index]);
            } else {
                // The same span object is set again over the adjusted range, which replaces its
                // old range.
                builder.setSpan(spans[index], spanStart, spanEnd, 51);
            }
        }
        // Flag 0x200: trim surrounding whitespace.
        if ((flags & 0x200) > 0) {
            // Trailing whitespace is removed first by walking back from the end, then leading
            // whitespace by walking forward. For " a \n", length goes 4 → 3 → 2, giving " a", and
            // start moves 0 → 1, giving "a". An all-whitespace input ends up empty.
            int length = builder.length();
            while (true) {
                int last = length - 1;
                if (last < 0 || !Character.isWhitespace(builder.charAt(last))) {
                    break;
                }
                length = last;
            }
            CharSequence sequence = (Spanned) builder.subSequence(0, length);
            int trimmedLength = sequence.length();
            for (; start < trimmedLength && Character.isWhitespace(sequence.charAt(start)); start++) {}
            return (Spanned) sequence.subSequence(start, sequence.length());
        }
        return builder;
    }


    /**
     * The overscroll listener is always attached, and it is stored as a view tag so other code can
     * find it by that id. Only bit 2 of the mask is read here.
     */
    public static void fixEdgeEffect(RecyclerView recyclerView, int mask) {
        int alwaysClipToPadding = (mask & 2) != 0 ? 1 : 0;
        OverScrollListener overScrollListener = new OverScrollListener();
        overScrollListener.overScrollEnabled = true;
        recyclerView.addOnLayoutChangeListener(overScrollListener);
        recyclerView.setTag(R.id.tag_rikka_recyclerView_OverScrollIfContentScrollsListener, overScrollListener);
        int sdkInt = Build.VERSION.SDK_INT;
        // The edge effect factory is replaced only below API 31. An API 30 build with a non-zero
        // preview SDK is treated like 31 and left alone.
        if (sdkInt < 31 && (sdkInt != 30 || Build.VERSION.PREVIEW_SDK_INT <= 0)) {
            // The custom factory is used only when bit 2 is set and the view does not clip to
            // padding. For example, mask 2 on API 29 with clipToPadding false gives
            // CustomEdgeEffectFactory, while mask 0 gives the stock factory.
            recyclerView.setEdgeEffectFactory(alwaysClipToPadding != 0 && !recyclerView.getClipToPadding()
                    ? new CustomEdgeEffectFactory() : new RecyclerView.EdgeEffectFactory());
        }
    }

    /**
     * Reads the "_data" column of the first matching row. It returns null when there is no cursor,
     * when the cursor is empty, or when an Exception is thrown; the exception is only logged.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Logger.info("query_uri:" + uri);
        String[] projection = {"_data"};
        try {
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Breaking out of this labelled block skips the return and falls through to closing
            // the cursor.
            found: {
                if (cursor != null) {
                    String path;
                    try {
                        if (!cursor.moveToFirst()) {
                            break found;
                        }
                        // Prints every row of the cursor to standard output before reading it.
                        // dumpCursor moves the cursor position and restores it afterwards.
                        DatabaseUtils.dumpCursor(cursor);
                        path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    } catch (Throwable e) {
                        try {
                            cursor.close();
                        } catch (Throwable closeException) {
                            e.addSuppressed(closeException);
                        }
                        throw e;
                    }
                    cursor.close();
                    return path;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.info(e.toString());
        }
        return null;
    }

    /**
     * Tries several ways to map a URI to a local path. The result is a File only when that path
     * exists and is not a directory; in every other case it is null.
     */
    public static File getFileFromUri(Uri uri, Context context) {
        int i = 0;
        String scheme = uri.getScheme();
        // Prefixing "" turns a null host into the string "null", so the switch never sees null and
        // such URIs take the default branch.
        String authority = "" + uri.getHost();
        Logger.info("query_authority:" + uri.getAuthority());
        String filePath;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // For example, "primary:Download/a.apk" gives the type "primary" and the rest
            // "Download/a.apk". An id with no colon gives a single part.
            String[] idParts = documentId.split(":");
            String type = idParts[0];
            Logger.debug(documentId);
            switch (authority) {
                case "com.android.providers.downloads.documents":
                    if (idParts.length > 1) {
                        // A "raw:" document id already carries the absolute path after the colon.
                        if ("raw".equalsIgnoreCase(type)) {
                            filePath = idParts[1];
                            break;
                        }
                        filePath = null;
                        break;
                    }
                    // A bare id is parsed as a number and tried against three download tables in
                    // order; the first non-null path wins. A non-numeric id throws
                    // NumberFormatException out of this method. From API 29, such ids give null.
                    if (Build.VERSION.SDK_INT < 29) {
                        String[] downloadUris = {"content://downloads/public_downloads", "content://downloads/my_downloads",
                                "content://downloads/all_downloads"};
                        filePath = null;
                        for (; i < 3; i++) {
                            filePath = queryDataColumn(context,
                                    ContentUris.withAppendedId(Uri.parse(downloadUris[i]), Long.parseLong(documentId)), null,
                                    null);
                            if (filePath != null) {
                                break;
                            }
                        }
                        break;
                    }
                    filePath = null;
                    break;
                case "com.android.externalstorage.documents":
                    if (idParts.length > 1) {
                        if ("primary".equalsIgnoreCase(type)) {
                            // For example, "primary:Download/a.apk" maps to the external storage
                            // directory followed by /Download/a.apk.
                            filePath = Environment.getExternalStorageDirectory() + "/" + idParts[1];
                            break;
                        }
                        if ("home".equalsIgnoreCase(type)) {
                            filePath = Environment.getExternalStorageDirectory() + "/Documents/" + idParts[1];
                            break;
                        }
                    }
                    filePath = null;
                    break;
                case "com.android.providers.media.documents":
                    // The type picks the media collection, and the row is matched by its _id,
                    // which is the part after the colon.
                    filePath = queryDataColumn(context,
                            "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?",
                            new String[]{idParts[1]});
                    break;
                default:
                    filePath = null;
                    break;
            }
        } else if ("file".equals(scheme)) {
            filePath = uri.getPath();
        } else if ("content".equals(scheme)) {
            // For this authority the last path segment is taken as the path itself, with no query.
            if ("com.google.android.apps.photos.content".equals(authority)) {
                filePath = uri.getLastPathSegment();
            } else {
                filePath = queryDataColumn(context, uri, null, null);
            }
        } else {
            filePath = null;
        }
        Logger.info("query_checkPath:" + filePath);
        if (filePath != null) {
            File file = new File(filePath);
            // A path that is missing or names a directory gives null, so callers get only existing
            // regular files.
            if (file.exists() && !file.isDirectory()) {
                return new File(filePath);
            }
        }
        return null;
    }

    // Replaces the callback of the main thread's handler through reflection.
    public static void hookMainHandler() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException,
            NoSuchMethodException, InvocationTargetException {
        // ActivityThread is not public API, so it is reached by name: currentActivityThread
        // supplies the running instance and mH is its main handler. Any lookup failure is thrown
        // as one of the declared exceptions.
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getDeclaredMethod("currentActivityThread", (Class<?>[]) null)
                .invoke(null, (Object[]) null);
        Field handlerField = activityThreadClass.getDeclaredField("mH");
        handlerField.setAccessible(true);
        Handler handler = (Handler) handlerField.get(activityThread);
        Field callbackField = Handler.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        // Handler.dispatchMessage gives mCallback the first chance at each message. Any callback
        // the handler already had is overwritten and is not passed to the new one.
        callbackField.set(handler, new HandlerCallbackHook(0, handler));
    }

    // Reports the throwable when it came from Choreographer.doFrame within the last 20 frames of the stack.
    public static void checkChoreographerCrash(Throwable e) {
        // Does nothing when the throwable or the callback is null.
        if (e != null && crashCallback != null) {
            StackTraceElement[] stackTrace = e.getStackTrace();
            if (stackTrace == null) {
                return;
            }
            // Scans from the outermost frame inward and stops after 20 frames. With 50 frames,
            // indices 49 down to 30 are checked, and at 29 the count 50 - 29 = 21 ends the scan.
            for (int i = stackTrace.length - 1; i > -1; i--) {
                if (stackTrace.length - i > 20) {
                    return;
                }
                StackTraceElement element = stackTrace[i];
                if ("android.view.Choreographer".equals(element.getClassName())
                        && "Choreographer.java".equals(element.getFileName())
                        && "doFrame".equals(element.getMethodName())) {
                    CrashCallback callback = crashCallback;
                    try {
                        // A failure inside the callback is printed and swallowed, so reporting
                        // never throws out of this method.
                        callback.onFrameCrash(e);
                    } catch (Throwable callbackException) {
                        callbackException.printStackTrace();
                    }
                    return;
                }
            }
        }
    }

    public static TypedValue resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a reference attribute is followed to its final value. When the
        // theme lacks the attribute, the result is null.
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        return null;
    }

    /**
     * Returns the resolved data word, which for example holds a color value or a resource id. A
     * missing attribute throws, with the attribute's resource name in the message.
     */
    public static int resolveOrThrow(Context context, int attr, String componentName) {
        TypedValue value = resolveAttribute(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    componentName, context.getResources().getResourceName(attr)));
        }
        return value.data;
    }

    // Runs a shell command through Shizuku when available, otherwise through root.
    public static ShellResult runShellCommand(String command) {
        // This call's own results, so that calls on two threads don't mix theirs
        int exitCode = -1;
        String stdout = "";
        String stderr = "";
        // Shizuku is preferred whenever its binder answers; root is tried only when it does not.
        if (Shizuku.pingBinder()) {
            // The shared instance is created lazily under the class lock, so two threads cannot
            // each create one.
            synchronized (ShizukuShell.class) {
                if (ShizukuShell.instance == null) {
                    ShizukuShell.instance = new ShizukuShell();
                }
            }
            ShellCommand shellCommand = new ShellCommand(command);
            StringBuilder outBuilder = new StringBuilder();
            StringBuilder errBuilder = new StringBuilder();
            ShellResult shizukuResult;
            ShizukuRemoteProcess process = null;
            OutputStream outputStream = null;
            try {
                Class[] parameterTypes = {String[].class, String[].class, String.class};
                Method newProcess = Shizuku.class.getDeclaredMethod("newProcess", parameterTypes);
                newProcess.setAccessible(true);
                // Starts a plain "sh" through Shizuku's newProcess, found by reflection. The
                // command goes to the shell's standard input instead of its argument list.
                process = (ShizukuRemoteProcess) newProcess.invoke(null, new String[]{"sh"}, null, null);
                // The readers start before anything is written, so both output pipes are drained
                // while the shell runs and a full pipe cannot stall it.
                Thread outThread = StreamUtils.readAsync(outBuilder, process.getInputStream());
                Thread errThread = StreamUtils.readAsync(errBuilder, process.getErrorStream());
                outputStream = process.getOutputStream();
                outputStream.write(shellCommand.toString().getBytes());
                outputStream.flush();
                // Closing standard input gives sh end-of-input, so it exits after running the
                // command.
                outputStream.close();
                // Waiting for the process and then joining both readers ensures every line of
                // output has been collected before the builders are read.
                process.waitFor();
                outThread.join();
                errThread.join();
                int processExitCode = process.exitValue();
                process.destroyForcibly();
                String out = outBuilder.toString().trim();
                String err = errBuilder.toString().trim();
                shizukuResult = new ShellResult(shellCommand, processExitCode, out, err);
            } catch (Exception e) {
                // The remote shell and its input end with the failed command.
                if (process != null) {
                    process.destroyForcibly();
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException closeFailure) {
                        closeFailure.printStackTrace();
                    }
                }
                Log.w("ShizukuShell", "Unable execute command: ");
                Log.w("ShizukuShell", e);
                StringWriter writer = new StringWriter(1024);
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                printWriter.close();
                String err = "\n\n<!> SAI ShizukuShell Java exception: " + writer.toString();
                // Any failure gives exit code -1, empty output, and the stack trace as the error
                // text.
                shizukuResult = new ShellResult(shellCommand, -1, "", err);
            }
            exitCode = shizukuResult.exitCode;
            stdout = (String) shizukuResult.out;
            stderr = (String) shizukuResult.err;
        } else if (RootShell.isRootAvailable()) {
            // The root branch copies the same getOutput text into both stdout and stderr of the
            // result.
            RootResult rootResult = RootShell.execute(command);
            exitCode = rootResult.exitCode;
            stdout = rootResult.getOutput();
            stderr = rootResult.getOutput();
        }
        // When neither Shizuku nor root is available, the initial -1 and empty strings are
        // returned.
        return new ShellResult(new ShellCommand(command), exitCode, stdout, stderr);
    }

    // After a crash: shows a toast and exits; if that fails, keeps the main looper running and reports further crashes.
    public static void enterCrashLoop() {
        // Sets the crashed flag before anything else, whether or not a callback is set.
        crashed = true;
        CrashCallback callback = crashCallback;
        if (callback != null) {
            try {
                Toast.makeText((ROApplication) callback.application, "\u5d29\u6e83,\u8fdb\u5165????\u6a21\u5f0f", Toast.LENGTH_LONG).show();
                // System.exit does not return normally. The throw and the catch below handle the
                // case where the toast or the exit fails; that failure is printed and the looper
                // loop takes over.
                System.exit(1);
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        while (true) {
            try {
                while (true) {
                    // Runs the current thread's looper again after every crash, so this method
                    // never returns. Each throwable that escapes a message is checked for a frame
                    // crash and then passed to onLooperCrash.
                    Looper.loop();
                }
            } catch (Throwable e) {
                checkChoreographerCrash(e);
                if (crashCallback != null) {
                    CrashCallback loopCallback = crashCallback;
                    try {
                        loopCallback.onLooperCrash(e);
                    } catch (Throwable callbackException) {
                        callbackException.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds a new array on each call, so a caller that changes its copy does not affect later
     * callers.
     */
    public static byte[] getCertificateBytes() {
        return new byte[]{48, -126, 3, 57, 48, -126, 2, 33, -96, 3, 2, 1, 2, 2, 4, 63, 34, 109, -77, 48, 13, 6, 9, 42,
                -122, 72, -122, -9, 13, 1, 1, 11, 5, 0, 48, 77, 49, 11, 48, 9, 6, 3, 85, 4, 6, 19, 2, 99, 110, 49, 11,
                48, 9, 6, 3, 85, 4, 8, 19, 2, 99, 110, 49, 11, 48, 9, 6, 3, 85, 4, 7, 19, 2, 99, 110, 49, 11, 48, 9, 6,
                3, 85, 4, 10, 19, 2, 99, 110, 49, 11, 48, 9, 6, 3, 85, 4, 11, 19, 2, 99, 110, 49, 10, 48, 8, 6, 3, 85,
                4, 3, 19, 1, 76, 48, 30, 23, 13, 50, 49, 48, 51, 48, 57, 49, 53, 48, 53, 49, 49, 90, 23, 13, 52, 54, 48,
                51, 48, 51, 49, 53, 48, 53, 49, 49, 90, 48, 77, 49, 11, 48, 9, 6, 3, 85, 4, 6, 19, 2, 99, 110, 49, 11,
                48, 9, 6, 3, 85, 4, 8, 19, 2, 99, 110, 49, 11, 48, 9, 6, 3, 85, 4, 7, 19, 2, 99, 110, 49, 11, 48, 9, 6,
                3, 85, 4, 10, 19, 2, 99, 110, 49, 11, 48, 9, 6, 3, 85, 4, 11, 19, 2, 99, 110, 49, 10, 48, 8, 6, 3, 85,
                4, 3, 19, 1, 76, 48, -126, 1, 34, 48, 13, 6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 1, 5, 0, 3, -126, 1,
                15, 0, 48, -126, 1, 10, 2, -126, 1, 1, 0, -117, -19, 103, -83, 76, -44, 61, -118, 2, 23, -44, 111, 23,
                74, -56, -122, 102, 9, 121, -47, -82, 51, -94, 74, 10, 96, 103, -89, 61, -66, 26, 106, 93, -125, -28,
                -5, 31, 120, -125, -101, -87, 112, 63, 122, -75, 87, -27, -62, 86, 119, -104, 45, 107, 41, 40, -115, 64,
                -32, 113, 77, -62, 92, 69, 63, -70, -102, 91, -18, -103, 34, 68, 110, 70, 114, 10, -114, -128, -44, -23,
                -43, 4, 45, -57, 47, 57, 112, 5, -48, 17, 68, 11, 114, -59, -34, -37, 56, -126, 11, 70, 108, -67, 71,
                -48, 40, 106, -27, -99, 8, -75, 26, -102, -11, 105, -77, 126, 120, -14, -67, 88, -59, 106, 108, -83, 27,
                -24, 61, -35, 120, 24, -120, 53, 12, 20, -64, 54, 25, 76, 126, 97, -4, -120, -32, -127, -108, 99, -17,
                0, -105, 112, -7, 111, -121, -117, -22, -85, 17, -97, 2, -60, 10, 109, -21, -6, 108, -90, -97, -11, 121,
                49, -113, -94, -20, -113, -17, -90, 127, 35, -2, 109, 42, 83, 28, 99, -20, -111, -113, -33, 124, 115,
                -122, 92, -27, -29, -60, 102, 15, -82, 10, -15, -53, 11, 75, -121, 107, -123, -127, 93, 98, 18, -106, 1,
                -83, -77, 99, 77, -68, 3, -16, 10, -92, 5, -111, -108, 47, 63, 120, -26, 36, 12, 96, -70, 107, 72, -95,
                115, 114, 16, -88, -101, -55, 51, 2, -97, 44, 79, -110, 106, 54, -71, 69, -73, 99, -97, 101, -56, 53, 2,
                3, 1, 0, 1, -93, 33, 48, 31, 48, 29, 6, 3, 85, 29, 14, 4, 22, 4, 20, -66, 13, -63, -114, -67, -99, -90,
                81, -82, -20, 109, 39, -18, -59, -8, 18, -125, -106, 37, 93, 48, 13, 6, 9, 42, -122, 72, -122, -9, 13,
                1, 1, 11, 5, 0, 3, -126, 1, 1, 0, 126, -43, 125, -79, 63, -53, -17, -52, 101, 120, 63, -127, 45, 45,
                -95, -73, 117, 3, 47, -74, 7, -86, -46, 45, -80, 27, 67, -83, -51, -24, -50, 42, -119, 14, 108, 89, 64,
                -120, 94, 112, -86, 0, -10, -52, -39, 25, 119, 78, 23, -64, -78, -101, -91, -5, 71, -100, 116, 123, 109,
                123, 72, -122, -80, -43, 68, 123, -51, 9, 12, 80, -15, -16, 91, 88, -75, 50, 91, -76, 65, 12, -44, -121,
                43, 44, -39, 29, -83, -115, 101, -13, -55, -73, 59, -51, -20, -92, 79, -36, -33, 112, 11, -16, 95, 104,
                -74, -24, 40, -88, -6, 88, 39, 38, 44, -25, 31, 42, -66, 10, -11, 48, -107, -79, -8, 117, -29, 78, -93,
                62, 86, 86, 14, -109, -30, 41, -106, -8, 75, -114, 59, 90, -121, 125, 37, 39, 10, 46, 6, 118, 53, 32,
                -61, -56, 86, -25, -51, -109, 88, 54, 109, -37, 42, 74, -25, -7, -17, 122, 39, 51, -51, 88, -29, -74,
                62, 8, 85, -110, 51, 86, 49, -29, -69, 45, -5, 100, 10, -126, -117, -73, 96, -19, 51, -84, 66, 87, 67,
                68, 72, 74, -124, -56, -9, -8, 29, -94, -126, 66, -54, -43, 81, 91, -47, -14, 78, -36, 46, 72, -17, 91,
                -62, 106, 52, 111, -54, 107, 120, 82, 88, 24, 102, 40, -115, 1, -84, 9, -46, -66, 120, 106, -1, -121,
                71, -5, 120, -15, 52, -56, -25, -11, 39, 127, -37, 7, 126, 15, -7, 15};
    }

    public static void startActivitySafely(Context context, Intent intent, String errorMessage) {
        // When no activity can handle the intent, only the toast with errorMessage is shown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            if (!(context instanceof Activity)) {
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context
                // that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                // When the activity resolved but starting it throws, the exception is swallowed
                // and no toast is shown.
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                return;
            }
        }
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * The members from here on are hooks for subclasses. The ones with bodies return fixed
     * defaults, such as 0, null or nothing.
     */
    public abstract int readByte() throws IOException;

    public abstract int clampHorizontal(View view, int value);

    public abstract int clampVertical(View view, int value);

    public abstract Intent createIntent(Object input);

    public int getDragRange(View view) {
        return 0;
    }

    /**
     * Null means there is no synchronous result, so an ActivityResultContract caller launches
     * createIntent and later calls parseResult.
     */
    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object input) {
        return null;
    }

    public int getInitialState() {
        return 0;
    }

    public abstract void onStateChanged(int state);

    public abstract boolean isSupported();

    public void onViewCaptured(View view, int pointerId) {}

    public abstract void onViewReleased(View view, float velocityX, float velocityY);

    public abstract void onViewPositionChanged(View view, int left, int top);

    public abstract Object parseResult(Intent intent, int resultCode);

    public abstract int readBytes(byte[] buffer, int offset, int length) throws IOException;

    public abstract int getCapacity();

    public abstract boolean tryCaptureView(View view, int pointerId);

    /** Logs a named value, as "name = value". */
    public static void logValue(String name, String value) {
        // A null value is printed as the text "null" by the string concatenation.
        Logger.debug(name + " = " + value);
    }
}
