/*
 * Answers each package-manager query declared here with a fixed value, reads no argument and keeps
 * no state, so calls can come in any order and never affect one another. Queries for lists and for
 * single info records return null. Array queries return empty arrays, int queries return 0 and
 * boolean queries return false. Write-style methods such as addPackageToPreferred or
 * setInstallerPackageName do nothing. Callers must null-check each List and info result, but they
 * can iterate arrays directly.
 */
package app.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.List;

public final class ApkPackageReader extends HiddenPackageManager {
    /**
     * Write-style calls like this one ignore their arguments and change nothing, so a later
     * getPreferredPackages still returns null.
     */
    @Override
    public final void addPackageToPreferred(String str) {
    }

    /**
     * Returning false tells the caller the permission was not added; the async variant below gives
     * the same answer.
     */
    @Override
    public final boolean addPermission(PermissionInfo permissionInfo) {
        return false;
    }

    @Override
    public final boolean addPermissionAsync(PermissionInfo permissionInfo) {
        return false;
    }

    @Override
    public final void addPreferredActivity(IntentFilter intentFilter, int i, ComponentName[] componentNameArr, ComponentName componentName) {
    }

    /**
     * Always false, so callers that gate an install flow on this see installs as not allowed.
     */
    @Override
    public final boolean canRequestPackageInstalls() {
        return false;
    }

    /**
     * The result length does not follow the input: for {"a","b"} it has length 0, so reading
     * result[0] throws ArrayIndexOutOfBoundsException; currentToCanonicalPackageNames behaves the
     * same way.
     */
    @Override
    public final String[] canonicalToCurrentPackageNames(String[] strArr) {
        return new String[0];
    }

    /**
     * 0 equals PackageManager.PERMISSION_GRANTED, so every check reports the permission as granted
     * for any permission name and package.
     */
    @Override
    public final int checkPermission(String str, String str2) {
        return 0;
    }

    /**
     * 0 equals PackageManager.SIGNATURE_MATCH, so any two uids compare as matching; the String
     * overload below does the same for package names.
     */
    @Override
    public final int checkSignatures(int i, int i2) {
        return 0;
    }

    @Override
    public final int checkSignatures(String str, String str2) {
        return 0;
    }

    @Override
    public final void clearInstantAppCookie() {
    }

    @Override
    public final void clearPackagePreferredActivities(String str) {
    }

    @Override
    public final String[] currentToCanonicalPackageNames(String[] strArr) {
        return new String[0];
    }

    @Override
    public final void extendVerificationTimeout(int i, int i2, long j) {
    }


    /**
     * Info lookups return null instead of throwing NameNotFoundException, so callers must test for
     * null rather than rely on a catch block.
     */
    @Override
    public final ActivityInfo getActivityInfo(ComponentName componentName, int i) {
        return null;
    }


    /**
     * Every drawable query here, from banners to badged icons, yields null, so image views fed
     * from it show nothing unless the caller substitutes a default.
     */
    @Override
    public final Drawable getActivityBanner(ComponentName componentName) {
        return null;
    }


    @Override
    public final Drawable getActivityBanner(Intent intent) {
        return null;
    }


    @Override
    public final Drawable getActivityIcon(ComponentName componentName) {
        return null;
    }


    @Override
    public final Drawable getActivityIcon(Intent intent) {
        return null;
    }


    @Override
    public final Drawable getActivityLogo(ComponentName componentName) {
        return null;
    }


    @Override
    public final Drawable getActivityLogo(Intent intent) {
        return null;
    }


    /**
     * List queries return null rather than an empty list, so a for-each loop over the result
     * throws NullPointerException; check before iterating.
     */
    @Override
    public final List getAllPermissionGroups(int i) {
        return null;
    }


    @Override
    public final Drawable getApplicationBanner(ApplicationInfo applicationInfo) {
        return null;
    }


    @Override
    public final Drawable getApplicationBanner(String str) {
        return null;
    }

    /**
     * 0 equals COMPONENT_ENABLED_STATE_DEFAULT, meaning the manifest setting applies;
     * setApplicationEnabledSetting does not change this answer.
     */
    @Override
    public final int getApplicationEnabledSetting(String str) {
        return 0;
    }


