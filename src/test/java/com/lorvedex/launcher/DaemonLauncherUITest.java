/*
 * Runs the whole launcher against a phone process: stubs/device/StandInPhone.java runs in its own
 * JVM with a folder and a properties file, and the adb server is restarted so it lists that phone.
 * A daemon pack or a hand-started daemon may then be placed on the phone before
 * DaemonLauncherUI.main runs. The window text is polled until an expected message shows,
 * device-side checks read adb shell ps, and tearDown shuts down the window, bridge, adb server and
 * phone process.
 */
package com.lorvedex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.ddmlib.AndroidDebugBridge;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the launcher as its users do, against the stand-in phone in stubs/device reached through
 * the real adb, and reads what its window shows.
 */
public class DaemonLauncherUITest {

    /**
     * Full path on the phone; daemonPids matches ps lines by this suffix.
     */
    private static final String DAEMON = "/data/local/tmp/gbhelperdaemon";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private Process mPhone;
    private File mPhoneFolder;
    private DaemonLauncherUI mUi;

    /**
     * Stderr is merged into stdout and read to the end before waitFor, so a full pipe cannot stall
     * adb; the text is decoded as UTF-8.
     */
    private static String adb(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add("adb");
        for (String arg : args) {
            cmd.add(arg);
        }
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            out.write(b);
        }
        process.waitFor();
        return out.toString("UTF-8");
    }

    /** Starts the stand-in phone with these properties and a fresh adb server that lists it. */
    private void startPhone(String release, String codename, int sdk, String abi, int secure) throws Exception {
        // Stops any running server, so the one started below is new and lists this phone.
        adb("kill-server");
        mPhoneFolder = mTemp.newFolder("phone");
        File props = mTemp.newFile("phone.properties");
        // For 12, REL, 31, arm64-v8a, 1 this writes five lines, from ro.build.version.release=12
        // through ro.secure=1.
        Files.write(props.toPath(), ("ro.build.version.release=" + release + "\nro.build.version.codename=" + codename
                + "\nro.build.version.sdk=" + sdk + "\nro.product.cpu.abi=" + abi + "\nro.secure=" + secure + "\n")
                .getBytes(StandardCharsets.UTF_8));
        mPhone = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/device/StandInPhone.java",
                mPhoneFolder.getPath(), props.getPath()).redirectErrorStream(true).start();
        // Blocks until the phone prints its first line, which must say listening, so adb starts
        // only once the phone is ready.
        assertTrue(new BufferedReader(new InputStreamReader(mPhone.getInputStream())).readLine().contains("listening"));
        adb("start-server");
        adb("wait-for-device");
    }

    /** Puts the daemon pack on the phone, as the app does: a zip of the daemon/ folder. */
    private void putPack(String name) throws Exception {
        // The pack goes under sdcard/lorvedex in the phone's folder; the tests name it daemons.zip
        // or LorveDex.jar.
        File pack = new File(mPhoneFolder, "sdcard/lorvedex/" + name);
        pack.getParentFile().mkdirs();
        final Path resources = Paths.get("src/main/resources");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack));
        // Entries are named relative to src/main/resources, so resources/daemon/a/b becomes
        // daemon/a/b, and folders get no entry.
        for (Object entry : Files.walk(resources.resolve("daemon")).toArray()) {
            Path path = (Path) entry;
            if (Files.isRegularFile(path)) {
                zip.putNextEntry(new ZipEntry(resources.relativize(path).toString()));
                zip.write(Files.readAllBytes(path));
            }
        }
        zip.close();
    }

    /** A daemon already running on the phone, started by hand; returns its pid. */
    private String startDaemonByHand() throws Exception {
        // An empty file is pushed as both the daemon and daemonize, made executable, and run under
        // the lock, as the pane's adb command does.
        File blank = mTemp.newFile("blank");
        adb("push", blank.getPath(), DAEMON);
        adb("push", blank.getPath(), "/data/local/tmp/daemonize");
        adb("shell", "chmod 777 " + DAEMON + " && chmod 777 /data/local/tmp/daemonize");
        adb("shell", "/data/local/tmp/daemonize -l /data/local/tmp/lock " + DAEMON);
        return daemonPids().get(0);
    }

    private static List<String> daemonPids() throws Exception {
        List<String> pids = new ArrayList<String>();
        for (String line : adb("shell", "ps").split("\n")) {
            // trim drops surrounding blanks and any carriage return, so the suffix test works; the
            // pid is the second column, e.g. 4321 in shell 4321 1 /data/local/tmp/gbhelperdaemon.
            if (line.trim().endsWith(DAEMON)) {
                pids.add(line.trim().split("\\s+")[1]);
            }
        }
        return pids;
    }

    /** The phone runs one daemon, a new one in place of the one started by hand. */
    private static void assertDaemonReplaced(String oldPid) throws Exception {
        List<String> pids = daemonPids();
        assertEquals(1, pids.size());
        assertNotEquals(oldPid, pids.get(0));
    }

    private void launch(String... args) throws Exception {
        DaemonLauncherUI.main(args);
        // The constructor's pack() makes the frame displayable, so it is found before invokeLater
        // shows it; disposed frames from earlier tests are skipped.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof DaemonLauncherUI && frame.isDisplayable()) {
                mUi = (DaemonLauncherUI) frame;
            }
        }
    }

    private static void collectText(Component component, StringBuilder text) {
        // Labels are always read, but text components only while visible, so the adb command field
        // counts only after setAdbCommand shows it; each piece ends with a newline.
        if (component instanceof JLabel) {
            text.append(((JLabel) component).getText()).append('\n');
        } else if (component instanceof JTextComponent && component.isVisible()) {
            text.append(((JTextComponent) component).getText()).append('\n');
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collectText(child, text);
            }
        }
    }

    private String windowText() throws Exception {
        StringBuilder text = new StringBuilder();
        // The components are read on the event thread, and invokeAndWait blocks until the walk is
        // done.
        SwingUtilities.invokeAndWait(() -> collectText(mUi, text));
        return text.toString();
    }

    /** Waits until the window shows the text, and returns all it shows. */
    private String waitForWindow(String expected) throws Exception {
        String shown = "";
        // At most 600 polls 100 ms apart, about a minute, before the assertion fails and prints
        // what was shown.
        for (int i = 0; i < 600 && !shown.contains(expected); i++) {
            Thread.sleep(100);
            shown = windowText();
        }
        assertTrue(expected + " not in:\n" + shown, shown.contains(expected));
        return shown;
    }

    @After
    public void tearDown() throws Exception {
        // The window is disposed and removed from the bridge listeners before the bridge itself is
        // shut down.
        if (mUi != null) {
            mUi.dispose();
            AndroidDebugBridge.removeDeviceChangeListener(mUi);
        }
        // Disconnecting and terminating the bridge lets the next test call init again; the adb
        // server and the phone process go after it.
        AndroidDebugBridge.disconnectBridge();
        AndroidDebugBridge.terminate();
        adb("kill-server");
        if (mPhone != null) {
            mPhone.destroy();
            mPhone.waitFor();
        }
    }

    @Test
    public void defaultModeReplacesARunningDaemonFromTheZip() throws Exception {
        // Android 12 on arm64-v8a with a zip pack and a daemon already running; the version and
        // abi lines must follow each other in the window.
        startPhone("12", "REL", 31, "arm64-v8a", 1);
        putPack("daemons.zip");
        String oldPid = startDaemonByHand();
        launch();
        String shown = waitForWindow("The LorveDex Service is running on the device.");
        assertTrue(shown.contains("Android Version of the Device - 12\nCpu type - arm64-v8a\n"));
        assertTrue(shown.contains("Service Started successfully..\n"));
        assertDaemonReplaced(oldPid);
    }

    @Test
    public void defaultModeTakesTheAppJarWhenThereIsNoZip() throws Exception {
        startPhone("14", "REL", 34, "x86_64", 1);
        putPack("LorveDex.jar");
        launch();
        waitForWindow("Service Started successfully..");
        assertEquals(1, daemonPids().size());
    }

    @Test
    public void defaultModeWithoutADaemonPackAsksForTheApp() throws Exception {
        startPhone("12", "REL", 31, "arm64-v8a", 1);
        // With no pack at all, the failure line asks for the app and the adb command field becomes
        // visible.
        launch();
        String shown = waitForWindow("Please, launch the App on the phone first.");
        assertTrue(shown.contains("Failed"));
        assertTrue(shown.contains("adb shell /data/local/tmp/daemonize -l /data/local/tmp/lock " + DAEMON));
    }

    @Test
    public void defaultModeNamesAnUnsupportedVersionAndAbi() throws Exception {
        // Android 13 on arm64-v8a is expected to be refused before any daemon starts.
        startPhone("13", "REL", 33, "arm64-v8a", 1);
        putPack("daemons.zip");
        launch();
        waitForWindow("Android 13 on arm64-v8a is not supported.");
        assertTrue(daemonPids().isEmpty());
    }

    @Test
    public void codenameSPicksTheAndroid12Daemon() throws Exception {
        startPhone("S", "S", 31, "armeabi-v7a", 1);
        putPack("daemons.zip");
        launch();
        waitForWindow("Service Started successfully..");
    }

    @Test
    public void belowApi28ARunningDaemonIsFoundWithPidof() throws Exception {
        // Sdk 22 on x86 with a daemon running; that daemon must be found and replaced.
        startPhone("5.1.0", "REL", 22, "x86", 1);
        putPack("daemons.zip");
        String oldPid = startDaemonByHand();
        launch();
        waitForWindow("Service Started successfully..");
        assertDaemonReplaced(oldPid);
    }

    @Test
    public void textModeShowsEachAdbStepAndStartsTheDaemon() throws Exception {
        // ro.secure 0 in text mode with adb named explicitly; the window lists the numbered steps
        // up to step 8.
        startPhone("12", "REL", 31, "arm64-v8a", 0);
        launch("--text", "adb");
        String shown = waitForWindow("8) Kill ADB Server");
        assertTrue(shown.contains("3) Getting the cpu abi\narm64-v8a\n"));
        assertTrue(shown.contains("5) Copying the helper daemon to the device\n"));
        assertTrue(shown.contains("-- Daemon Started successfully\n"));
    }

    @Test
    public void textModeStopsWhenThePhoneDeniesPermission() throws Exception {
        startPhone("12", "REL", 31, "arm64-v8a", 1);
        // After the denial, the sleep gives the worker time to go on, so the missing step 5 and
        // the empty ps show it stopped.
        launch("--text");
        waitForWindow("Permission denied");
        Thread.sleep(2000);
        assertFalse(windowText().contains("5) Copying"));
        assertTrue(daemonPids().isEmpty());
    }
}
