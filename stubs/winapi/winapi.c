/*
 * Stand-in for the Windows API functions that joshw.c calls, on Linux: every figure comes from the running
 * machine, through sysconf and /sys/devices/system/cpu.
 */
#include <errno.h>
#include <stdio.h>
#include <unistd.h>

#include "windows.h"
#include "powrprof.h"

#define STATUS_SUCCESS ((NTSTATUS) 0x00000000)
#define STATUS_UNSUCCESSFUL ((NTSTATUS) 0xC0000001)
#define STATUS_BUFFER_TOO_SMALL ((NTSTATUS) 0xC0000023)

/*
 * What ProcessorInformation writes for each processor; only Number and MaxMhz are filled here.
 */
typedef struct {
    ULONG Number;
    ULONG MaxMhz;
    ULONG CurrentMhz;
    ULONG MhzLimit;
    ULONG MaxIdleState;
    ULONG CurrentIdleState;
} ProcessorPowerInformation;

static DWORD lastError;

void GetSystemInfo(LPSYSTEM_INFO lpSystemInfo) {
    lpSystemInfo->dwNumberOfProcessors = (DWORD) sysconf(_SC_NPROCESSORS_CONF);
}

/*
 * Each processor N's MaxMhz is its cpufreq/cpuinfo_max_freq (kHz) / 1000; a machine without those files
 * gets STATUS_UNSUCCESSFUL.
 */
NTSTATUS CallNtPowerInformation(POWER_INFORMATION_LEVEL InformationLevel, PVOID InputBuffer, ULONG InputBufferLength,
        PVOID OutputBuffer, ULONG OutputBufferLength) {
    SYSTEM_INFO systemInfo;
    GetSystemInfo(&systemInfo);
    if (OutputBufferLength < systemInfo.dwNumberOfProcessors * sizeof(ProcessorPowerInformation)) {
        return STATUS_BUFFER_TOO_SMALL;
    }

    ProcessorPowerInformation *info = OutputBuffer;
    for (DWORD i = 0; i < systemInfo.dwNumberOfProcessors; i++) {
        char path[64];
        snprintf(path, sizeof(path), "/sys/devices/system/cpu/cpu%u/cpufreq/cpuinfo_max_freq", (unsigned) i);
        FILE *file = fopen(path, "r");
        unsigned long kHz;
        int read = file != NULL && fscanf(file, "%lu", &kHz) == 1;
        if (file != NULL) {
            fclose(file);
        }
        if (!read) {
            return STATUS_UNSUCCESSFUL;
        }
        info[i] = (ProcessorPowerInformation) {.Number = i, .MaxMhz = (ULONG) (kHz / 1000)};
    }
    return STATUS_SUCCESS;
}

/*
 * Physical pages times the page size, in kilobytes.
 */
BOOL GetPhysicallyInstalledSystemMemory(PULONGLONG TotalMemoryInKilobytes) {
    long pages = sysconf(_SC_PHYS_PAGES);
    long pageSize = sysconf(_SC_PAGESIZE);
    if (pages < 0 || pageSize < 0) {
        lastError = (DWORD) errno;
        return FALSE;
    }
    *TotalMemoryInKilobytes = (ULONGLONG) pages * (ULONGLONG) pageSize / 1024;
    return TRUE;
}

DWORD GetLastError(void) {
    return lastError;
}
