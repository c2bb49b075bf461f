/*
 * Copies a helper daemon and a daemonize binary to a connected device with adb and starts the
 * daemon, off the Swing event thread. doInBackground reads the Android release, codename and CPU
 * ABI. It uses them to pick the daemon from the jar by version and ABI, and daemonize by ABI
 * alone. It then probes write permission, kills any running daemon, pushes and chmods both files,
 * tries the start up to 20 times and kills the adb server. Each step becomes a Command that
 * CommandUtils runs and publish() hands to process(), which appends its text on the event thread.
 * setAdbPath must come before execute(). Results stay in mSuccess, mPermDenied and
 * mVersionNotSupported, because doInBackground always returns null.
 */
package com.lorvedex.launcher.workers;

import com.lorvedex.launcher.DaemonLauncherUI;
import com.lorvedex.launcher.interfaces.IAdbCommandsCompletedListener;
import com.lorvedex.launcher.utils.Command;
import com.lorvedex.launcher.utils.CommandUtils;
import com.lorvedex.launcher.utils.JarUtils;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextArea;
import javax.swing.SwingWorker;

/**
 * This worker pushes the helper daemon to the device over adb and starts it
 * in a background thread. The progress of the adb commands is reported back
 * to the UI.
 *
 */
public class WriteAdbCommandsWorker extends SwingWorker<List<Command>, Command> {

    /**
     * Path of the adb executable, placed first in every argv built below; set through setAdbPath
     * before the worker runs.
     */
    private String mAdbExe;
    /**
     * Starts with a slash so one string serves both as the jar entry suffix after a folder and as
     * the file name appended to the device directory, e.g. daemon/12/arm/gbhelperdaemon.
     */
    private static final String GBHELPERDAEMON = "/gbhelperdaemon";
    private static final String DAEMONIZE = "/daemonize";
    private final JTextArea mTextArea;
    /**
     * Set together with mVersion and mCpuAbi only when no daemon binary exists for the detected
     * version and ABI; mCpuAbi keeps the raw getprop value, not the reduced arm or x86 name.
     */
    private boolean mVersionNotSupported;
    private String mVersion;
    private IAdbCommandsCompletedListener mListener;
    private String mCpuAbi;
    /**
     * True only when the start loop saw the daemon in ps and the sequence reached its end without
     * an IOException or URISyntaxException.
     */
    private boolean mSuccess;
    /**
     * Result of the tracing-buffer write probe; when true the worker returns before killing,
     * pushing or starting anything.
     */
    private boolean mPermDenied;

    public void setAdbPath(String adbPath) {
        mAdbExe = adbPath;
    }

    public WriteAdbCommandsWorker(JTextArea textArea) {
        mTextArea = textArea;
        mSuccess = false;
    }

    public void setListener(IAdbCommandsCompletedListener listener) {
        mListener = listener;
    }

