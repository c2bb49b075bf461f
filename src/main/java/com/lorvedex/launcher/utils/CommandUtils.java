package com.lorvedex.launcher.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs the adb commands of the setup as processes and reads what they print.
 */
public class CommandUtils {

    /**
     * Runs the command's argv, waits for it to end, and fills in its stdout and stderr.
     */
    public void runCommand(Command cmd) throws IOException {
        // The argv is run without a shell, so quoting, && and redirection need "sh -c" or a single
        // adb shell string.
        Process process = new ProcessBuilder(cmd.getCmd()).start();
        final InputStream err = process.getErrorStream();
        final ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        // stderr is drained on its own thread so a full pipe cannot stall the process
        Thread errReader = new Thread(new Runnable() {
            @Override
            public void run() {
                copy(err, errBytes);
            }
        });
        errReader.start();
        ByteArrayOutputStream inBytes = new ByteArrayOutputStream();
        // stdout is read on this thread until end of stream, which comes when the process closes
        // it.
        copy(process.getInputStream(), inBytes);
        try {
            process.waitFor();
            // The join after waitFor guarantees errBytes is complete before it is read below.
            errReader.join();
        } catch (InterruptedException ex) {
            // On interrupt the flag is restored and whatever was read so far is still stored.
            Thread.currentThread().interrupt();
        }
        // Decoded with the platform charset.
        cmd.setIn(inBytes.toString());
        cmd.setErr(errBytes.toString());
    }

    /**
     * Starts the command and returns at once; its output is not read.
     */
    public void runCommandNoWait(Command cmd) throws IOException {
        new ProcessBuilder(cmd.getCmd()).start();
    }

    public String getAndroidVersion(Command cmd) throws IOException {
        runCommand(cmd);
        return cmd.getIn().trim();
    }

    public String getCPUAbi(Command cmd) throws IOException {
        runCommand(cmd);
        return cmd.getIn().trim();
    }

    /**
     * Runs the command and says whether the device refused it.
     */
    public boolean getPermissionDenied(Command cmd) throws IOException {
        runCommand(cmd);
        // Both streams are searched, case-insensitively, so "Permission denied" on stderr and
        // "PERMISSION DENIED" on stdout both count.
        return (cmd.getIn() + cmd.getErr()).toLowerCase().contains("permission denied");
    }

    /**
     * Runs a ps command and returns the pid, the second column, of the first line that names
     * gbhelperdaemon, or -1 when none does.
     */
    public int isGbDaemonRunning(Command cmd) throws IOException {
        runCommand(cmd);
        // The first matching line wins. For example, "shell  4321 1
        // /data/local/tmp/gbhelperdaemon" gives 4321.
        for (String line : cmd.getIn().split("\n")) {
            if (line.contains("gbhelperdaemon")) {
                // A matching line with fewer than two columns, or with a non-number second column,
                // throws.
                return Integer.parseInt(line.trim().split("\\s+")[1]);
            }
        }
        return -1;
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) {
        byte[] buffer = new byte[8192];
        int read;
        try {
            // read returns -1 at end of stream, and never 0 for a non-empty buffer, so the loop
            // stops only at the end.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            // the process closed its stream; what was read is kept
        }
    }
}
