/*
 * Stateless parser, shared through INSTANCE, that reads a float from the JSON reader and returns
 * it multiplied by the given scale f.
 */
package app.core;

public class FloatScaler implements JsonValueParser {
    public static final FloatScaler INSTANCE;

    static {
        FloatScaler floatScaler = new FloatScaler();
        INSTANCE = floatScaler;
    }

    @Override
    public Object parse(JsonTokenReader reader, float f) throws JsonReadException {
        return JsonValues.readFloat(reader) * f;
    }
}
