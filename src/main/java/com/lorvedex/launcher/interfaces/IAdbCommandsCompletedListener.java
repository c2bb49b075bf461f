package com.lorvedex.launcher.interfaces;

/**
 * Told the outcome of the daemon setup once a worker is done.
 */
public interface IAdbCommandsCompletedListener {

    /**
     * version and cpuAbi are what the device reported. They appear in the unsupported-version
     * message.
     */
    void adbCommandsCompleted(boolean zipJarNotFound, boolean versionNotSupported, boolean tracPresent,
            boolean permDenied, String version, String cpuAbi, boolean success);
}
