package app.sync3;

import java.util.function.Function;

/**
 * Returns its {@code Long} argument unchanged; a {@code null} argument throws.
 */
public final class LongPassthrough implements Function {

    @Override
    public final Object apply(Object input) {
        Long value = (Long) input;
        // Unboxing makes a null argument throw NullPointerException instead of returning null.
        value.longValue();
        return value;
    }
}
