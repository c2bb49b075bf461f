package com.lorvedex.launcher.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds the daemon binaries in the launcher jar or in a daemon pack pulled from the device.
 */
public class JarUtils {

    /**
     * Where the running classes live: the launcher jar, or a folder of classes.
     */
    public URI getJarURI() throws URISyntaxException {
        // For a jar this is the jar file itself, as a URI that new File(URI) accepts.
        return JarUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI();
    }

    /**
     * Extracts the entry fileName of the jar or zip at where into a temporary folder and returns
     * its URI. When where is a folder, the file in it is returned as it is.
     */
    public URI getFile(URI where, String fileName, String folder) throws IOException {
        // new File(URI) accepts only file: URIs and throws IllegalArgumentException for any other
        // scheme.
        File location = new File(where);
        if (location.isDirectory()) {
            // In the folder case the file's existence is not checked.
            return new File(location, fileName).toURI();
        }
        ZipFile zipFile = new ZipFile(location);
        try {
            ZipEntry entry = zipFile.getEntry(fileName);
            if (entry == null) {
                throw new FileNotFoundException(fileName + " not found in " + location);
            }
            // Each call makes a new temporary folder, so calls never overwrite each other. Nothing
            // here deletes it.
            File tempDir = Files.createTempDirectory("lorvedex").toFile();
            // folder must be the parent path of fileName so the copy has a directory to write
            // into. For example, "daemon/12/arm" for "daemon/12/arm/gbhelperdaemon".
            new File(tempDir, folder).mkdirs();
            File file = new File(tempDir, fileName);
            InputStream in = zipFile.getInputStream(entry);
            try {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            return file.toURI();
        } finally {
            zipFile.close();
        }
    }

    /**
     * Copies a class-path resource to java.io.tmpdir/fileName.
     */
    public static void ExportResource(String resource, String fileName) throws IOException {
        // The leading slash resolves the name from the class-path root instead of this class's
        // package.
        InputStream in = JarUtils.class.getResourceAsStream("/" + resource);
        if (in == null) {
            throw new FileNotFoundException("Cannot get resource \"" + resource + "\" from Jar file.");
        }
        try {
            // The name in tmpdir is fixed, so a second export with the same fileName replaces the
            // first.
            File file = new File(System.getProperty("java.io.tmpdir"), fileName);
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
    }
}
