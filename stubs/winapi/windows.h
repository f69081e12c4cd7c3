/*
 * Stand-in for the Windows API's windows.h, so that joshw.c builds and runs on Linux: only the types and
 * functions it uses, implemented in winapi.c.
 */
#ifndef STUB_WINDOWS_H
#define STUB_WINDOWS_H

#include <stdint.h>

typedef int BOOL;
typedef int32_t LONG;
typedef uint32_t ULONG;
typedef uint32_t DWORD;
typedef uint64_t ULONGLONG;
typedef ULONGLONG *PULONGLONG;
typedef void *PVOID;

#define TRUE 1
#define FALSE 0

typedef struct _SYSTEM_INFO {
    DWORD dwNumberOfProcessors;
} SYSTEM_INFO, *LPSYSTEM_INFO;

void GetSystemInfo(LPSYSTEM_INFO lpSystemInfo);

BOOL GetPhysicallyInstalledSystemMemory(PULONGLONG TotalMemoryInKilobytes);

DWORD GetLastError(void);

#endif
