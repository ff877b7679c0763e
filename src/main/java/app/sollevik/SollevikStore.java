/*
 * Keeps a table of per-package flags in a JSON file and loads it once into a process-wide
 * singleton. getInstance must come first, because it sets the static context and AtomicFile that
 * the constructor and saveConfig read. The constructor loads the file, drops entries for packages
 * that are gone, and saves if anything changed. setPackageFlags edits the in-memory list and
 * writes the whole config back, and getPackageMap returns a name-keyed view of it.
 */
package app.sollevik;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AtomicFile;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;


public final class SollevikStore {
    private static final int CONFIG_VERSION = 1;

    public static final Gson GSON =
            new GsonBuilder()
                    .create();
    /**
     * Used for every save and log of the config; reading uses GSON.
     */
    public static final Gson GSON_VERSIONED;

    // Second instance whose excluder is pinned to version 1.0
    static {
        GsonBuilder builder = new GsonBuilder();
        builder.setVersion(1.0);
        GSON_VERSIONED = builder.create();
    }

    /**
     * Set once by getInstance. saveConfig locks on it, so it must exist before any save.
     */
    public static AtomicFile configFile;

    public static SollevikStore instance;
    public static File configPath;
    public static Context context;

    public final ConfigFile config;

    /**
     * Needs getInstance to have set context and configFile first. A missing file starts a new
     * config with an empty list. An unreadable file leaves cfg null and falls through to the
     * fallback below, and stays on disk as it was.
     */
    public SollevikStore() {
        ConfigFile cfg = null;
        boolean unreadable = false;
        FileInputStream istream = null;
        try {
            istream = configFile.openRead();
            Log.i("SolleVik", "配置文件 " + configFile.getBaseFile() + "; 开始");
        } catch (FileNotFoundException exception) {
            Log.i("SolleVik", "没有现有的配置文件 " + configFile.getBaseFile() + "; 开始是空的");

            cfg = new ConfigFile();
            cfg.version = CONFIG_VERSION;
            cfg.packages = new ArrayList<PackageEntry>();
        }
        if (istream != null) {
            try {
                InputStreamReader reader = new InputStreamReader(istream);
                cfg = GSON.fromJson(reader, ConfigFile.class);
                Log.i("SolleVik", "加载配置成功");
            } catch (Throwable throwable) {
                Log.i("SolleVik", "加载配置失败");
                unreadable = true;
            } finally {
                try {
                    istream.close();
                } catch (IOException e) {
                    Log.i("SolleVik", "关闭失败");
                }
            }
        }
        if (cfg == null) {
            // An unreadable or empty file yields no config; start over with an empty one, which
            // is not saved over a file that could not be read
            cfg = new ConfigFile();
            cfg.version = CONFIG_VERSION;
        }
        config = cfg;

        Log.i("SolleVik", "加载配置成功::" + GSON_VERSIONED.toJson(config));

        boolean shouldSaveConfig = false;

        // The unreadable fallback and any parsed JSON without a packages field reach here with a
        // null list. The list is replaced by an empty one and saved only when the file was read.
        // An empty file parses to null and is saved too.
        if (config.packages == null) {
            config.packages = new ArrayList<>();
            Log.v("SolleVik", "配置已null");
            shouldSaveConfig = !unreadable;
        }

        // Names go into a set so that each stored entry can be checked with one lookup.
        var packageInfos = context.getPackageManager().getInstalledPackages(0);
        var packages = new HashSet<String>();
        for (PackageInfo pi : packageInfos) {
            packages.add(pi.packageName);
        }
        Log.v("SolleVik", "获取已安装的软件包");

        // The loop runs over a copy because entries are removed from config.packages inside it.
        var storedPackages = new ArrayList<>(config.packages);
        for (var p : storedPackages) {

            if (p.packageName == null) {
                continue;
            }
            if (packages.contains(p.packageName)) {
                continue;
            }
            // A name missing from the set is looked up directly, and the entry is removed only
            // when that lookup throws NameNotFoundException.
            try {
                context.getPackageManager().getPackageInfo(p.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                config.packages.remove(p);
                Log.v("SolleVik", "已删除 " + p.packageName + " 的配置，因为它已经消失了");
                shouldSaveConfig = true;
            }
        }

        if (shouldSaveConfig) {
            saveConfig(config);
        }
    }

    /**
     * Only the first call's context is used; later calls return the same store whatever ctx they
     * pass.
     */
    public static SollevikStore getInstance(Context ctx) {
        if (instance == null) {
            SollevikStore.context = ctx;
            // The file is filesDir/Rpackages.json. AtomicFile keeps the previous content until
            // finishWrite, so an interrupted write leaves the old data readable.
            configPath = new File(context.getFilesDir().getAbsolutePath() + "/Rpackages.json");
            configFile = new AtomicFile(configPath);
            instance = new SollevikStore();
        }
        return instance;
    }

    /**
     * Serializes the whole config, not just the changed entries. Locking on configFile keeps two
     * saves from interleaving.
     */
    public static void saveConfig(ConfigFile config) {
        synchronized (configFile) {
            final FileOutputStream stream;
            try {
                // If the write can't be started, the save is dropped with only a log line.
                stream = configFile.startWrite();
            } catch (IOException e1) {
                Log.i("SolleVik", "写状态失败");
                return;
            }
            try {
                stream.write(GSON_VERSIONED.toJson(config).getBytes());
                configFile.finishWrite(stream);
                Log.v("SolleVik", "配置已保存");
            } catch (Throwable th) {
                Log.v("SolleVik", "无法保存 " + configFile.getBaseFile() + "，正在恢复备份");
                // failWrite discards the partial output and keeps the previous file.
                configFile.failWrite(stream);
            }
        }
    }

    /**
     * Builds a new map on each call, but the values are the stored PackageEntry objects
     * themselves. With duplicate names the last entry wins, and nameless entries are left out.
     */
    public final HashMap<String, PackageEntry>
    getPackageMap() {
        synchronized (this) {
            var map = new HashMap<String, PackageEntry>();
            for (PackageEntry pkgEntry : config.packages) {
                if (pkgEntry.packageName == null) continue;

                map.put(pkgEntry.packageName, pkgEntry);
            }
            return map;
        }
    }

    /**
     * Matches the first entry by name with Objects.equals, so a null pack matches a nameless
     * entry. A new entry is appended and saved, while an existing one is saved only when its flags
     * change. For example, setting flags 3 on an entry that already holds 3 writes nothing.
     */
    public final void setPackageFlags(int flags,
                                      String pack) {
        var config = this.config;
        PackageEntry packageEntry = null;
        for (var p : config.packages) {
            if (Objects.equals(pack, p.packageName)) {
                packageEntry = p;
                break;
            }
        }
        boolean shouldSave = false;
        if (packageEntry == null) {
            packageEntry = new PackageEntry();
            packageEntry.flags = flags;
            packageEntry.packageName = pack;

            config.packages.add(packageEntry);
            shouldSave = true;
        } else {
            if (flags != packageEntry.flags) {
                shouldSave = true;
            }
            packageEntry.flags = flags;
        }
        if (shouldSave) {
            saveConfig(config);
        }
    }
}
