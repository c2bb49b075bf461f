/*
 * Tests JarUtils with a one-entry zip built in a temporary folder, a plain folder, and resources
 * on the test class path.
 */
package com.lorvedex.launcher.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarUtilsTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private final JarUtils mJarUtil = new JarUtils();

    private File zip(String entry, byte[] content) throws Exception {
        // TemporaryFolder.newFile fails when the file exists, so each test builds at most one zip.
        File file = mTemp.newFile("daemons.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry(entry));
        out.write(content);
        out.close();
        return file;
    }

    @Test
    public void entryIsExtractedFromAZip() throws Exception {
        byte[] content = "daemon for 12".getBytes("UTF-8");
        File pack = zip("daemon/12/arm/gbhelperdaemon", content);
        URI uri = mJarUtil.getFile(pack.toURI(), "daemon/12/arm/gbhelperdaemon", "daemon/12/arm");
        File extracted = new File(uri);
        // The entry keeps its relative path under a new temporary folder, so the path ends with
        // the entry name and the bytes match.
        assertTrue(extracted.getPath().endsWith("daemon/12/arm/gbhelperdaemon"));
        assertArrayEquals(content, Files.readAllBytes(extracted.toPath()));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingEntryThrows() throws Exception {
        File pack = zip("daemon/12/arm/gbhelperdaemon", new byte[0]);
        // The zip holds only the 12 entry, so asking for the 9 one throws FileNotFoundException.
        mJarUtil.getFile(pack.toURI(), "daemon/9/arm/gbhelperdaemon", "daemon/9/arm");
    }

    @Test
    public void aFolderGivesTheFileInIt() throws Exception {
        File folder = mTemp.newFolder("classes");
        URI uri = mJarUtil.getFile(folder.toURI(), "daemon/12/x86/gbhelperdaemon", "daemon/12/x86");
        // For a folder the file URI comes back as it is; no file is made or checked.
        assertEquals(new File(folder, "daemon/12/x86/gbhelperdaemon"), new File(uri));
    }

    @Test
    public void resourceIsExportedToTheTempFolder() throws Exception {
        File exported = new File(System.getProperty("java.io.tmpdir"), "daemonize");
        // Deleting first means exists() proves that this call wrote the file.
        exported.delete();
        JarUtils.ExportResource("daemonize/x86/daemonize", "daemonize");
        assertTrue(exported.exists());
    }

    @Test(expected = FileNotFoundException.class)
    public void missingResourceThrows() throws Exception {
        // There is no such resource, so getResourceAsStream gives null and ExportResource throws.
        JarUtils.ExportResource("daemonize/mips/daemonize", "daemonize");
    }
}
