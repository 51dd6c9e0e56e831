/*
 * Provider that builds the job scheduler config from an injected clock, giving the DEFAULT,
 * HIGHEST and VERY_LOW priorities their own delay settings.
 */
package app.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class SchedulerConfigFactory implements Provider2 {
    public final Provider2<Clock> clock;

    public SchedulerConfigFactory(Provider2<Clock> provider2) {
        this.clock = provider2;
    }

    @Override
    public Object get() {
        Clock clock = this.clock.get();
        HashMap<EventPriority, JobSchedulerConfig.ConfigValue> map = new HashMap<>();
        EventPriority defaultPriority = EventPriority.DEFAULT;
        JobSchedulerConfig.ConfigValue.Builder defaultBuilder = JobSchedulerConfig.ConfigValue.builder();
        // A delta of 30000 ms is 30 seconds; all three priorities share a maximum allowed delay of
        // 86400000 ms, which is 24 hours.
        defaultBuilder.setDelta(30000L);
        defaultBuilder.setMaxAllowedDelay(86400000L);
        map.put(defaultPriority, defaultBuilder.build());
        EventPriority highestPriority = EventPriority.HIGHEST;
        JobSchedulerConfig.ConfigValue.Builder highestBuilder = JobSchedulerConfig.ConfigValue.builder();
        highestBuilder.setDelta(1000L);
        highestBuilder.setMaxAllowedDelay(86400000L);
        map.put(highestPriority, highestBuilder.build());
        EventPriority veryLowPriority = EventPriority.VERY_LOW;
        JobSchedulerConfig.ConfigValue.Builder veryLowBuilder = JobSchedulerConfig.ConfigValue.builder();
        // VERY_LOW uses a full day as its delta and carries the unmetered-network and device-idle
        // flags.
        veryLowBuilder.setDelta(86400000L);
        veryLowBuilder.setMaxAllowedDelay(86400000L);
        JobSchedulerConfig.Flag[] flags = {JobSchedulerConfig.Flag.NETWORK_UNMETERED, JobSchedulerConfig.Flag.DEVICE_IDLE};
        Set set = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(flags)));
        // The flags are set directly on the implementation builder's field, so this cast needs
        // builder() to return a ConfigValueImpl.Builder.
        ConfigValueImpl.Builder implBuilder = (ConfigValueImpl.Builder) veryLowBuilder;
        Objects.requireNonNull(set, "Null flags");
        implBuilder.flags = set;
        map.put(veryLowPriority, implBuilder.build());
        Objects.requireNonNull(clock, "missing required property: clock");
        int size = map.keySet().size();
        EventPriority.values();
        // All three priorities are put above, so the size is 3 and the check passes; removing one
        // of the puts makes get() throw.
        if (size < 3) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        new HashMap<>();
        return new JobSchedulerConfigImpl(clock, map);
    }
}
