/*
 * Provider that builds a new ClientDependencies on every get. It passes in a context and two
 * clocks, each fetched from its provider at that moment.
 */
package app.core;

import android.content.Context;

public final class ModuleFactory implements Provider2 {
    public ModuleFactory(Provider2<Context> provider, Provider2<Clock> provider2, Provider2<Clock> provider3) {
        this.contextProvider = provider;
        this.firstProvider = provider2;
        this.secondProvider = provider3;
    }
    public final Provider2<Context> contextProvider;
    public final Provider2<Clock> firstProvider;
    public final Provider2<Clock> secondProvider;
    @Override
    public Object get() {
        // The providers are read in constructor order: context, first clock, second clock.
        return new ClientDependencies(contextProvider.get(), firstProvider.get(), secondProvider.get());
    }
}
