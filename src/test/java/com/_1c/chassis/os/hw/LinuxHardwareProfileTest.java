/*
 * Tests LinuxHardwareProfile through a gateway stub that returns fixed meminfo lines, cpuinfo
 * lines and cpufreq file contents, so the parsing rules can be checked apart from the host. The
 * expectations are that frequency comes from "model name" lines first and from cpufreq only when
 * those give nothing, with the lowest value chosen. One test compares against the host's real
 * /proc/meminfo.
 */
package com._1c.chassis.os.hw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.chassis.gears.frequency.Frequency;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class LinuxHardwareProfileTest {

    /**
     * Each gateway method returns its argument unchanged; cpufreq holds one inner list of lines
     * for each file.
     */
    private static LinuxHardwareProfile profile(List<String> memInfo, List<String> cpuInfo, List<List<String>> cpufreq) {
        return new LinuxHardwareProfile(new LinuxHardwareProfile.ILinuxGateway() {
            @Override
            public List<String> loadMemInfo() {
                return memInfo;
            }

            @Override
            public List<String> loadCpuInfo() {
                return cpuInfo;
            }

            @Override
            public List<List<String>> listCpuInfoMaxFreq() {
                return cpufreq;
            }
        });
    }

    @Test
    void cpuinfoGivesLowestModelNameFrequencyAndSkipsOthers() {
        // Only text after "@" that parses as a frequency counts: the plain line and the "fast"
        // line are expected to be skipped, and 1.80 GHz wins as the lower of the two readable
        // values.
        List<String> cpuInfo = List.of(
                "processor\t: 0",
                "model name\t: Some CPU @ 2.40GHz",
                "model name\t: Plain CPU",
                "model name\t: Broken CPU @ fast",
                "model name\t: Other CPU @ 1.80GHz");

        // The cpufreq stub reads 1000 kHz, lower than both, yet the expected result is 1800 MHz,
        // so cpufreq must not be used once cpuinfo yields a value.
        Frequency frequency = profile(List.of(), cpuInfo, List.of(List.of("1000"))).getMaxProcessorClockFrequency();

        assertEquals(Frequency.fromMHz(1800), frequency);
    }

    @Test
    void cpufreqIsUsedWhenCpuinfoGivesNothing() {
        // Values are in kHz; the expected 1800 MHz is 1800000, the lower of the two files' leading
        // values, so the stray 1000 in the first file must not make the result 1 MHz.
        List<List<String>> cpufreq = List.of(
                List.of("# comment", "", "2400000", "1000"),
                List.of("bad", "1800000"));

        Frequency frequency = profile(List.of(), List.of("model name\t: AMD EPYC"), cpufreq).getMaxProcessorClockFrequency();

        assertEquals(Frequency.fromMHz(1800), frequency);
    }

    @Test
    void noFrequencyAnywhereIsAnError() {
        // A model name with no "@" and a cpufreq file holding only a comment leave nothing to
        // read, which must come out as this exact message.
        LinuxHardwareProfile profile = profile(List.of(), List.of("model name\t: AMD EPYC"), List.of(List.of("# none")));

        HardwareProfileException e = assertThrows(HardwareProfileException.class, profile::getMaxProcessorClockFrequency);

        assertEquals("Cannot get CPU info.", e.getMessage());
    }

    @Test
    void memTotalIsReadInKilobytes() {
        // MemTotal is expected as 16318480 times 1024 bytes; the MemFree line is ignored.
        List<String> memInfo = List.of("MemTotal:       16318480 kB", "MemFree:         1000 kB");

        ByteSize size = profile(memInfo, List.of(), List.of()).getPhysicalMemorySize();

        assertEquals(ByteSize.fromBytes(BigInteger.valueOf(16318480L * 1024)), size);
    }

    @Test
    void firstMemInfoLineMustBeMemTotal() {
        // With MemFree as the only line the read must fail and quote that line in its message.
        LinuxHardwareProfile profile = profile(List.of("MemFree:         1000 kB"), List.of(), List.of());

        HardwareProfileException e = assertThrows(HardwareProfileException.class, profile::getPhysicalMemorySize);

        assertTrue(e.getMessage().contains("MemFree:         1000 kB"), e.getMessage());
    }

    @Test
    void hostMemorySizeIsMemTotal() throws IOException {
        // Reads the host's MemTotal in kB directly, splitting on whitespace so field 1 is the
        // number; this needs a host with /proc/meminfo.
        String memTotal = Files.readAllLines(Path.of("/proc/meminfo")).stream()
                .filter(line -> line.startsWith("MemTotal:"))
                .findFirst().orElseThrow()
                .split("\\s+")[1];

        ByteSize size = IHardwareProfile.createLinuxHardwareProfile().getPhysicalMemorySize();

        assertEquals(ByteSize.fromKBytes(new BigInteger(memTotal)), size);
    }
}
