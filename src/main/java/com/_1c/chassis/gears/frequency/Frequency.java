/*
 * Holds a clock frequency as a whole number of hertz, built from text such as "2.40 GHz", from
 * kilohertz or from megahertz. Equality, hashing and ordering compare only that hertz count, so
 * values built in different ways are equal once they reach the same count.
 */
package com._1c.chassis.gears.frequency;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Immutable clock frequency, held as a whole count of hertz.
 */
public final class Frequency implements Comparable<Frequency> {

    /**
     * Example: "2.40GHz" or "2.40 GHz" gives "2.40" and "GHz".
     */
    private static final Pattern FREQUENCY_PATTERN = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(Hz|kHz|MHz|GHz)");
    /**
     * Gives each unit the pattern accepts the power of ten that turns it into hertz; the pattern's
     * unit group can only yield these four keys, so the lookup while parsing finds a value.
     */
    private static final Map<String, Integer> UNIT_EXPONENTS = Map.of("Hz", 0, "kHz", 3, "MHz", 6, "GHz", 9);

    private final long hertz;

    private Frequency(long hertz) {
        this.hertz = hertz;
    }

    /**
     * @throws IllegalArgumentException if the text is not a decimal number followed by Hz, kHz, MHz or GHz
     */
    public static Frequency fromString(String text) {
        // matches() needs the whole text to fit the pattern, so a leading or trailing word makes
        // it fail.
        Matcher matcher = FREQUENCY_PATTERN.matcher(text);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Cannot read a frequency from \"" + text + "\"");
        }
        // Shifts the decimal point by the unit's exponent, so 2.40 GHz gives 2400000000; longValue
        // drops any fraction of a hertz, so "0.5Hz" gives 0.
        BigDecimal value = new BigDecimal(matcher.group(1)).movePointRight(UNIT_EXPONENTS.get(matcher.group(2)));
        return new Frequency(value.longValue());
    }

    public static Frequency fromKHz(double kHz) {
        // Rounds to the nearest hertz, so 1.5 kHz gives 1500.
        return new Frequency(Math.round(kHz * 1000));
    }

    public static Frequency fromMHz(long mHz) {
        return new Frequency(mHz * 1_000_000);
    }

    @Override
    public int compareTo(Frequency other) {
        return Long.compare(hertz, other.hertz);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Frequency && hertz == ((Frequency) o).hertz;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(hertz);
    }

    @Override
    public String toString() {
        // Prints megahertz with no trailing zeros or exponent form: 2400000000 Hz gives "2400 MHz"
        // and 1500 Hz gives "0.0015 MHz".
        return BigDecimal.valueOf(hertz).movePointLeft(6).stripTrailingZeros().toPlainString() + " MHz";
    }
}
