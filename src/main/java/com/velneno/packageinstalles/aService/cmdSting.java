/*
 * Runs as a command-line tool that takes one APK path, parses the archive's package info and
 * writes one record to standard output. The record is framed by ###### and its fields are
 * separated by ∅. The icon is loaded from the archive's own resources, drawn to a bitmap, scaled
 * to 180×180, PNG-encoded and appended as Base64. main guards the argument and turns any exception
 * into exit status 1.
 */
package com.velneno.packageinstalles.aService;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.ServiceManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import app.log2.Logger;

import app.utils.ApkPackageReader;
import app.utils.AppUtils;

public class cmdSting {

    public static void dumpApkInfo(String[] args) throws IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        Log.d("SolleVik", "空 PS");

        // If the package service cannot be obtained, the method returns before printing anything,
        // so the caller sees empty output and a normal exit.
        final IPackageManager pm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));

        if (pm == null) {
            return;
        }
        String archiveFilePath = args[0];
        Locale locale = Locale.getDefault();
        AppUtils.logValue("archiveFilePath", archiveFilePath);

        PackageInfo packageArchiveInfo = new ApkPackageReader().getPackageArchiveInfo(archiveFilePath, 0);


        if (packageArchiveInfo != null) {
            final ApplicationInfo appInfo = packageArchiveInfo.applicationInfo;
            // Pointing sourceDir at the archive path lets the icon resources later be loaded from
            // this same file.
            appInfo.sourceDir = archiveFilePath;
            appInfo.publicSourceDir = archiveFilePath;
            Log.d("SolleVik", "空 PS:" +app.support.AppUtils.getAppLabel(packageArchiveInfo,locale));

            PrintStream ps = System.out;
            // The opening marker is written first, so a reader can find the record's start even
            // among other console output.
            ps.print("######" + "∅");
            // label(\u2205)packageName(\u2205)versionName(\u2205)versionCode(\u2205)min(\u2205)target(\u2205)base64

            ps.print(app.support.AppUtils.getAppLabel(packageArchiveInfo,locale) + "∅");

            ps.print(packageArchiveInfo.packageName + "∅");
            ps.print(packageArchiveInfo.versionName + "∅");
            // The long version code is used, which combines the major and minor version codes into
            // one number.
            ps.print(packageArchiveInfo.getLongVersionCode() + "∅");




            int minsdkversion = appInfo.minSdkVersion;
            int targetsdkversion = appInfo.targetSdkVersion;
            ps.print(minsdkversion + "∅");
            ps.print(targetsdkversion + "∅");


            Logger.info("!获取信息"+" Drawable");
            //icon
            Drawable drawable = null;
            if (appInfo != null) {
                int icon = appInfo.icon;
                if (icon == 0) {
                    // When the manifest declares no icon, the platform's default app icon id is
                    // used instead.
                    icon = android.R.drawable.sym_def_app_icon;
                }
                Resources resources = app.support.AppUtils.loadResourcesFromApk(new File(appInfo.sourceDir));
                // The default locale is applied here as well as to the label, so locale-qualified
                // icon resources match the printed label.
                resources.getConfiguration().setLocale(locale);
                try {
                    drawable = resources.getDrawable(icon, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            Logger.info("!获取信息"+" Bitmap");
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            Logger.info("获取信息"+" -drawableToBitmap--"+h+"--w--"+w);
            // RGB_565 is chosen only when the drawable reports itself as opaque, because that
            // format has no alpha channel. Any other opacity gets ARGB_8888 to keep transparency.
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(w, h, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);


            int srcWidth = bitmap.getWidth();
            int srcHeight = bitmap.getHeight();
            int targetWidth = 180;
            int targetHeight = 180;
            Matrix matrix = new Matrix();
            // Each axis is scaled on its own, so the result is always 180×180. For example, a
            // 96×96 icon gets a 1.875 factor on both axes, while a 100×50 icon gets 1.8 and 3.6
            // and is stretched.
            matrix.postScale((float) targetWidth / srcWidth, (float) targetHeight / srcHeight); // 计算缩放比例
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true); // 缩放位图

            Logger.info("!获取信息"+" Bitmap to String");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 50 has no effect on the output.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
            byte[] buffer = baos.toByteArray();

            Logger.info("获取信息"+"::" + buffer.length);
            // NO_WRAP keeps the Base64 text on one line, so the whole record stays on a single
            // line.
            String imageBase64 = Base64.encodeToString(buffer, Base64.NO_WRAP);
            Logger.info("!获取信息"+" Bitmap to String"+"::" + imageBase64.length());
            // println ends the record with the closing marker and a newline.
            System.out.println(imageBase64 + "∅######");

        }


    }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.exit(1);
        }
        try {
            dumpApkInfo(args);
        } catch (Exception e) {
            // Only the exception message is printed. The nonzero exit code tells the caller that
            // the record on stdout may be missing or cut short.
            System.err.print(e.getMessage() + "\n");
            System.err.flush();
            System.exit(1);
        }
    }
}
