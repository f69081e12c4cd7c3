import com._1c.chassis.os.hw.HardwareProfileException;
import com._1c.chassis.os.hw.IHardwareProfile;

import java.nio.file.Path;
import java.util.function.Supplier;

/**
 * Prints the host's hardware profile: mvn -q test-compile exec:exec@example [-Dexample.args="windows [PATH]"]
 * <p>
 * No argument: the Linux profile; "windows": the Windows profile with joshw loaded by name; "windows PATH": with
 * the library file at PATH.
 */
public class Example {

    public static void main(String[] args) {
        IHardwareProfile profile = args.length == 0 ? IHardwareProfile.createLinuxHardwareProfile()
                : args.length == 1 ? IHardwareProfile.createWindowsHardwareProfile()
                : IHardwareProfile.createWindowsHardwareProfile(Path.of(args[1]));
        print("Max processor clock frequency", profile::getMaxProcessorClockFrequency);
        print("Physical memory size", profile::getPhysicalMemorySize);
        print("Number of processors", profile::getNumberOfProcessors);
    }

    private static void print(String name, Supplier<Object> getter) {
        try {
            System.out.println(name + ": " + getter.get());
        } catch (HardwareProfileException e) {
            System.out.println(name + ": " + e.getMessage());
        }
    }
}
