package com._1c.chassis.os.hw;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.chassis.gears.frequency.Frequency;
import com.e1c.annotations.Nonnull;
import com.google.common.base.Preconditions;

import java.nio.file.Path;

import net.jcip.annotations.ThreadSafe;

/**
 * Информация об оборудовании хост системы.
 *
 */
@ThreadSafe
public interface IHardwareProfile {

    /**
     * @return Универсальный экземпляр {@link IHardwareProfile} для Linux хостов.
     */
    @Nonnull
    static IHardwareProfile createLinuxHardwareProfile() {
        // Nothing is read here; each getter reads /proc or /sys again on its own call.
        return new LinuxHardwareProfile();
    }

    /**
     * Метод не проверяет версию ОС.
     *
     * @return Универсальный экземпляр {@link IHardwareProfile} для Windows хостов.
     * @throws com._1c.chassis.os.hw.HardwareProfileInitializationException если в процессе получения экземпляра произошла
     * ошибка
     */
    @Nonnull
    static IHardwareProfile createWindowsHardwareProfile() {
        WindowsHardwareProfile profile = new WindowsHardwareProfile();
        // The native methods fail until a library is loaded, so the profile is initialized before
        // it is returned.
        profile.initialize();
        return profile;
    }

    /**
     * @param windowsDllPath Нормальный путь к файлу нативной библиотеки.
     * @return Универсальный экземпляр {@link IHardwareProfile} для Windows хостов.
     * Библиотека загружается только если ранее не была загружена ни одна нативная библиотека.
     * @throws com._1c.chassis.os.hw.HardwareProfileInitializationException если в процессе получения экземпляра произошла
     * ошибка
     */
    @Nonnull
    static IHardwareProfile createWindowsHardwareProfile(Path windowsDllPath) {
        Preconditions.checkArgument(windowsDllPath != null, "windowsDllPath must not be null");
        // Only the first library loaded in this JVM counts; if one is already loaded,
        // windowsDllPath is not loaded.
        final WindowsHardwareProfile profile = new WindowsHardwareProfile();
        profile.initialize(windowsDllPath);
        return profile;
    }

    /**
     * @return «Гарантированная» максимальная тактовая частота функциональных устройств процессора.
     * В зависимости от поддерживаемых технологий, фактическая частота может быть выше.
     */
    @Nonnull
    Frequency getMaxProcessorClockFrequency();

    /**
     * @return Количество процессоров, доступных для использования виртуальной машине.
     */
    default int getNumberOfProcessors() {
        // This is what the JVM may use, which can be fewer than the host has, and it can change
        // between calls.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * @return Общий размер доступной физически установленной в хост системе памяти.
     * В основном учитывается системная память, но в некоторых ОС также учитывается видеопамять.
     */
    @Nonnull
    ByteSize getPhysicalMemorySize();
}
