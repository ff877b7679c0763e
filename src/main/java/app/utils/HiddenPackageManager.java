/*
 * Gives a throwing body to a set of PackageManager's abstract methods, so a concrete subclass can
 * compile while implementing only the others. Every member here does the same thing: it throws
 * UnsupportedOperationException at once, with no message, without reading any argument. Nothing is
 * stored and no call order matters; a caller that reaches one of these methods through a
 * PackageManager reference learns of it only from the exception. Each @Override ties a signature
 * to the platform class, so if the platform's set of abstract methods changes, this list has to
 * change with it or the subclass no longer compiles.
 */
package app.utils;

import android.content.pm.PackageManager;

/**
 * The hidden abstract members of the platform's PackageManager, which ApkPackageReader (written
 * against the public API) does not serve: each says so when called.
 */
public abstract class HiddenPackageManager extends PackageManager {
    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(java.lang.String p0, int p1, int p2) throws android.content.pm.PackageManager.NameNotFoundException {
        // NameNotFoundException is declared but never thrown; known and unknown package names
        // alike end in UnsupportedOperationException, which a catch for the checked exception does
        // not stop.
        throw new UnsupportedOperationException();
    }

    @Override
    public android.content.Intent getCarLaunchIntentForPackage(java.lang.String p0) {
        // This never returns null, so a caller's null check for "no launch intent" is never
        // reached.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPackageUidAsUser(java.lang.String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        // The user id p1 is never checked; even the calling user's own id gets the exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPackageUidAsUser(java.lang.String p0, int p1, int p2) throws android.content.pm.PackageManager.NameNotFoundException {
        // The three-argument overload gives the same outcome as the two-argument one; whichever
        // the compiler picks, the call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean arePermissionsIndividuallyControlled() {
        // No default of false comes back; any query of this flag fails.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        // A boolean query with no value given: a caller needing one must catch the exception and
        // choose its own fallback.
        throw new UnsupportedOperationException();
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(java.lang.String p0, int p1, int p2) throws android.content.pm.PackageManager.NameNotFoundException {
        // As with getPackageInfoAsUser, the declared NameNotFoundException never arises here.
        throw new UnsupportedOperationException();
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int p0, int p1) {
        // No empty list is returned, so code iterating one user's installed packages fails instead
        // of seeing zero entries.
        throw new UnsupportedOperationException();
    }

    @Override
    public void grantRuntimePermission(java.lang.String p0, java.lang.String p1, android.os.UserHandle p2) {
        // Nothing is granted: the exception is thrown before any permission state could be
        // touched.
        throw new UnsupportedOperationException();
    }

    @Override
    public void revokeRuntimePermission(java.lang.String p0, java.lang.String p1, android.os.UserHandle p2) {
        // Matches grantRuntimePermission, so a grant-then-revoke sequence fails at its first step.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPermissionFlags(java.lang.String p0, java.lang.String p1, android.os.UserHandle p2) {
        // No flag bits come back, not even zero.
        throw new UnsupportedOperationException();
    }

    @Override
    public void updatePermissionFlags(java.lang.String p0, java.lang.String p1, int p2, int p3, android.os.UserHandle p4) {
        // The mask p2 and values p3 are not read; a zero mask, which would change nothing, still
        // throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(java.lang.String p0) {
        // Even a null permission name reaches the throw, since no argument is read.
        throw new UnsupportedOperationException();
    }

    @Override
    public java.lang.String[] getNamesForUids(int[] p0) {
        // An empty or null uid array gets the same exception, not an empty result array.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getUidForSharedUser(java.lang.String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        // Any shared-user name, present or not, gets UnsupportedOperationException rather than the
        // declared checked exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int p0, int p1) {
        // Like getInstalledPackagesAsUser, no list, empty or full, is given for any user or flags.
        throw new UnsupportedOperationException();
    }

    @Override
    public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() {
        // The instant-app members from here to setInstantAppCookie all throw, so none of them can
        // report that no instant apps exist.
        throw new UnsupportedOperationException();
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        // No maximum cookie size, zero included, is reported.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setInstantAppCookie(byte[] p0) {
        // The cookie bytes are not stored, and no false is returned for a rejected cookie; the
        // caller sees only the exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int p0, int p1) {
        // Neither the flags p0 nor the user id p1 is read.
        throw new UnsupportedOperationException();
    }

    @Override
    public java.lang.String getServicesSystemSharedLibraryPackageName() {
        // Both system shared-library name getters throw, so neither gives null for an absent
        // package.
        throw new UnsupportedOperationException();
    }

    @Override
    public java.lang.String getSharedSystemSharedLibraryPackageName() {
        throw new UnsupportedOperationException();
    }

    /**
     * The resolve and query AsUser methods from here through resolveContentProviderAsUser share
     * one rule: intent, flags and user id go unread, and no null or empty result stands for
     * "nothing matched".
     */
    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent p0, int p1, int p2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent p0, int p1, int p2) {
        // This body does not delegate to queryIntentActivities; a caller wanting the current
        // user's results must call that method itself.
        throw new UnsupportedOperationException();
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent p0, int p1, int p2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent p0, int p1, int p2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent p0, int p1, int p2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent p0, int p1, int p2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(java.lang.String p0, int p1, int p2) {
        throw new UnsupportedOperationException();
    }

    /**
     * No badge drawable is produced; the density p1 is never read, so even zero throws.
     */
    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensity(android.os.UserHandle p0, int p1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle p0, int p1) {
        throw new UnsupportedOperationException();
    }

    /**
     * Resources for another user's copy of an app are not loaded, and the checked exception in the
     * signature is never thrown.
     */
    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(java.lang.String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        throw new UnsupportedOperationException();
    }

    /**
     * Both installExistingPackage overloads and installExistingPackageAsUser throw before any
     * install begins, so no install status code is ever returned.
     */
    @Override
    public int installExistingPackage(java.lang.String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int installExistingPackage(java.lang.String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int installExistingPackageAsUser(java.lang.String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        throw new UnsupportedOperationException();
    }

    /**
     * Verification ids and host names are not processed; an empty host list behaves like any
     * other.
     */
    @Override
    public void verifyIntentFilter(int p0, int p1, java.util.List<java.lang.String> p2) {
        throw new UnsupportedOperationException();
    }

    /**
     * No verification status is returned for any package or user.
     */
    @Override
    public int getIntentVerificationStatusAsUser(java.lang.String p0, int p1) {
        throw new UnsupportedOperationException();
    }

    /**
     * The status p1 is never applied and no success flag comes back.
     */
    @Override
    public boolean updateIntentVerificationStatusAsUser(java.lang.String p0, int p1, int p2) {
        throw new UnsupportedOperationException();
    }

    /**
     * Neither this nor getAllIntentFilters gives an empty list for an unknown package.
     */
    @Override
    public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public java.util.List<android.content.IntentFilter> getAllIntentFilters(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }

    /**
     * A user's default browser is neither read here nor set by the next method.
     */
    @Override
    public java.lang.String getDefaultBrowserPackageNameAsUser(int p0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(java.lang.String p0, int p1) {
        throw new UnsupportedOperationException();
    }

    /**
     * The update-available flag is not recorded for the package.
     */
    @Override
    public void setUpdateAvailable(java.lang.String p0, boolean p1) {
        throw new UnsupportedOperationException();
    }

    /**
     * Deletion never starts, so the observer p1 is never called back; a caller waiting on it would
     * wait forever.
     */
    @Override
    public void deletePackage(java.lang.String p0, android.content.pm.IPackageDeleteObserver p1, int p2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deletePackageAsUser(java.lang.String p0, android.content.pm.IPackageDeleteObserver p1, int p2, int p3) {
        throw new UnsupportedOperationException();
    }

    /**
     * The data observer is never notified, and the same holds for the cache-file deletions below.
     */
    @Override
    public void clearApplicationUserData(java.lang.String p0, android.content.pm.IPackageDataObserver p1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteApplicationCacheFiles(java.lang.String p0, android.content.pm.IPackageDataObserver p1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(java.lang.String p0, int p1, android.content.pm.IPackageDataObserver p2) {
        throw new UnsupportedOperationException();
    }

    /**
     * No storage is freed, and neither this observer nor the IntentSender of freeStorage is ever
     * invoked.
     */
    @Override
    public void freeStorageAndNotify(java.lang.String p0, long p1, android.content.pm.IPackageDataObserver p2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void freeStorage(java.lang.String p0, long p1, android.content.IntentSender p2) {
        throw new UnsupportedOperationException();
    }

    /**
     * The stats observer is never called, so any size result the caller awaits never arrives.
     */
    @Override
    public void getPackageSizeInfoAsUser(java.lang.String p0, int p1, android.content.pm.IPackageStatsObserver p2) {
        throw new UnsupportedOperationException();
    }

    /**
     * Preferred activities are left as they were.
     */
    @Override
    public void replacePreferredActivity(android.content.IntentFilter p0, int p1, android.content.ComponentName[] p2, android.content.ComponentName p3) {
        throw new UnsupportedOperationException();
    }

    /**
     * No home component, not even null, is returned, and the list p0 is not modified.
     */
    @Override
    public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> p0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void flushPackageRestrictionsAsUser(int p0) {
        throw new UnsupportedOperationException();
    }

    /**
     * The hidden setting can be neither set nor read; a set followed by a get fails at the set.
     */
    @Override
    public boolean setApplicationHiddenSettingAsUser(java.lang.String p0, boolean p1, android.os.UserHandle p2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(java.lang.String p0, android.os.UserHandle p1) {
        throw new UnsupportedOperationException();
    }

    /**
     * No listener is kept, and removing one throws as well instead of being ignored.
     */
    @Override
    public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener p0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener p0) {
        throw new UnsupportedOperationException();
    }

    /**
     * The key-set members through isSignedByExactly all throw, so a signature check neither passes
     * nor fails here; the caller sees only the exception.
     */
    @Override
    public android.content.pm.KeySet getKeySetByAlias(java.lang.String p0, java.lang.String p1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public android.content.pm.KeySet getSigningKeySet(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSignedBy(java.lang.String p0, android.content.pm.KeySet p1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSignedByExactly(java.lang.String p0, android.content.pm.KeySet p1) {
        throw new UnsupportedOperationException();
    }

    /**
     * Suspension state is reported for no user.
     */
    @Override
    public boolean isPackageSuspendedForUser(java.lang.String p0, int p1) {
        throw new UnsupportedOperationException();
    }

    /**
     * No move is tracked: getMoveStatus has no status to give, and the callbacks below are never
     * held, so no move event reaches them.
     */
    @Override
    public int getMoveStatus(int p0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback p0, android.os.Handler p1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback p0) {
        throw new UnsupportedOperationException();
    }

    /**
     * No move starts and no move id is returned for getMoveStatus to look up.
     */
    @Override
    public int movePackage(java.lang.String p0, android.os.storage.VolumeInfo p1) {
        throw new UnsupportedOperationException();
    }

    /**
     * Volume lookups give neither a volume nor an empty candidate list.
     */
    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo p0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo p0) {
        throw new UnsupportedOperationException();
    }

    /**
     * Primary storage is not moved, and its current and candidate volumes are not reported.
     */
    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo p0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        throw new UnsupportedOperationException();
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        throw new UnsupportedOperationException();
    }

    /**
     * No verifier identity is created.
     */
    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        throw new UnsupportedOperationException();
    }

    /**
     * No default of false is given.
     */
    @Override
    public boolean isUpgrade() {
        throw new UnsupportedOperationException();
    }

    /**
     * Cross-profile filters are neither added nor cleared.
     */
    @Override
    public void addCrossProfileIntentFilter(android.content.IntentFilter p0, int p1, int p2, int p3) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearCrossProfileIntentFilters(int p0) {
        throw new UnsupportedOperationException();
    }

    /**
     * Item icons, badged or not, are not loaded; neither info argument is read, so nulls reach the
     * throw too.
     */
    @Override
    public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo p0, android.content.pm.ApplicationInfo p1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo p0, android.content.pm.ApplicationInfo p1) {
        throw new UnsupportedOperationException();
    }

    /**
     * The exception is not an answer of "unavailable"; availability is simply not reported.
     */
    @Override
    public boolean isPackageAvailable(java.lang.String p0) {
        throw new UnsupportedOperationException();
    }

    /**
     * No install reason code is reported for the user.
     */
    @Override
    public int getInstallReason(java.lang.String p0, android.os.UserHandle p1) {
        throw new UnsupportedOperationException();
    }

    /**
     * Neither instant-app component getter returns null for an absent component.
     */
    @Override
    public android.content.ComponentName getInstantAppResolverSettingsComponent() {
        throw new UnsupportedOperationException();
    }

    @Override
    public android.content.ComponentName getInstantAppInstallerComponent() {
        throw new UnsupportedOperationException();
    }

    /**
     * No per-user id string is produced.
     */
    @Override
    public java.lang.String getInstantAppAndroidId(java.lang.String p0, android.os.UserHandle p1) {
        throw new UnsupportedOperationException();
    }

    /**
     * Registration fails before the callback p1 could be called, so it never receives a result.
     */
    @Override
    public void registerDexModule(java.lang.String p0, android.content.pm.PackageManager.DexModuleRegisterCallback p1) {
        throw new UnsupportedOperationException();
    }
}
