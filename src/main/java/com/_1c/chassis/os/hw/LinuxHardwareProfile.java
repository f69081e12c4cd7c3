/*
 * Reports processor frequency and physical memory for Linux hosts by parsing text from a gateway,
 * which by default rereads /proc and /sys on each call. Memory is the MemTotal kilobyte value on
 * the first line of /proc/meminfo. Frequencies come from the "@ value" suffix of "model name"
 * lines in /proc/cpuinfo, or, only when none parse, from each CPU's cpufreq/cpuinfo_max_freq file.
 * The lowest frequency is returned, and a missing result throws HardwareProfileException.
 */
package com._1c.chassis.os.hw;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.chassis.gears.frequency.Frequency;
import com.e1c.annotations.Nonnull;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LinuxHardwareProfile implements IHardwareProfile {

    /**
     * Captures the digits between "MemTotal:" and "kB", so "MemTotal:   16314668 kB" yields
     * "16314668"; the digit group may match empty, which is rejected below.
     */
    private final static Pattern MEM_TOTAL_PATTERN = Pattern.compile(
            "(?m)^\\s*(?:MemTotal:\\s*)(\\d*?)(?:\\s*kB)\\s*$"
    );
    /**
     * The greedy prefix anchors on the last "@ " of a "model name" line and trailing spaces are
     * left out, so "model name : Some CPU @ 3.20GHz " yields "3.20GHz"; lines without "@ " never
     * match.
     */
    private final static Pattern CPU_FREQUENCY_PATTERN = Pattern.compile(
            "(?m)^\\s*(?:model name\\s*)(?:.*)(?:@ )(.*?)(?:\\s*)$"
    );
    /**
     * Used with matches(), so the whole name must fit: "cpu0" and "cpu12" pass, as does bare
     * "cpu", while "cpufreq" and "cpuidle" do not.
     */
    private final static Pattern CPU_N_DIR_PATTERN = Pattern.compile(
            "cpu\\d*"
    );

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final ILinuxGateway gateway;

    LinuxHardwareProfile() {
        gateway = new DefaultLinuxGateway();
    }

    @VisibleForTesting
    LinuxHardwareProfile(ILinuxGateway gateway) {
        this.gateway = gateway;
    }

    @Override
    @Nonnull
    public Frequency getMaxProcessorClockFrequency() {
        Collection<Frequency> frequencies = getCpuFrequencies();

        // Empty only when neither /proc/cpuinfo nor any cpufreq file produced a parseable value.
        if (frequencies.isEmpty()) {
            throw new HardwareProfileException(IMessagesList.Messages.cannotGetCpuInfo());
        }

        // The smallest value wins, so with cores at 3600000 and 2400000 kHz the result is 2.4 GHz.
        return Collections.min(frequencies);
    }

    @Override
    @Nonnull
    public ByteSize getPhysicalMemorySize() {
        // Only the first line is examined; an empty list from the gateway raises
        // IndexOutOfBoundsException here instead of HardwareProfileException.
        String totalMemStr = gateway.loadMemInfo().get(0);

        if (Strings.isNullOrEmpty(totalMemStr)) {
            throw new HardwareProfileException(IMessagesList.Messages.cannotGetMemoryInfo());
        }

        Matcher matcher = MEM_TOTAL_PATTERN.matcher(totalMemStr);

        if (!matcher.find()) {
            throw new HardwareProfileException(IMessagesList.Messages.cannotCalculateMemorySize(totalMemStr));
        }

        String memoryString = matcher.group(1);
        if (Strings.isNullOrEmpty(memoryString)) {
            throw new HardwareProfileException(IMessagesList.Messages.cannotCalculateMemorySize(totalMemStr));
        }

        BigInteger memory;
        try {
            // BigInteger keeps a long digit string from overflowing before the kilobyte value is
            // handed to ByteSize.
            memory = new BigInteger(memoryString);
        } catch (NumberFormatException e) {
            throw new HardwareProfileException(IMessagesList.Messages.cannotCalculateMemorySize(memoryString), e);
        }

        return ByteSize.fromKBytes(memory);
    }

    private Collection<Frequency> getCpuFrequencies() {
        // Copied into a mutable list so the cpufreq fallback can be appended; that fallback is
        // read only if cpuinfo yielded nothing.
        Collection<Frequency> frequencies = new ArrayList<>(readProcCpuinfo());

        if (frequencies.isEmpty()) {
            frequencies.addAll(readCpufreq());
        }

        return frequencies;
    }

    private Collection<Frequency> readProcCpuinfo() {
        Collection<Frequency> frequencies = new ArrayList<>();

        List<String> cpuInfo = gateway.loadCpuInfo();

        for (String line : cpuInfo) {

            Matcher matcher = CPU_FREQUENCY_PATTERN.matcher(line);

            if (!matcher.find()) {
                continue;
            }

            String cpuString = matcher.group(1);
            // The group is empty when nothing but spaces follows the last "@ ", as in "model name
            // : X @ ".
            if (Strings.isNullOrEmpty(cpuString)) {
                logger.info(IMessagesList.Messages.cannotCalculateCpuFrequencySize(line));
                continue;
            }

            try {
                frequencies.add(Frequency.fromString(cpuString));
            } catch (IllegalArgumentException e) {
                logger.debug("Cannot create Frequency value: {}", e.getMessage());
                logger.info(IMessagesList.Messages.cannotCalculateCpuFrequencySize(line));
            }
        }

        return frequencies;
    }

    private Collection<Frequency> readCpufreq() {

        Collection<Frequency> frequencies = new ArrayList<>();

        // Each inner list holds one CPU's file lines; the first non-blank, non-comment line that
        // parses as a kHz number is taken and the rest ignored, so "3600000" becomes 3.6 GHz.
        for (List<String> cpuData : gateway.listCpuInfoMaxFreq()) {
            for (String line : cpuData) {
                if (Strings.isNullOrEmpty(line)) {
                    continue;
                }
                String trimmedLine = line.trim();
                // пропустить строки с комментариями
                if (trimmedLine.startsWith("#")) {
                    continue;
                }
                final Frequency f;
                try {
                    f = Frequency.fromKHz(Double.parseDouble(trimmedLine));
                } catch (IllegalArgumentException e) {
                    logger.debug("Cannot create Frequency value: {}", e.getMessage());
                    continue;
                }
                frequencies.add(f);
                break;
            }
        }
        return frequencies;
    }

    private static class DefaultLinuxGateway implements ILinuxGateway {

        @Nonnull
        @Override
        public List<String> loadMemInfo() {
            Path memInfo = Paths.get("/proc/meminfo");

            try {
                return Files.readAllLines(memInfo, StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new HardwareProfileException(IMessagesList.Messages.cannotGetMemoryInfo(), e);
            }
        }

        @Nonnull
        @Override
        public List<String> loadCpuInfo() {
            Path cpuInfo = Paths.get("/proc/cpuinfo");

            try {
                return Files.readAllLines(cpuInfo, StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new HardwareProfileException(IMessagesList.Messages.cannotGetCpuInfo(), e);
            }
        }

        @Nonnull
        @Override
        public List<List<String>> listCpuInfoMaxFreq() {
            List<List<String>> data = new ArrayList<>();
            Path allCpuDir = Paths.get("/sys/devices/system/cpu");
            // A missing directory gives an empty list, which leaves the frequency list empty and
            // makes getMaxProcessorClockFrequency throw.
            if (!Files.isDirectory(allCpuDir)) {
                return data;
            }
            // Try-with-resources closes the directory stream; the listing order does not matter
            // because only the minimum is used.
            try (final Stream<Path> files = Files.list(allCpuDir)) {
                files.filter(f -> {
                    final String name = f.getFileName().toString();
                    return CPU_N_DIR_PATTERN.matcher(name).matches();
                }).forEach(cpuDir -> {
                    try {
                        final Path maxFreqFile = cpuDir.resolve("cpufreq/cpuinfo_max_freq");
                        if (Files.isRegularFile(maxFreqFile)) {
                            data.add(Files.readAllLines(maxFreqFile, StandardCharsets.UTF_8));
                        }
                    } catch (IOException e) {
                        throw new HardwareProfileException(IMessagesList.Messages.cannotGetCpuInfo(), e);
                    }
                });
            } catch (IOException e) {
                throw new HardwareProfileException(IMessagesList.Messages.cannotGetCpuInfo(), e);
            }
            return data;
        }
    }

    /**
     * Lets tests supply file contents through the package-private constructor; each method returns
     * raw lines for the parsers above.
     */
    interface ILinuxGateway {

        @Nonnull
        List<String> loadMemInfo();

        @Nonnull
        List<String> loadCpuInfo();

        @Nonnull
        List<List<String>> listCpuInfoMaxFreq();
    }
}