    /**
     * Each publish() queues one Command for process(), so the text area shows every step in order,
     * including failed probes.
     */
    @Override
    public List<Command> doInBackground() {
        try {
            CommandUtils cmdUtil = new CommandUtils();
            JarUtils jarUtil = new JarUtils();

            String desc;
            Command adbCmd;
            String[] cmd;
            String targetPath;

            desc = "1) Running adb devices \n";
            // Device directory both binaries are pushed to and chmodded in.
            targetPath = "/data/local/tmp/";
            cmd = new String[]{mAdbExe, "devices"};
            adbCmd = new Command(cmd, desc);
            cmdUtil.runCommand(adbCmd);
            publish(adbCmd);

            desc = "2) Checking Android Version of the Device\n";
            cmd = new String[]{mAdbExe, "shell", "getprop", "ro.build.version.release"};
            adbCmd = new Command(cmd, desc);
            String version = cmdUtil.getAndroidVersion(adbCmd);
            publish(adbCmd);

            desc = "2) Checking Android Codename of the Device\n";
            cmd = new String[]{mAdbExe, "shell", "getprop", "ro.build.version.codename"};
            adbCmd = new Command(cmd, desc);
            String codename = cmdUtil.getAndroidVersion(adbCmd);
            publish(adbCmd);

            // The codename overrides the release in two cases, compared case-insensitively: S
            // gives 12 and UpsideDownCake gives 14; any other codename keeps the reported release,
            // e.g. 13.
            if ("s".equals(codename.toLowerCase())) {
                version = "12";
            }
            if ("upsidedowncake".equals(codename.toLowerCase())) {
                version = "14";
            }

            desc = "\n3) Getting the cpu abi\n";
            cmd = new String[]{mAdbExe, "shell", "getprop", "ro.product.cpu.abi"};
            adbCmd = new Command(cmd, desc);
            String cpuAbi = cmdUtil.getCPUAbi(adbCmd);
            String abi = cpuAbi;
            publish(adbCmd);

            // Reduces the ABI to a folder name: arm64-v8a and armeabi-v7a become arm, x86_64
            // becomes x86, and any other value is used as is; arm is tested first.
            if (abi.contains("arm")) {
                abi = "arm";
            } else if (abi.contains("x86")) {
                abi = "x86";
            }

            // With version 12 and ABI arm, the entries are daemon/12/arm/gbhelperdaemon and
            // daemonize/arm/daemonize; new File(URI) accepts only a hierarchical file: URI, so
            // getFile must return one.
            URI jarUri = jarUtil.getJarURI();
            String folder = "daemon/" + version + "/" + abi;
            URI fileUri = jarUtil.getFile(jarUri, folder + GBHELPERDAEMON, folder);
            String daemonizeFolder = "daemonize/" + abi;
            URI daemonizeUri = jarUtil.getFile(jarUri, daemonizeFolder + DAEMONIZE, daemonizeFolder);
            File daemonFile = new File(fileUri);

            // A missing file means this version/ABI pair is unsupported. The worker stops before
            // changing anything on the device, and says so on an error line of its own.
            if (!daemonFile.exists()) {
                mVersionNotSupported = true;
                mVersion = version;
                mCpuAbi = cpuAbi;
                adbCmd = new Command(null, "\nAndroid " + version + " on " + cpuAbi + " is not supported\n");
                adbCmd.setError(true);
                publish(adbCmd);
                return null;
            }

            desc = "\n4) Checking for permissions \n";
            // Writes 512 to the kernel tracing buffer size through the device shell;
            // getPermissionDenied reports whether the shell refused the write.
            cmd = new String[]{mAdbExe, "shell", "echo 512 > /sys/kernel/debug/tracing/buffer_size_kb"};
            adbCmd = new Command(cmd, desc);
            mPermDenied = cmdUtil.getPermissionDenied(adbCmd);

            // Published before the check so the denial output reaches the text area.
            publish(adbCmd);

            if (mPermDenied) {
                return null;
            }

            String daemonPath = daemonFile.getAbsolutePath();

            File daemonizeF = new File(daemonizeUri);
            String daemonizePath = daemonizeF.getAbsolutePath();

            desc = "\n4) Checking if daemon is already running\n";
            cmd = new String[]{mAdbExe, "shell", "ps | grep gbhelperdaemon"};
            adbCmd = new Command(cmd, desc);
            // A result of -1 means no daemon was found; any other value is the pid passed to kill.
            int pid = cmdUtil.isGbDaemonRunning(adbCmd);
            publish(adbCmd);

            if (pid != -1) {
                desc = "Daemon already running - sending kill signal!\n";
                // Kills the old instance so the ps check in the start loop can only succeed for a
                // newly started daemon.
                cmd = new String[]{mAdbExe, "shell", "kill -9", Integer.toString(pid)};
                adbCmd = new Command(cmd, desc);
                cmdUtil.runCommand(adbCmd);
                publish(adbCmd);
            }

            desc = "\n5) Copying the helper daemon to the device\n";
            cmd = new String[]{mAdbExe, "push", daemonPath, targetPath + GBHELPERDAEMON};
            adbCmd = new Command(cmd, desc);
            cmdUtil.runCommand(adbCmd);
            publish(adbCmd);

            desc = "\n5.1) Copying daemonize to the device\n";
            cmd = new String[]{mAdbExe, "push", daemonizePath, targetPath + DAEMONIZE};
            adbCmd = new Command(cmd, desc);
            cmdUtil.runCommand(adbCmd);
            publish(adbCmd);

            desc = "\n6) Setting the correct permissions\n";
            // chmod 777 lets the device shell execute both pushed files.
            cmd = new String[]{mAdbExe, "shell", "chmod", "777", targetPath + GBHELPERDAEMON};
            adbCmd = new Command(cmd, desc);
            cmdUtil.runCommand(adbCmd);
            publish(adbCmd);

            desc = "\n6.1) Setting the correct permissions\n";
            cmd = new String[]{mAdbExe, "shell", "chmod", "777", targetPath + DAEMONIZE};
            adbCmd = new Command(cmd, desc);
            cmdUtil.runCommand(adbCmd);
            publish(adbCmd);

            desc = "\n7) Starting the daemon\n";

            // Up to 20 attempts, each launching daemonize and then checking ps once; the loop
            // stops at the first pid found. If all 20 fail, mSuccess stays false and the adb
            // server is still killed.
            boolean daemonStarted = false;
            int numTries = 20;
            int cnt = 0;

            while (!daemonStarted && cnt < numTries) {
                System.out.println("trying to start daemon - " + cnt);
                cnt++;

                cmd = new String[]{mAdbExe, "shell", "/data/local/tmp/daemonize -l /data/local/tmp/lock /data/local/tmp/gbhelperdaemon"};
                adbCmd = new Command(cmd, desc);
                // The launch goes through runCommandNoWait rather than runCommand, and the ps
                // check follows with no delay in between.
                cmdUtil.runCommandNoWait(adbCmd);
                publish(adbCmd);

                desc = "\n -- Checking if daemon is has started\n";
                cmd = new String[]{mAdbExe, "shell", "ps | grep gbhelperdaemon"};
                adbCmd = new Command(cmd, desc);
                pid = cmdUtil.isGbDaemonRunning(adbCmd);
                publish(adbCmd);

                if (pid != -1) {
                    daemonStarted = true;
                    desc = "-- Daemon Started successfully\n";
                    adbCmd = new Command(null, desc);
                    publish(adbCmd);
                }
            }

            desc = "\n8) Kill ADB Server\n";
            // Runs whether or not the daemon started, as the last adb command of the sequence.
            cmd = new String[]{mAdbExe, "kill-server"};
            adbCmd = new Command(cmd, desc);
            cmdUtil.runCommand(adbCmd);
            publish(adbCmd);

            if (daemonStarted) {
                mSuccess = true;
            }
        } catch (IOException | URISyntaxException ex) {
            Logger.getLogger(DaemonLauncherUI.class.getName()).log(Level.SEVERE, null, ex);
            Command errCmd = new Command(null, "\n" + ex.getMessage() + "\n");
            errCmd.setError(true);
            publish(errCmd);
        }
        return null;
    }

    /**
     * Runs on the event thread with the Commands published since the last call, possibly several
     * at once.
     */
    @Override
    protected void process(List<Command> chunks) {
        for (Command cmd : chunks) {
            if (cmd.getError()) {
                // A JTextArea has a single foreground colour, so after one error every line turns
                // red, earlier ones included, and nothing here sets it back.
                mTextArea.setForeground(Color.red);
            }
            mTextArea.append(cmd.getDesc());
            mTextArea.append(cmd.getIn());
            mTextArea.append(cmd.getErr());
        }
    }

    /**
     * Nothing happens on completion; the outcome stays in the fields.
     */
    @Override
    protected void done() {
    }
}
