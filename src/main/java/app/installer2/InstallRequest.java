/*
 * Holds the fields of one install order for ApkInstaller to read: the file URI, the user, the
 * installer name, whether the file is a bundle, and a split target. toString writes all seven
 * fields as JSON with Gson, using the field names as keys.
 */
package app.installer2;

import com.google.gson.Gson;

/** One install order: what to install, for whom and from which installer; its text is its JSON. */
public final class InstallRequest {
    private String apkUri;
    /**
     * Whether the source file is to be deleted after the install.
     */
    private boolean delete;
    private int userId;
    private String installerSourcePackageName;
    /**
     * True when apkUri points to a bundle whose .apk entries are all installed; ApkInstaller then
     * always does a full install.
     */
    private boolean apks;
    /**
     * The installed package that a split-only update adds to; sessionParams reads it only for that
     * case.
     */
    private String appPackageName;
    /**
     * Null or "-1" means no split; any other value, with apks false, makes sessionParams build a
     * split-only session.
     */
    private String splitName;

    public String getApkUri() {
        return apkUri;
    }

    public void setApkUri(String apkUri) {
        this.apkUri = apkUri;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getInstallerSourcePackageName() {
        return installerSourcePackageName;
    }

    public void setInstallerSourcePackageName(String installerSourcePackageName) {
        this.installerSourcePackageName = installerSourcePackageName;
    }

    public boolean isApks() {
        return apks;
    }

    public void setApks(boolean apks) {
        this.apks = apks;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getSplitName() {
        return splitName;
    }

    public void setSplitName(String splitName) {
        this.splitName = splitName;
    }

    @Override
    public String toString() {
        // Gson reads the private fields directly, so the JSON does not depend on the getters.
        return new Gson().toJson(this);
    }
}
