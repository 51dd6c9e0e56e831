/*
 * Provider that builds a new RouteService on every get() call from four other providers: two Clock
 * providers, a RouteProvider and a PoiProvider.
 */
package app.core;

  public final class ProviderBundle implements Provider2<RouteService> {
    public final Provider2<Clock> firstProvider;
    public final Provider2<Clock> secondProvider;
    public final Provider2<RouteProvider> thirdProvider;
    public final Provider2<PoiProvider> fourthProvider;

    public ProviderBundle(
            Provider2<Clock> firstProvider,
            Provider2<Clock> secondProvider,
            Provider2<RouteProvider> thirdProvider,
            Provider2<PoiProvider> fourthProvider) {
      this.firstProvider = firstProvider;
      this.secondProvider = secondProvider;
      this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    @Override
    public RouteService get() {
      // Nothing is cached. Each call asks all four providers again, left to right in constructor
      // order, and creates a fresh RouteService.
      return new RouteService(
              this.firstProvider.get(),
              this.secondProvider.get(),
              this.thirdProvider.get(),
              this.fourthProvider.get());
    }
  }
