/*
 * Builds the event runtime's object graph by hand. Each field holds a provider, and the
 * constructor creates them in dependency order so that every factory receives providers that were
 * built earlier. The executor, backend registry, event store and runtime are wrapped in
 * CachingProvider; the other providers stay plain factories. The context is the only outside input
 * and is rejected if null. Clocks, database name, schema version and store config come from
 * singleton providers.
 */
package app.core;

import android.content.Context;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class AppComponent extends BaseComponent {
    public Provider2<Executor> executorProvider;
    public Provider2<Context> contextProvider;
    public Provider2 backendContextProvider;
    public Provider2 backendRegistryProvider;
    public Provider2 dbHelperProvider;
    public Provider2<SqlEventStore> eventStoreProvider;
    public Provider2<SchedulingConfig> schedulingConfigProvider;
    public Provider2<TaskScheduler> taskSchedulerProvider;
    public Provider2<EventScheduler> eventSchedulerProvider;
    public Provider2<EventUploader> uploaderProvider;
    public Provider2<WorkRestorer> workRestorerProvider;
    public Provider2<EventRuntime> runtimeProvider;

    public AppComponent(Context context, AppComponentBuilder builder) {
        Provider2 executor = ExecutorProvider.INSTANCE;
        // The provider is wrapped only when it is not already a CachingProvider, so it is never
        // wrapped twice. The same test is repeated for the registry, the event store and the
        // runtime.
        this.executorProvider = !(executor instanceof CachingProvider) ? new CachingProvider(executor) : executor;
        // The context is checked after the executor is set up. A null context throws
        // NullPointerException with this message before any context-based provider is built.
        Objects.requireNonNull(context, "instance cannot be null");
        InstanceProvider contextInstance = new InstanceProvider(context);
        this.contextProvider = contextInstance;
        WallClockProvider wallClock = WallClockProvider.INSTANCE;
        UptimeClockProvider uptimeClock = UptimeClockProvider.INSTANCE;
        BackendContextFactory backendContext = new BackendContextFactory(contextInstance, wallClock, uptimeClock);
        this.backendContextProvider = backendContext;
        Provider2 registry = new BackendRegistryFactory(contextInstance, backendContext);
        this.backendRegistryProvider = !(registry instanceof CachingProvider) ? new CachingProvider(registry) : registry;
        // Reads the field back so that every later factory gets the same provider object that is
        // stored in contextProvider.
        Provider2<Context> contextSource = this.contextProvider;
        DbNameProvider dbName = DbNameProvider.INSTANCE;
        SchemaVersionProvider schemaVersion = SchemaVersionProvider.INSTANCE;
        EventStoreProvider dbHelper = new EventStoreProvider(contextSource, dbName, schemaVersion);
        this.dbHelperProvider = dbHelper;
        StoreConfigProvider storeConfig = StoreConfigProvider.INSTANCE;
        Provider2 storeFactory = new SqlEventStoreFactory(wallClock, uptimeClock, storeConfig, dbHelper);
        // This single wrapped event store provider is handed to the scheduler, uploader and work
        // restorer factories below.
        Provider2 eventStore = !(storeFactory instanceof CachingProvider) ? new CachingProvider(storeFactory) : storeFactory;
        this.eventStoreProvider = eventStore;
        SchedulingConfigFactory schedulingConfig = new SchedulingConfigFactory(wallClock);
        this.schedulingConfigProvider = schedulingConfig;
        TaskSchedulerFactory taskScheduler = new TaskSchedulerFactory(contextSource, eventStore, schedulingConfig, uptimeClock);
        this.taskSchedulerProvider = taskScheduler;
        Provider2<Executor> executorSource = this.executorProvider;
        Provider2 backendRegistry = this.backendRegistryProvider;
        // The same event store provider fills two constructor slots here, and it does so again in
        // the uploader and work restorer factories.
        EventSchedulerFactory eventScheduler = new EventSchedulerFactory(executorSource, backendRegistry, taskScheduler,
                eventStore, eventStore);
        this.eventSchedulerProvider = eventScheduler;
        EventUploaderFactory uploader = new EventUploaderFactory(contextSource, backendRegistry, eventStore, taskScheduler,
                executorSource, eventStore, wallClock);
        this.uploaderProvider = uploader;
        WorkRestorerFactory workRestorer = new WorkRestorerFactory(executorSource, eventStore, taskScheduler, eventStore);
        this.workRestorerProvider = workRestorer;
        // The runtime is built last because it depends on the scheduler, uploader and work
        // restorer factories created above.
        Provider2 runtime = new EventRuntimeFactory(wallClock, uptimeClock, eventScheduler, uploader, workRestorer);
        this.runtimeProvider = !(runtime instanceof CachingProvider) ? new CachingProvider(runtime) : runtime;
    }
}