    @Override
    public final Drawable getApplicationIcon(ApplicationInfo applicationInfo) {
        return null;
    }


    @Override
    public final Drawable getApplicationIcon(String str) {
        return null;
    }


    @Override
    public final ApplicationInfo getApplicationInfo(String str, int i) {
        return null;
    }


    @Override
    public final CharSequence getApplicationLabel(ApplicationInfo applicationInfo) {
        return null;
    }


    @Override
    public final Drawable getApplicationLogo(ApplicationInfo applicationInfo) {
        return null;
    }


    @Override
    public final Drawable getApplicationLogo(String str) {
        return null;
    }


    @Override
    public final ChangedPackages getChangedPackages(int i) {
        return null;
    }

    /**
     * Gives the same default state as the application query, for any component, regardless of
     * setComponentEnabledSetting calls.
     */
    @Override
    public final int getComponentEnabledSetting(ComponentName componentName) {
        return 0;
    }


    @Override
    public final Drawable getDefaultActivityIcon() {
        return null;
    }


    @Override
    public final Drawable getDrawable(String str, int i, ApplicationInfo applicationInfo) {
        return null;
    }


    @Override
    public final List getInstalledApplications(int i) {
        return null;
    }


    @Override
    public final List getInstalledPackages(int i) {
        return null;
    }

    @Override
    public final String getInstallerPackageName(String str) {
        return null;
    }


    /**
     * The empty cookie agrees with the maximum size of 0 below; updateInstantAppCookie stores
     * nothing, so this stays empty.
     */
    @Override
    public final byte[] getInstantAppCookie() {
        return new byte[0];
    }

    @Override
    public final int getInstantAppCookieMaxBytes() {
        return 0;
    }

    @Override
    public final InstrumentationInfo getInstrumentationInfo(ComponentName componentName, int i) {
        return null;
    }


    @Override
    public final Intent getLaunchIntentForPackage(String str) {
        return null;
    }


    @Override
    public final Intent getLeanbackLaunchIntentForPackage(String str) {
        return null;
    }


    @Override
    public final String getNameForUid(int i) {
        return null;
    }


    /**
     * Returns null, so any session work on the result fails with NullPointerException.
     */
    @Override
    public final PackageInstaller getPackageInstaller() {
        return null;
    }


    @Override
    public final PackageInfo getPackageInfo(String str, int i) {
        return null;
    }


    @Override
    public final PackageInfo getPackageInfo(VersionedPackage versionedPackage, int i) {
        return null;
    }

    /**
     * Array queries return empty arrays, not null, so loops over them run zero times; for example
     * getPackageGids("x").length is 0.
     */
    @Override
    public final int[] getPackageGids(String str) {
        return new int[0];
    }

    @Override
    public final int[] getPackageGids(String str, int i) {
        return new int[0];
    }

    /**
     * Returns 0 for any package name, including unknown ones, and never throws
     * NameNotFoundException.
     */
    @Override
    public final int getPackageUid(String str, int i) {
        return 0;
    }

    /**
     * Empty for any uid, so no package is ever reported as sharing that uid.
     */
    @Override
    public final String[] getPackagesForUid(int i) {
        return new String[0];
    }


    @Override
    public final List getPackagesHoldingPermissions(String[] strArr, int i) {
        return null;
    }


    @Override
    public final PermissionGroupInfo getPermissionGroupInfo(String str, int i) {
        return null;
    }


    @Override
    public final PermissionInfo getPermissionInfo(String str, int i) {
        return null;
    }

    /**
     * Returns a count of 0 and touches neither list argument; callers reading those lists after
     * the call find them exactly as they passed them.
     */
    @Override
    public final int getPreferredActivities(List list, List list2, String str) {
        return 0;
    }


    @Override
    public final List getPreferredPackages(int i) {
        return null;
    }


    @Override
    public final ProviderInfo getProviderInfo(ComponentName componentName, int i) {
        return null;
    }


    @Override
    public final ActivityInfo getReceiverInfo(ComponentName componentName, int i) {
        return null;
    }


    @Override
    public final Resources getResourcesForActivity(ComponentName componentName) {
        return null;
    }


    @Override
    public final Resources getResourcesForApplication(ApplicationInfo applicationInfo) {
        return null;
    }


