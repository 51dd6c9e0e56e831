/*
 * Singleton ValueSupplier whose get returns the value of the ConfigProvider supplied by
 * ConfigSupplier4.instance.
 */
package app.core;

import java.util.List;

public final class ConfigSupplier implements ValueSupplier {

	public static final ValueSupplier instance = new ConfigSupplier();

	@Override
	public final Object get() {
		List flags = FlagRegistry.flags;
		Object obj = ((ConfigProvider) ConfigSupplier4.instance.get()).getValue();
		return obj;
	}
}
