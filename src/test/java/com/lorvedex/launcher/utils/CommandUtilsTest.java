/*
 * Feeds CommandUtils real sh -c scripts through shell(), so each parser sees actual process
 * output.
 */
package com.lorvedex.launcher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

public class CommandUtilsTest {

    private final CommandUtils mCmdUtil = new CommandUtils();

    private static Command shell(String script) {
        return new Command(new String[]{"sh", "-c", script}, "test");
    }

    @Test
    public void pidIsTheSecondColumnOfTheFirstDaemonLine() throws IOException {
        // Two lines name the daemon and the first wins; split on runs of blanks, its second column
        // is 4321 despite the double space.
        Command cmd = shell("printf 'USER PID PPID NAME\\nshell  4321 1 /data/local/tmp/gbhelperdaemon\\nshell 99 1 gbhelperdaemon\\n'");
        assertEquals(4321, mCmdUtil.isGbDaemonRunning(cmd));
        assertTrue(cmd.getIn().startsWith("USER PID"));
    }

    @Test
    public void noDaemonLineGivesMinusOne() throws IOException {
        assertEquals(-1, mCmdUtil.isGbDaemonRunning(shell("printf 'USER PID PPID NAME\\nroot 1 0 init\\n'")));
        // Empty output, like a listing with no daemon line, gives -1.
        assertEquals(-1, mCmdUtil.isGbDaemonRunning(shell("true")));
    }

    @Test
    public void permissionDeniedIsReadFromEitherStream() throws IOException {
        // The message goes only to stderr, so stdout stays empty; the next call shows that the
        // match ignores case.
        Command denied = shell("echo \"/system/bin/sh: can't create /sys/x: Permission denied\" >&2");
        assertTrue(mCmdUtil.getPermissionDenied(denied));
        assertEquals("", denied.getIn());
        assertTrue(mCmdUtil.getPermissionDenied(shell("echo PERMISSION DENIED")));
        assertFalse(mCmdUtil.getPermissionDenied(shell("echo written")));
    }

    @Test
    public void propertiesAreTrimmed() throws IOException {
        // The leading blank and the trailing carriage return and newline are trimmed away.
        assertEquals("12", mCmdUtil.getAndroidVersion(shell("printf ' 12\\r\\n'")));
        assertEquals("arm64-v8a", mCmdUtil.getCPUAbi(shell("echo arm64-v8a")));
    }
}
