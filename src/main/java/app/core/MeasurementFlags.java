/*
 * Declares boolean and long flags under the measurement package namespace at class load. Only
 * allow_remote_dynamite2, which defaults to false, is kept in a field, and allowRemoteDynamite
 * reads its current value.
 */
package app.core;

public final class MeasurementFlags implements RemoteDynamiteFlags {
    public static final FlagValue2<Boolean> allowRemoteDynamiteFlag;

    static {
        FlagBuilder flagBuilder = new FlagBuilder(FlagNamespaces.uriFor("com.google.android.gms.measurement"));
        allowRemoteDynamiteFlag = flagBuilder.booleanFlag("measurement.sdk.dynamite.allow_remote_dynamite2", false);
        flagBuilder.booleanFlag("measurement.collection.init_params_control_enabled", true);
        flagBuilder.booleanFlag("measurement.sdk.dynamite.use_dynamite3", true);
        flagBuilder.longFlag("measurement.id.sdk.dynamite.use_dynamite", 0L);
    }

    @Override
    public final boolean allowRemoteDynamite() {
        return allowRemoteDynamiteFlag.get().booleanValue();
    }
}
