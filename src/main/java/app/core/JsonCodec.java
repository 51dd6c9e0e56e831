/*
 * Turns the given option set into one Gson, built once in the constructor and then used by both
 * fromJson and toJson, so every call follows the same naming, exclusion and formatting rules.
 */
package app.core;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Gson set up from the full list of Gson's options.
 */
public class JsonCodec {
    public final Gson gson;

    public JsonCodec(Excluder excluder, FieldNamingStrategy fieldNamingStrategy,
                     Map<Type, InstanceCreator<?>> instanceCreators, boolean serializeNulls,
                     boolean complexMapKeySerialization, boolean generateNonExecutableGson,
                     boolean htmlSafe, boolean prettyPrinting, boolean lenient,
                     boolean serializeSpecialFloatingPointValues,
                     LongSerializationPolicy longSerializationPolicy,
                     List<TypeAdapterFactory> typeAdapterFactories) {
        // Field naming and long serialization are always set; the boolean options below only
        // switch on what differs from GsonBuilder's defaults.
        GsonBuilder builder = new GsonBuilder()
                .setFieldNamingStrategy(fieldNamingStrategy)
                .setLongSerializationPolicy(longSerializationPolicy);
        for (Map.Entry<Type, InstanceCreator<?>> entry : instanceCreators.entrySet()) {
            // Each creator is registered for exactly its key type.
            builder.registerTypeAdapter(entry.getKey(), entry.getValue());
        }
        for (TypeAdapterFactory factory : typeAdapterFactories) {
            builder.registerTypeAdapterFactory(factory);
        }
        // Gson already applies its default excluder, so only a different one is added as a
        // factory.
        if (excluder != Excluder.DEFAULT) {
            builder.registerTypeAdapterFactory(excluder);
        }
        if (serializeNulls) {
            builder.serializeNulls();
        }
        if (complexMapKeySerialization) {
            builder.enableComplexMapKeySerialization();
        }
        if (generateNonExecutableGson) {
            builder.generateNonExecutableJson();
        }
        // With htmlSafe true, Gson's default escaping of characters such as < and > stays on;
        // false turns it off.
        if (!htmlSafe) {
            builder.disableHtmlEscaping();
        }
        if (prettyPrinting) {
            builder.setPrettyPrinting();
        }
        if (lenient) {
            builder.setLenient();
        }
        // Without this, Gson throws when writing NaN or an infinite double.
        if (serializeSpecialFloatingPointValues) {
            builder.serializeSpecialFloatingPointValues();
        }
        gson = builder.create();
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
