/*
 * Static wrappers that forward to Kotlin's Intrinsics checks; these throw when the value is null,
 * and throwUninitialized always throws for the named lateinit property.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's null checks under the names the code calls.
 */
public class Preconditions {
    public static void checkNotNullParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkNotNullValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
