/*
 * Checks that parsing text gives the same hertz counts as the numeric factories, for each unit
 * with and without a space, and that text without a known unit is refused.
 */
package com._1c.chassis.gears.frequency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FrequencyTest {

    @Test
    void fromStringReadsEachUnitWithOrWithoutSpace() {
        // 0.5 kHz rounds to 500 Hz, the count "500Hz" parses to; 800000 kHz is the 800 MHz on the
        // third line.
        assertEquals(Frequency.fromKHz(0.5), Frequency.fromString("500Hz"));
        assertEquals(Frequency.fromKHz(1.5), Frequency.fromString("1.5kHz"));
        assertEquals(Frequency.fromKHz(800000), Frequency.fromString("800 MHz"));
        assertEquals(Frequency.fromMHz(2400), Frequency.fromString("2.40GHz"));
    }

    @Test
    void fromStringRejectsUnreadableText() {
        assertThrows(IllegalArgumentException.class, () -> Frequency.fromString("fast"));
        // A bare number has no unit, so the whole-text match fails; THz is not one of the accepted
        // units.
        assertThrows(IllegalArgumentException.class, () -> Frequency.fromString("2.40"));
        assertThrows(IllegalArgumentException.class, () -> Frequency.fromString("2.40THz"));
    }
}
