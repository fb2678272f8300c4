package Viewer.Imaging.Dataset;

import java.lang.management.ManagementFactory;

/**
 * The physical memory of this machine, as the operating system reports it.
 */
public final class SystemMemoryInfo {
    private static final SystemMemoryInfo INSTANCE = new SystemMemoryInfo();

    private SystemMemoryInfo() {
    }

    public static SystemMemoryInfo getInstance() {
        return INSTANCE;
    }

    /** Total physical memory in bytes; the JVM's maximum heap when the platform does not say. */
    public long getPhysicalMemoryInBytes() {
        java.lang.management.OperatingSystemMXBean bean = ManagementFactory.getOperatingSystemMXBean();
        if (bean instanceof com.sun.management.OperatingSystemMXBean) {
            return ((com.sun.management.OperatingSystemMXBean) bean).getTotalMemorySize();
        }
        return Runtime.getRuntime().maxMemory();
    }
}
