/*
 * Runnable that hands one event to the measurement service on behalf of an app id. It initializes
 * the service, then loads the stored app info for that id. It drops the event when that info or
 * its version is missing, or when the version check fails. Otherwise it copies the app info into a
 * new ServiceRequest and passes it with the event to processEvent.
 */
package app.core;

import android.text.TextUtils;

import java.util.List;

public final class EventDispatchTask implements Runnable {
    public final SearchResult event;
    public final String appId;
    public final ConnectionPresenter service;

    public EventDispatchTask(ConnectionPresenter connectionPresenter, SearchResult searchResult, String str) {
        this.service = connectionPresenter;
        this.event = searchResult;
        this.appId = str;
    }

    @Override
    public final void run() {
        this.service.measurementService.ensureInitialized();
        MeasurementService measurementService = this.service.measurementService;
        SearchResult event = this.event;
        String appId = this.appId;
        AppInfo appInfo = measurementService.getDataStore().getAppInfo(appId);
        // An app with no stored record, or with an empty version string, falls to the info-level
        // drop in the else branch.
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppVersion())) {
            Boolean versionMatches = measurementService.checkAppVersion(appInfo);
            // A null result means the package could not be found; the event still goes through,
            // and the warning is skipped for events named _ui.
            if (versionMatches == null) {
                if (!"_ui".equals(event.name)) {
                    measurementService.runtime.getLogger().warn.log("Could not find package. appId", MeasurementLogger.safeAppId(appId));
                }
            } else if (!versionMatches) {
                measurementService.runtime.getLogger().error.log("App version does not match; dropping event. appId", MeasurementLogger.safeAppId(appId));
                return;
            }
            String gmpAppId = appInfo.getGmpAppId();
            String appVersion = appInfo.getAppVersion();
            long appVersionCode = appInfo.getAppVersionCode();
            String installerPackage = appInfo.getInstallerPackage();
            long gmpVersion = appInfo.getGmpVersion();
            long certHash = appInfo.getCertHash();
            boolean measurementEnabled = appInfo.isMeasurementEnabled();
            String admobAppId = appInfo.getAdmobAppId();
            long dynamiteVersion = appInfo.getDynamiteVersion();
            boolean collectionEnabled = appInfo.isCollectionEnabled();
            boolean adIdReportingEnabled = appInfo.isAdIdReportingEnabled();
            String appInstanceId = appInfo.getAppInstanceId();
            Boolean adPersonalization = appInfo.getAdPersonalizationSetting();
            long configVersion = appInfo.getConfigVersion();
            List<String> safelistedEvents = appInfo.getSafelistedEvents();
            String extraId;
            // The extra id is sent only when the feature is on and the config enables the flag for
            // this app's package; otherwise it is null.
            if (ExtraIdFeature.isEnabled() && measurementService.runtime.config.isEnabledForApp(appInfo.getPackageName(), FlagRegistry.EXTRA_ID_FLAG)) {
                extraId = appInfo.getExtraId();
            } else {
                extraId = null;
            }
            // When the feature or the flag is off, the settings string is empty rather than null.
            String settings = SettingsStringFeature.isEnabled() && measurementService.runtime.config.isEnabled(FlagRegistry.SETTINGS_STRING_FLAG)
                    ? measurementService.getSettings(appId).asString() : "";
            // Arguments are positional and must follow the ServiceRequest constructor order; the
            // null, false, 0L and 0 slots are fixed values not read from app info.
            measurementService.processEvent(event, new ServiceRequest(appId, gmpAppId, appVersion, appVersionCode, installerPackage,
                    gmpVersion, certHash, null, measurementEnabled, false, admobAppId, dynamiteVersion, 0L, 0,
                    collectionEnabled, adIdReportingEnabled, false, appInstanceId, adPersonalization, configVersion,
                    safelistedEvents, extraId, settings));
        } else {
            measurementService.runtime.getLogger().info.log("No app data available; dropping event", appId);
        }
    }
}
