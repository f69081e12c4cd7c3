/*
 * Native part of com._1c.chassis.os.hw.WindowsHardwareProfile: the processor clock frequency and the
 * physical memory size from the Windows API.
 */
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include <jni.h>
#include <windows.h>
#include <powrprof.h>

/*
 * No header declares it; the Windows documentation of CallNtPowerInformation gives this layout.
 */
typedef struct _PROCESSOR_POWER_INFORMATION {
    ULONG Number;
    ULONG MaxMhz;
    ULONG CurrentMhz;
    ULONG MhzLimit;
    ULONG MaxIdleState;
    ULONG CurrentIdleState;
} PROCESSOR_POWER_INFORMATION, *PPROCESSOR_POWER_INFORMATION;

/*
 * Throws HardwareProfileException with the message that the static String messageMethod(String) of
 * WindowsHardwareProfile builds from nativeErr. A JNI call that fails leaves its own exception pending, and
 * the steps after it are skipped.
 */
static void throwHardwareProfileException(JNIEnv *env, jclass cls, const char *messageMethod, const char *nativeErr) {
    jmethodID method = (*env)->GetStaticMethodID(env, cls, messageMethod, "(Ljava/lang/String;)Ljava/lang/String;");
    jstring err = method == NULL ? NULL : (*env)->NewStringUTF(env, nativeErr);
    if (err == NULL) {
        return;
    }
    jstring message = (*env)->CallStaticObjectMethod(env, cls, method, err);
    jclass exceptionClass = (*env)->ExceptionCheck(env) ? NULL
            : (*env)->FindClass(env, "com/_1c/chassis/os/hw/HardwareProfileException");
    jmethodID constructor = exceptionClass == NULL ? NULL
            : (*env)->GetMethodID(env, exceptionClass, "<init>", "(Ljava/lang/String;)V");
    jobject exception = constructor == NULL ? NULL : (*env)->NewObject(env, exceptionClass, constructor, message);
    if (exception != NULL) {
        (*env)->Throw(env, exception);
    }
}

/*
 * The lowest MaxMhz over the processors, so every processor reaches it.
 */
JNIEXPORT jlong JNICALL Java_com__11c_chassis_os_hw_WindowsHardwareProfile_getMaxProcessorClockFrequencyMHz0(
        JNIEnv *env, jclass cls) {
    SYSTEM_INFO systemInfo;
    GetSystemInfo(&systemInfo);
    DWORD count = systemInfo.dwNumberOfProcessors;
    ULONG size = count * sizeof(PROCESSOR_POWER_INFORMATION);

    PPROCESSOR_POWER_INFORMATION info = malloc(size);
    if (info == NULL) {
        throwHardwareProfileException(env, cls, "memoryAllocationError", strerror(errno));
        return 0;
    }

    NTSTATUS status = CallNtPowerInformation(ProcessorInformation, NULL, 0, info, size);
    if (status != 0) {
        char err[16];
        snprintf(err, sizeof(err), "0x%08lX", (unsigned long) (ULONG) status);
        free(info);
        throwHardwareProfileException(env, cls, "cannotQueryPowerInformation", err);
        return 0;
    }

    ULONG maxMhz = info[0].MaxMhz;
    for (DWORD i = 1; i < count; i++) {
        if (info[i].MaxMhz < maxMhz) {
            maxMhz = info[i].MaxMhz;
        }
    }
    free(info);
    return maxMhz;
}

/*
 * GetPhysicallyInstalledSystemMemory gives kilobytes; the Java side takes bytes.
 */
JNIEXPORT jlong JNICALL Java_com__11c_chassis_os_hw_WindowsHardwareProfile_getPhysicalMemorySizeBs0(
        JNIEnv *env, jclass cls) {
    ULONGLONG kBytes;
    if (!GetPhysicallyInstalledSystemMemory(&kBytes)) {
        char err[16];
        snprintf(err, sizeof(err), "%lu", (unsigned long) GetLastError());
        throwHardwareProfileException(env, cls, "cannotGetPhysicallyInstalledSystemMemory", err);
        return 0;
    }
    return (jlong) (kBytes * 1024);
}