    @Override
    public final Resources getResourcesForApplication(String str) {
        return null;
    }


    @Override
    public final ServiceInfo getServiceInfo(ComponentName componentName, int i) {
        return null;
    }


    @Override
    public final List getSharedLibraries(int i) {
        return null;
    }


    /**
     * Lists no feature, which matches both hasSystemFeature overloads answering false.
     */
    @Override
    public final FeatureInfo[] getSystemAvailableFeatures() {
        return new FeatureInfo[0];
    }


    @Override
    public final String[] getSystemSharedLibraryNames() {
        return new String[0];
    }


    @Override
    public final CharSequence getText(String str, int i, ApplicationInfo applicationInfo) {
        return null;
    }


    @Override
    public final Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle userHandle, Rect rect, int i) {
        return null;
    }


    @Override
    public final Drawable getUserBadgedIcon(Drawable drawable, UserHandle userHandle) {
        return null;
    }


    @Override
    public final CharSequence getUserBadgedLabel(CharSequence charSequence, UserHandle userHandle) {
        return null;
    }


    @Override
    public final XmlResourceParser getXml(String str, int i, ApplicationInfo applicationInfo) {
        return null;
    }

    /**
     * Every feature name, with or without a version, reports as absent.
     */
    @Override
    public final boolean hasSystemFeature(String str) {
        return false;
    }

    @Override
    public final boolean hasSystemFeature(String str, int i) {
        return false;
    }

    /**
     * Both overloads report no instant app, whatever package is named.
     */
    @Override
    public final boolean isInstantApp() {
        return false;
    }

    @Override
    public final boolean isInstantApp(String str) {
        return false;
    }

    /**
     * A permission is never reported as revoked by policy, in line with checkPermission reporting
     * every permission as granted.
     */
    @Override
    public final boolean isPermissionRevokedByPolicy(String str, String str2) {
        return false;
    }

    @Override
    public final boolean isSafeMode() {
        return false;
    }

    /**
     * Each query and resolve call returns null, so an intent resolved through here never finds a
     * receiver, provider, activity or service.
     */
    @Override
    public final List queryBroadcastReceivers(Intent intent, int i) {
        return null;
    }

    @Override
    public final List queryContentProviders(String str, int i, int i2) {
        return null;
    }

    @Override
    public final List queryInstrumentation(String str, int i) {
        return null;
    }


    @Override
    public final List queryIntentActivities(Intent intent, int i) {
        return null;
    }

    @Override
    public final List queryIntentActivityOptions(ComponentName componentName, Intent[] intentArr, Intent intent, int i) {
        return null;
    }

    @Override
    public final List queryIntentContentProviders(Intent intent, int i) {
        return null;
    }

    @Override
    public final List queryIntentServices(Intent intent, int i) {
        return null;
    }

    @Override
    public final List queryPermissionsByGroup(String str, int i) {
        return null;
    }

    @Override
    public final void removePackageFromPreferred(String str) {
    }

    @Override
    public final void removePermission(String str) {
    }

    /**
     * A null ResolveInfo is the usual no-match result, so guards placed before starting an
     * activity treat every intent as unresolvable.
     */
    @Override
    public final ResolveInfo resolveActivity(Intent intent, int i) {
        return null;
    }


    @Override
    public final ProviderInfo resolveContentProvider(String str, int i) {
        return null;
    }


    @Override
    public final ResolveInfo resolveService(Intent intent, int i) {
        return null;
    }


    /**
     * Setter calls keep nothing, and the matching getters go on returning their fixed values; for
     * example getInstallerPackageName stays null after setInstallerPackageName.
     */
    @Override
    public final void setApplicationCategoryHint(String str, int i) {
    }

    @Override
    public final void setApplicationEnabledSetting(String str, int i, int i2) {
    }

    @Override
    public final void setComponentEnabledSetting(ComponentName componentName, int i, int i2) {
    }

    @Override
    public final void setInstallerPackageName(String str, String str2) {
    }

    @Override
    public final void updateInstantAppCookie(byte[] bArr) {
    }

    /**
     * Sends no answer anywhere; the install id and the verification code are dropped.
     */
    @Override
    public final void verifyPendingInstall(int i, int i2) {
    }
}
