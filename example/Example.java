import com._1c.chassis.os.hw.HardwareProfileException;
import com._1c.chassis.os.hw.IHardwareProfile;

import java.util.function.Supplier;

/**
 * Prints the host's hardware profile: mvn -q test-compile exec:exec@example
 */
public class Example {

    public static void main(String[] args) {
        IHardwareProfile profile = IHardwareProfile.createLinuxHardwareProfile();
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
