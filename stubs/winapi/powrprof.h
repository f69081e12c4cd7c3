/*
 * Stand-in for the Windows API's powrprof.h, so that joshw.c builds and runs on Linux: only
 * CallNtPowerInformation for ProcessorInformation, implemented in winapi.c.
 */
#ifndef STUB_POWRPROF_H
#define STUB_POWRPROF_H

#include "windows.h"

typedef LONG NTSTATUS;

typedef enum {
    ProcessorInformation
} POWER_INFORMATION_LEVEL;

NTSTATUS CallNtPowerInformation(POWER_INFORMATION_LEVEL InformationLevel, PVOID InputBuffer, ULONG InputBufferLength,
        PVOID OutputBuffer, ULONG OutputBufferLength);

#endif
