/*
 * When both the flag singleton and the consent feature flag are on, stores the consent settings
 * from a ServiceRequest for its app id. It then applies a consent change only if the new state
 * requires one.
 */
package app.core;

public final class MeasurementTask implements Runnable {

  public final MeasurementHost owner;
  public final ServiceRequest event;

  public MeasurementTask(MeasurementHost owner, ServiceRequest event) {
    this.owner = owner;
    this.event = event;
  }

  @Override
  public final void run() {
    this.owner.service.checkInitialized();
    MeasurementService service = this.owner.service;
    ServiceRequest event = this.event;

    if (FlagSingleton.isEnabled() && service.runtime.config.isFeatureEnabled(FlagRegistry.CONSENT_FLAG)) {
      service.getScheduler().checkOnThread();
      service.ensureStarted();
      ParcelReader.checkNotEmpty(event.appId);
      ConsentState consentState = ConsentState.fromString(event.consentSettings);
      // The previous state must be read before setConsentState replaces it; otherwise the
      // comparison below would test the new state against itself.
      ConsentState previousState = service.getConsentState(event.appId);

      service.setConsentState(event.appId, consentState);
      if (consentState.requiresUpdate(previousState)) {
        service.applyConsentChange(event);
      }
    }
  }
}
