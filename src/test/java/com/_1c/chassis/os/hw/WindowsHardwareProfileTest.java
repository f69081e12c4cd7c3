/*
 * Tests the Windows profile on the host it runs on, with a native library loaded at runtime and
 * the methods run in the order of their Order values. It expects a missing library path to fail
 * with an initialization error, the memory size to equal the Linux profile's, and the frequency to
 * equal the lowest cpufreq maximum, or a power-information error when a CPU lacks that file.
 */
package com._1c.chassis.os.hw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.chassis.gears.frequency.Frequency;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The loaded library is static state, so the failed load by path comes before the load by name.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowsHardwareProfileTest {

    @Test
    @Order(1)
    void missingLibraryFileIsAnInitializationError() {
        // The expected message names this path made absolute against the working directory.
        Path missing = Path.of("target", "no-such-joshw.so");

        HardwareProfileInitializationException e = assertThrows(HardwareProfileInitializationException.class,
                () -> IHardwareProfile.createWindowsHardwareProfile(missing));

        // startsWith leaves room for more text after the path.
        assertTrue(e.getMessage().startsWith("Cannot load native library " + missing.toAbsolutePath()), e.getMessage());
    }

    @Test
    @Order(2)
    void memorySizeIsTheLinuxProfiles() {
        IHardwareProfile profile = IHardwareProfile.createWindowsHardwareProfile();

        // Both profiles read the same host here, so their sizes must be equal.
        assertEquals(IHardwareProfile.createLinuxHardwareProfile().getPhysicalMemorySize(), profile.getPhysicalMemorySize());
    }

    @Test
    @Order(3)
    void frequencyIsTheLowestCpufreqOrAPowerInformationError() throws IOException {
        IHardwareProfile profile = IHardwareProfile.createWindowsHardwareProfile();
        // Starts at Long.MAX_VALUE so the first value read always replaces it.
        long lowestKHz = Long.MAX_VALUE;
        for (int cpu = 0; cpu < Runtime.getRuntime().availableProcessors(); cpu++) {
            Path maxFreq = Path.of("/sys/devices/system/cpu/cpu" + cpu + "/cpufreq/cpuinfo_max_freq");
            // If any CPU up to the available count lacks the file, the profile must throw the
            // power-information error instead, and the test ends there.
            if (!Files.isRegularFile(maxFreq)) {
                HardwareProfileException e = assertThrows(HardwareProfileException.class, profile::getMaxProcessorClockFrequency);
                assertTrue(e.getMessage().startsWith("Cannot query power profile information"), e.getMessage());
                return;
            }
            lowestKHz = Math.min(lowestKHz, Long.parseLong(Files.readString(maxFreq).trim()));
        }

        // cpuinfo_max_freq is in kHz and the division truncates, so 2400000 kHz becomes 2400 MHz.
        assertEquals(Frequency.fromMHz(lowestKHz / 1000), profile.getMaxProcessorClockFrequency());
    }
}
