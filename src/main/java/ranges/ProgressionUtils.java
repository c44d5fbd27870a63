/*
 * Each static method passes its arguments unchanged to the helper of the same name in
 * ProgressionUtilsBase and returns that result. No checks are made here, so cases such as a zero
 * divisor, or a minimum above the maximum, get whatever handling the base helper gives them.
 */
package ranges;

/**
 * Static int, long and progression helpers that delegate to {@link ProgressionUtilsBase}.
 */
public abstract class ProgressionUtils extends ProgressionUtilsBase {

    public static int floorDivInt(int a, int b) {
        return ProgressionUtilsBase.floorDivInt(a, b);
    }

    public static long floorDivLong(long a, long b) {
        return ProgressionUtilsBase.floorDivLong(a, b);
    }

    public static int floorModInt(int a, int b) {
        return ProgressionUtilsBase.floorModInt(a, b);
    }

    public static long floorModLong(long a, long b) {
        return ProgressionUtilsBase.floorModLong(a, b);
    }

    public static int clampInt(int value, int minimumValue, int maximumValue) {
        return ProgressionUtilsBase.clampInt(value, minimumValue, maximumValue);
    }

    public static long clampLong(long value, long minimumValue, long maximumValue) {
        return ProgressionUtilsBase.clampLong(value, minimumValue, maximumValue);
    }

    public static IntProgression rangeOf(int start, int endInclusive) {
        return ProgressionUtilsBase.rangeOf(start, endInclusive);
    }

    /**
     * The step is forwarded as given; any handling of a zero or negative step belongs to the base
     * helper.
     */
    public static IntProgression withStep(IntProgression progression, int step) {
        return ProgressionUtilsBase.withStep(progression, step);
    }

    /**
     * The return types differ: rangeUntil yields an IntRange, while rangeOf and withStep yield an
     * IntProgression.
     */
    public static IntRange rangeUntil(int start, int endExclusive) {
        return ProgressionUtilsBase.rangeUntil(start, endExclusive);
    }
}
