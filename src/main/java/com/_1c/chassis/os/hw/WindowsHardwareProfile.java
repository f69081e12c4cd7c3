package com._1c.chassis.os.hw;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.chassis.gears.frequency.Frequency;
import com.e1c.annotations.Nonnull;
import com.google.common.base.Preconditions;

import java.math.BigInteger;
import java.nio.file.Path;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Получение аппаратных характеристик из Windows API.
 * В большинстве случаев получение той или иной характеристики выполняется единственным обращением
 * по Windows API.
 *
 */
class WindowsHardwareProfile implements IHardwareProfile {

  /**
   * Имя нативной библиотеки.
   */
  private final static String PACKAGE_LIBRARY = "joshw";
  private static final Logger LOGGER = LoggerFactory.getLogger(WindowsHardwareProfile.class);
  /**
   * Loading state is static and shared by all instances, so at most one library is loaded per
   * loaded class.
   */
  private static final Object LOCK = new Object();

  /**
   * Признак того, что нативная библиотека уже загружена.
   */
  private static volatile boolean initialized = false;

  @Nonnull
  @Override
  public Frequency getMaxProcessorClockFrequency() {
    // The native value is in MHz; the call throws UnsatisfiedLinkError unless a library was loaded
    // first.
    return Frequency.fromMHz(getMaxProcessorClockFrequencyMHz0());
  }

  @Nonnull
  @Override
  public ByteSize getPhysicalMemorySize() {
    // The native value is in bytes.
    return ByteSize.fromBytes(BigInteger.valueOf(getPhysicalMemorySizeBs0()));
  }

  /**
   * Метод не проверяет версию ОС. Библиотека загружается только если ранее не была загружена ни одна
   * нативная библиотека.
   *
   * @throws HardwareProfileInitializationException если в процессе инициализации произошла ошибка
   */
  void initialize() {
    try {
      synchronized (LOCK) {
        // initialized is set only after a successful load, so a failed load can be retried on a
        // later call.
        if (!initialized) {
          loadBundleLibrary(PACKAGE_LIBRARY);
          initialized = true;
        }
      }
    } catch (final UnsatisfiedLinkError e) {
      String msg = IMessagesList.Messages.cannotLoadNativeLibrary(PACKAGE_LIBRARY, e.getMessage());
      throw new HardwareProfileInitializationException(msg, e);
    }
  }

  /**
   * Метод загружает библиотеку только в случае, если не было подключено ни одной библиотеки.
   *
   * @throws IllegalArgumentException если libPath равен null
   * @throws HardwareProfileInitializationException если в процессе инициализации произошла ошибка
   */
  void initialize(final Path libPath) {
    Preconditions.checkArgument(libPath != null, "libPath must not be null");
    String fullLibPathname = libPath.toAbsolutePath().normalize().toString();

    synchronized (LOCK) {
      // If either library was loaded earlier, libPath is ignored.
      if (!initialized) {
        initialize(fullLibPathname);
        initialized = true;
      }
    }
  }

  private void initialize(final String fullLibPathname) {
    try {
      loadLibrary(fullLibPathname);
    } catch (final UnsatisfiedLinkError e) {
      String msg = IMessagesList.Messages.cannotLoadNativeLibrary(fullLibPathname, e.getMessage());
      throw new HardwareProfileInitializationException(msg, e);
    }
  }

  private static String memoryAllocationError(final String nativeErr) {
    return IMessagesList.Messages.memoryAllocationError(nativeErr);
  }

  private static String cannotQueryPowerInformation(final String nativeErr) {
    return IMessagesList.Messages.cannotQueryPowerInformation(nativeErr);
  }

  private static String cannotGetPhysicallyInstalledSystemMemory(final String nativeErr) {
    return IMessagesList.Messages.cannotGetPhysicallyInstalledSystemMemory(nativeErr);
  }

  private static native long getMaxProcessorClockFrequencyMHz0();

  private static native long getPhysicalMemorySizeBs0();

  private static void loadLibrary(final String fullLibPathname) throws UnsatisfiedLinkError {
    final PrivilegedAction<Object> action = () -> {
      // System.load needs an absolute path, hence the normalized one built in initialize(Path).
      System.load(fullLibPathname);
      return null;
    };
    LOGGER.debug("Loading library: {}", fullLibPathname);
    // Runs with this class's permissions, so loading works under a security manager even for less
    // privileged callers.
    AccessController.doPrivileged(action);
    LOGGER.debug("Library loaded: {}", fullLibPathname);
  }

  /**
   * @throws UnsatisfiedLinkError если библиотеку не удалось загрузить
   */
  private static void loadBundleLibrary(final String name) throws UnsatisfiedLinkError {
    // Read only to log where the library is searched.
    final String javaLibraryPath = AccessController.doPrivileged(
        (PrivilegedAction<String>) () -> System.getProperty("java.library.path"));
    final PrivilegedAction<Object> action = () -> {
      // Maps the name to the platform file name, joshw.dll on Windows, and searches
      // java.library.path.
      System.loadLibrary(name);
      return null;
    };
    LOGGER.debug("Loading library: {}. java.library.path={}", name, javaLibraryPath);
    AccessController.doPrivileged(action);
    LOGGER.debug("Library loaded: {}", name);
  }

}
