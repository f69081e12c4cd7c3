/*
 * Declares the localizable texts that the hardware profiles use for exception and log messages.
 * Each method returns its default English text with its arguments placed into the numbered
 * placeholders.
 */
package com._1c.chassis.os.hw;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

@Localizable
interface IMessagesList {

    /**
     * Shared instance through which the profiles and the Linux gateway obtain every message text.
     */
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Cannot load native library {0}. Error: {1}")
    String cannotLoadNativeLibrary(String lib, String errorMessage);

    @DefaultString("Cannot allocate native memory. Error: {0}")
    String memoryAllocationError(String errorMessage);

    @DefaultString("Cannot query power profile information to get processor clock speed. Error: {0}")
    String cannotQueryPowerInformation(String errorMessage);

    @DefaultString("Cannot get physical memory size. Error: {0}")
    String cannotGetPhysicallyInstalledSystemMemory(String errorMessage);

    /**
     * The Linux profile passes either the whole meminfo line or only the captured digits,
     * depending on which parse step failed.
     */
    @DefaultString(
            "Unexpected exception. Cannot get physical memory info. Cannot calculate total physical memory size from " +
                    "string {0}."
    )
    String cannotCalculateMemorySize(String memInfo);

    @DefaultString("Unexpected exception. Cannot get physical memory info.")
    String cannotGetMemoryInfo();

    @DefaultString("Cannot get CPU info.")
    String cannotGetCpuInfo();

    @DefaultString("Cannot calculate CPU frequency from string \"{0}\".")
    String cannotCalculateCpuFrequencySize(String cpuInfo);
}
