package app.log2;

import tasks.LogWriteTask;

import android.system.Os;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class Logger {

    /**
     * The format and the Date below are shared by every writeLog call; the date is reset to the
     * current time on each call, under the format's lock.
     */
    public static final SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    public static final Date date = new Date();

    /**
     * Writes msg, the marker "   =-->" and a newline, then throwable's stack trace. With a null
     * throwable, or an UnknownHostException anywhere in its cause chain, only the marker is
     * written.
     */
    public static void logThrowable(String level, String msg, Throwable throwable) {
        String throwableMsg = "";
        if (throwable != null ) {
            Throwable throwableEach = throwable;
            boolean isAccept = true;
            // Stack traces are left out when any cause is an UnknownHostException
            while (throwableEach != null) {
                if (throwableEach instanceof UnknownHostException) {
                    isAccept = false;
                    break;
                }
                throwableEach = throwableEach.getCause();
            }
            if (isAccept) {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                printWriter.flush();
                throwableMsg = stringWriter.toString();
            }
        }
        writeLog(level, msg + "   =-->\n" + throwableMsg);
    }

    /**
     * Every level always goes to logcat under the tag "SolleVik"; the file copy is made only in app
     * processes.
     */
    public static void debug(String msg) {
        if (isAppProcess()) {
            writeLog("D/", msg);
        }
        Log.d("SolleVik", msg);
    }
    public static void debug(String msg, Throwable throwable) {
        if (isAppProcess()) {
            logThrowable("D/", msg, throwable);
        }
            Log.d("SolleVik", msg, throwable);
    }
    public static void error(String msg) {
        if (isAppProcess()) {
            writeLog("E/", msg);
        }
        Log.e("SolleVik",msg);
    }
    public static void error(String msg, Throwable throwable) {
        if (isAppProcess()) {
            logThrowable("E/", msg, throwable);
        }
        Log.e("SolleVik",msg, throwable);
    }
    public static void warn(String msg) {
        if (isAppProcess()) {
            writeLog("W/", msg);
        }
        Log.w("SolleVik", msg);
    }

    public static void info(String msg) {
        if (isAppProcess()) {
            writeLog("I/", msg);
        }
        Log.i("SolleVik",msg);
    }
    public static void error(Throwable throwable) {
        if (isAppProcess()) {
            // getMessage() may be null; the file line then starts with the text "null" before the
            // marker.
            logThrowable("E/", throwable.getMessage(), throwable);
        }
        Log.e("SolleVik",throwable.getMessage(), throwable);
    }

    // uids above 10000 belong to installed applications
    public static boolean isAppProcess() {
        return Os.getuid() > 10000;
    }
    /**
     * Nothing is formatted or queued until LogFile has a log name. The line reads "[ time
     * threadId:threadName:   levelSolleVik ]  msg <==", followed by the caller's class and method.
     */
    public static void writeLog(String level, String msg) {
        if (LogFile.getInstance().logName == null) {
            return;
        }
        // The time is fixed here on the calling thread, so a line keeps its call time even when it
        // is written later.
        String time;
        synchronized (dateFormat) {
            date.setTime(System.currentTimeMillis());
            time = dateFormat.format(date);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[ ")
                .append(time)
                .append("      ")
                .append(Thread.currentThread().getId())
                .append(":")
                .append(Thread.currentThread().getName())
                .append(":   ")
                .append(level)
                .append("SolleVik ]  ")
                .append(msg)
                .append(" <==");
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        Pair<String,String> classMethod;
        if (stackTraceElements != null && stackTraceElements.length != 0) {
            // The calling frame is the first one after the Logger frames
            int i = -1;
            // From the first Logger frame at index j, the frames of Logger are passed over. When
            // none follows, no class or method is appended.
            for (int j = 0; j < stackTraceElements.length; j++) {
                if (TextUtils.equals(stackTraceElements[j].getClassName(), Logger.class.getName())) {
                    i = j;
                    while (i < stackTraceElements.length && TextUtils.equals(stackTraceElements[i].getClassName(), Logger.class.getName())) {
                        i++;
                    }
                    break;
                }
            }
            if (i != -1 && stackTraceElements.length > i) {
                classMethod = new Pair<>(stackTraceElements[i].getClassName(), stackTraceElements[i].getMethodName());
            } else {
                classMethod = new Pair<>(null, null);
            }
        } else {
            classMethod = new Pair<>(null, null);
        }
        if (classMethod.first != null) {
            sb.append(classMethod.first);
        }
        if (classMethod.second != null) {
            sb.append(",").append(classMethod.second);
        }
        sb.append(System.lineSeparator());
        // The file write runs on LogExecutors.executor, so it may finish after this call returns.
        LogExecutors.executor.execute(new LogWriteTask(14, sb));
    }
}
