/*
 * Tests WriteAdbCommandsNoTextArea.checkSum: a file's digest comes back as lowercase hex, and an
 * unreadable path gives null, not an exception.
 */
package com.lorvedex.launcher.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckSumTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void md5OfAFileIsLowercaseHex() throws Exception {
        File file = mTemp.newFile("daemon");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        // The expected value is 32 lowercase hex digits for the three bytes written.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", WriteAdbCommandsNoTextArea.checkSum(file.getPath()));
    }

    @Test
    public void unreadableFileGivesNull() {
        // The file is never created under the temporary root.
        assertNull(WriteAdbCommandsNoTextArea.checkSum(new File(mTemp.getRoot(), "missing").getPath()));
    }
}
