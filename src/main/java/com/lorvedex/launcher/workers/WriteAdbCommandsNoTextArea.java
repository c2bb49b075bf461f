/*
 * Installs and starts a helper daemon on an Android device through ddmlib, running as a Swing
 * background worker. doInBackground reads the device's release version, SDK level and CPU ABI. It
 * pulls an archive from the device's shared storage into the local temp directory, trying a second
 * archive if the first is missing. It extracts the daemon built for that version and ABI plus a
 * daemonize wrapper, kills any running instance, pushes both files to /data/local/tmp and makes
 * them executable. It then launches the daemon up to 20 times, stopping once pidof or ps finds it.
 * Progress text goes through publish to process for the pane, and done hands the outcome flags to
 * the listener, so setDevice and setListener must both be called before execute.
 */
package com.lorvedex.launcher.workers;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.IShellOutputReceiver;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.SyncException;
import com.android.ddmlib.TimeoutException;
import com.lorvedex.launcher.DaemonLauncherUI;
import com.lorvedex.launcher.interfaces.IAdbCommandsCompletedListener;
import com.lorvedex.launcher.panes.InitPaneAdbPresent;
import com.lorvedex.launcher.utils.Command;
import com.lorvedex.launcher.utils.CommandUtils;
import com.lorvedex.launcher.utils.JarUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Every return path of doInBackground yields null, so callers learn the outcome from the flags
 * that done passes to the listener, not from get().
 */
public class WriteAdbCommandsNoTextArea extends SwingWorker<List<Command>, Command> {

    private static final Logger LOGGER = Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName());
    /**
     * The leading slash lets the same constant serve as the entry suffix inside the archive folder
     * and as the file name appended to the device target directory.
     */
    private static final String GBHELPERDAEMON = "/gbhelperdaemon";
    private static final String DAEMONIZE = "daemonize";
    /**
     * Set only by targetOsnotSupported, together with mVersion and mCpuAbi, when no daemon exists
     * for the device's version and ABI.
     */
    private boolean mVersionNotSupported;
    private String mVersion;
    private IAdbCommandsCompletedListener mListener;
    private String mCpuAbi;
    private boolean mSuccess;
    private boolean mPermDenied;
    private boolean mServerKilled;
    private CommandUtils mCmdUtil;
    private final InitPaneAdbPresent mPane;
    private boolean mTracPresent;
    private boolean zipJarNotFound;
    private IDevice mDevice;
    /**
     * Scratch result shared with the shell receivers: each check method resets it to -1, the
     * receiver's flush writes a found pid, and the method returns it after executeShellCommand.
     */
    private int mPid;
    /**
     * Written by the launch receiver when any output line contains "running"; the start loop reads
     * it right after each attempt.
     */
    private boolean mStarted;
    // get from API level
    private int sdkVersion = 0;

    /**
     * Device and listener are not taken here and must be supplied through setDevice and
     * setListener before the worker runs.
     */
    public WriteAdbCommandsNoTextArea(final InitPaneAdbPresent pane) {
        mPane = pane;
        mSuccess = false;
        mServerKilled = false;
    }

    public void setListener(IAdbCommandsCompletedListener listener) {
        mListener = listener;
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and returns the digest as lowercase hex, or null
     * when the file can't be read.
     */
    public static String checkSum(String path) {
        String checksum = null;
        try (FileInputStream fis = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int numOfBytesRead;
            while ((numOfBytesRead = fis.read(buffer)) > 0) {
                md.update(buffer, 0, numOfBytesRead);
            }
            byte[] hash = md.digest();
            // Signum 1 makes the digest an unsigned number, so no minus sign appears; BigInteger
            // drops leading zeros, so a digest beginning 0x0a gives a string starting with "a" and
            // shorter than 32 characters.
            checksum = new BigInteger(1, hash).toString(16);
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        return checksum;
    }

    /**
     * Runs on the worker thread; every step talks to mDevice synchronously, and progress reaches
     * the UI only through publish.
     */
    @Override
    public List<Command> doInBackground() {

        Command adbCmd;

        try {
            URI uri;
            URI fileUri;

            String desc;
            zipJarNotFound = false;

            mCmdUtil = new CommandUtils();
            JarUtils jarUtil = new JarUtils();

            uri = jarUtil.getJarURI();

            final String targetPath = "/data/local/tmp/";
            final String zipPath = "/sdcard/lorvedex/daemons.zip";
            String appJarPath= "/sdcard/lorvedex/LorveDex.jar";

            // get the device version so we can push the correct daemon
            String version = mDevice.getPropertySync("ro.build.version.release");
            // map these codenames to their version numbers
            String codename = mDevice.getPropertySync("ro.build.version.codename");
            // Codenames override the release string, so a device reporting codename "S" is treated
            // as version "12" when the daemon folder is chosen.
            if(codename.toLowerCase().compareTo("s")==0){
                version = "12";
            }
            if(codename.toLowerCase().compareTo("upsidedowncake")==0){
                version = "14";
            }

            // write out the android version
            desc = "Android Version of the Device - " + version;
            // sdkVersion must be set before the first isDaemonRunning call, since it picks between
            // the pidof and ps checks.
            sdkVersion = Integer.parseInt(mDevice.getPropertySync("ro.build.version.sdk"));
            adbCmd = new Command(null, desc);
            publish(adbCmd);

            String abi = mDevice.getPropertySync("ro.product.cpu.abi");
            // The full ABI string is kept for reporting, while abi is narrowed to a folder name
            // below.
            String cpuAbi = abi;
            desc = "Cpu type - " + cpuAbi;
            adbCmd = new Command(null, desc);
            publish(adbCmd);

            // sort out CPU stuff
            if(abi.contains("arm")){
                abi = "arm";
            } else if(abi.contains("x86")){
                abi = "x86";
            }

            
            File daemonPack=null;
            
            String tempDaemonPack=null;
            
            try {
                // The archive is copied to a fixed name in the local temp directory; a ddmlib
                // failure leaves daemonPack null, which triggers the fallback below.
                tempDaemonPack = System.getProperty("java.io.tmpdir") + File.separator + "gbhelperdaemon";
                mDevice.pullFile(zipPath, tempDaemonPack);
                daemonPack = new File(tempDaemonPack);
            } catch (AdbCommandRejectedException ex) {
                Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
            } catch (TimeoutException ex) {
                Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
            } catch (SyncException ex) {
                Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            // The fallback pulls the second archive to the same local path, so on success it
            // overwrites whatever the first attempt left there.
            if(daemonPack==null || !daemonPack.exists()){ // Try with LorveDex.jar
                System.out.println("Zip not found");
                try {
                    tempDaemonPack = System.getProperty("java.io.tmpdir") + File.separator + "gbhelperdaemon";
                    mDevice.pullFile(appJarPath, tempDaemonPack);
                    daemonPack = new File(tempDaemonPack);
                } catch (AdbCommandRejectedException ex) {
                    Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
                } catch (TimeoutException ex) {
                    Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SyncException ex) {
                    Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // When neither pull produced a file, zipJarNotFound is set so done reports it to the
            // listener.
            if(daemonPack==null || !daemonPack.exists()){
                System.out.println("Jar and Zip not found");
                desc = "Please, launch the App on the device before using the Jar";
                adbCmd = new Command(null, desc);
                adbCmd.setError(true);
                zipJarNotFound=true;
                return null;
            }

            // From here on, entries are read from the pulled local copy rather than from the
            // running jar.
            uri = daemonPack.toURI();

            // 5.1.0 devices use the 5.1 daemons
            if(version.contentEquals("5.1.0")){
                version = "5.1";
            }

            // Example: version "12" with abi "arm" gives folder "daemon/12/arm" and entry
            // "daemon/12/arm/gbhelperdaemon".
            String folder = "daemon/" + version +"/" + abi;
            System.out.println("folder "+folder);
            fileUri = null;

            try{
                // A missing entry or a missing extracted file both end in targetOsnotSupported,
                // which records the version and full ABI for the listener.
                fileUri = jarUtil.getFile(uri, folder + GBHELPERDAEMON, folder);
            }
            catch(FileNotFoundException e){
                return targetOsnotSupported(version, cpuAbi, adbCmd);
            }

            File daemonFile = new File(fileUri);
            if(!daemonFile.exists()){
                return targetOsnotSupported(version, cpuAbi, adbCmd);
            }

            String daemonizeFolder = "daemonize/"+ abi;
            try {
                // Extraction errors are only printed; whether it worked is judged by the file
                // check that follows.
                JarUtils.ExportResource(daemonizeFolder + "/daemonize", DAEMONIZE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            File daemonizeFile = new File(System.getProperty("java.io.tmpdir") + File.separator + DAEMONIZE);
            if(!daemonizeFile.exists()){
                System.out.println("Daemonize not found");
                desc = "Daemonize not found";
                adbCmd = new Command(null, desc);
                adbCmd.setError(true);
                publish(adbCmd);
                return null;
            }

            desc = "Checking for relevant kernel sys files..";
            adbCmd = new Command(null, desc);
            mTracPresent = true;
            mPermDenied = false;
            publish(adbCmd);

            if (!mTracPresent || mPermDenied) {
                return null;
            }

            desc = "\n4) Checking if daemon is already running\n";
            // A previous instance is found and killed with signal 9 before the new binary is
            // pushed and launched.
            int pid = isDaemonRunning();
            adbCmd = new Command(null, desc);

            if (pid != -1) {
                desc = "Daemon already running - sending kill signal!\n";
                sendCommand("kill -9 " + Integer.toString(pid));
                adbCmd = new Command(null, desc);
            }

            String daemonPath = daemonFile.getAbsolutePath();
            desc = "Copying the LorveDex Service to the device...";
            try {
                // A rejected, timed-out or failed push ends the worker with mSuccess still false.
                mDevice.pushFile(daemonPath, targetPath + GBHELPERDAEMON);
            } catch (AdbCommandRejectedException ex) {
                Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            } catch (TimeoutException ex) {
                Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            } catch (SyncException ex) {
                Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }

            adbCmd = new Command(null, desc);
            publish(adbCmd);

            desc = "Copying the LorveDex Service to the device...";
            try {
                mDevice.pushFile(daemonizeFile.getAbsolutePath(), targetPath + DAEMONIZE);
            } catch (AdbCommandRejectedException ex) {
                Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            } catch (TimeoutException ex) {
                Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            } catch (SyncException ex) {
                Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }

            adbCmd = new Command(null, desc);
            publish(adbCmd);

            desc = "\n6) Setting the correct permissions\n";
            // Mode 777 makes the pushed daemon executable by the shell that launches it.
            sendCommand("chmod 777 " + targetPath + GBHELPERDAEMON);
            adbCmd = new Command(null, desc);
            publish(adbCmd);

            desc = "\n6.1) Setting the correct permissions\n";
            // The wrapper needs the same execute bit, because it is the program the start loop
            // runs directly.
            sendCommand("chmod 777 " + targetPath + DAEMONIZE);
            adbCmd = new Command(null, desc);
            publish(adbCmd);

            desc = "Trying to start the LorveDex Service...";
            adbCmd = new Command(null, desc);
            publish(adbCmd);

            boolean daemonStarted = false;
            // At most 20 attempts, each followed by a 5 s pause, so the loop gives up after
            // roughly 100 s of waiting.
            int numTries = 20;
            int cnt = 0;
            // Reset so that a "running" seen in an earlier run of this worker can't count as a
            // start now.
            mStarted=false;
            while (daemonStarted == false && cnt < numTries) {

                System.out.println("Trying to start daemon - " + cnt);
                adbCmd = new Command(null, desc);
                
                try {
                    // The wrapper starts the daemon with a lock file under /data/local/tmp; 500 ms
                    // is how long ddmlib waits for output before raising
                    // ShellCommandUnresponsiveException, which is printed and the loop continues.
                    mDevice.executeShellCommand("/data/local/tmp/daemonize -l /data/local/tmp/lock /data/local/tmp/gbhelperdaemon && sleep 1", new IShellOutputReceiver() {

                        private StringBuffer mOutputBuffer = new StringBuffer();

                        @Override
                        public void addOutput(byte[] bytes, int offset, int length) {
                            String s = new String(bytes, offset, length);
                            System.out.println(s);
                            mOutputBuffer.append(s);
                        }

                        @Override
                        public void flush() {
                            // Output is scanned only at flush, after the whole response has been
                            // buffered, so a "running" split across two addOutput chunks is still
                            // seen.
                            System.out.println(mOutputBuffer.toString());
                            
                            String[] strings = mOutputBuffer.toString().split("\n");
                            for (String s : strings) {
                                System.out.println(s);
                                if (s.contains("running")) {
                                    mStarted=true;
                                }
                            }
                        }

                        @Override
                        public boolean isCancelled() {
                            return false;
                        }
                    }, 500, TimeUnit.MILLISECONDS);

                } catch (TimeoutException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
                } catch (AdbCommandRejectedException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ShellCommandUnresponsiveException ex) {
                    ex.printStackTrace();
                }
                try {
                    // The pause gives the daemon time to appear in the process list before the pid
                    // check; an interrupt is logged and the loop goes on.
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                adbCmd = new Command(null, desc);
                pid = isDaemonRunning();
                // Either proof counts: a pid from pidof or ps, or the wrapper's own "running"
                // output.
                if (pid != -1 || mStarted) {
                    daemonStarted = true;
                    desc = "Service Started successfully..";
                    // The pane is a Swing component, so the status change is queued onto the event
                    // dispatch thread instead of being made from the worker thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            mPane.setStatus("Completed");
                        }
                    });
                    adbCmd = new Command(null, desc);
                    publish(adbCmd);
                    mSuccess = true;
                }
                cnt++;
            }

        } catch (IOException ex) {
            // Errors caught here are logged and fall through to return null, leaving each flag at
            // whatever value it had reached.
            Logger.getLogger(DaemonLauncherUI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (URISyntaxException ex) {
            Logger.getLogger(DaemonLauncherUI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (AdbCommandRejectedException e) {
            e.printStackTrace();
        } catch (ShellCommandUnresponsiveException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    private int isDaemonRunning() throws IOException {
        // API 28 is Android 9; older levels are checked with pidof, newer ones by filtering ps -A
        // output.
        if (sdkVersion < 28) {
            return isDaemonRunningLowerThanP();
        } else {
            return isDaemonRunningP();
        }
    }

    /**
     * Each of the three patterns runs separately; a later hit overrides an earlier one, so the
     * "./" form wins over the full path, which wins over the bare name.
     */
    private int isDaemonRunningP() throws IOException {
        int pid = -1;
        int pid1 = checkDaemonRunningPs("ps -A  | grep gbhelperdaemon", "gbhelperdaemon");
        int pid2 = checkDaemonRunningPs("ps -A  | grep /data/local/tmp/gbhelperdaemon", "/data/local/tmp/gbhelperdaemon");
        int pid3 = checkDaemonRunningPs("ps -A  | grep ./gbhelperdaemon", "./gbhelperdaemon");
        if (pid1 != -1) pid = pid1;
        if (pid2 != -1) pid = pid2;
        if (pid3 != -1) pid = pid3;
        return pid;
    }

    /**
     * Same override order as the ps variant: pid3, then pid2, then pid1, otherwise -1.
     */
    private int isDaemonRunningLowerThanP() throws IOException {
        int pid = -1;
        int pid1 = checkDaemonRunningPidof("pidof gbhelperdaemon");
        int pid2 = checkDaemonRunningPidof("pidof /data/local/tmp/gbhelperdaemon");
        int pid3 = checkDaemonRunningPidof("pidof ./gbhelperdaemon");
        if (pid1 != -1) pid = pid1;
        if (pid2 != -1) pid = pid2;
        if (pid3 != -1) pid = pid3;
        return pid;
    }

    /**
     * Returns null so a caller can write "return targetOsnotSupported(...)" and end doInBackground
     * in one step.
     */
    private List<Command> targetOsnotSupported(String version,String cpuAbi, Command adbCmd) {
        mVersionNotSupported = true;
        mVersion = version;
        mCpuAbi = cpuAbi;
        adbCmd.setError(true);
        return null;
       
    }

    /**
     * Writes a tracing buffer size and reads the shell's reply: "no such file" clears mTracPresent
     * and "denied" sets mPermDenied.
     */
    private void checkTracing() throws IOException {
        try {
            mDevice.executeShellCommand("echo 512 > /sys/kernel/debug/tracing/buffer_size_kb", new IShellOutputReceiver() {

                @Override
                public void addOutput(byte[] bytes, int offset, int length) {
                    String response = new String(bytes);
                    if (response.toLowerCase().contains("no such file")) {
                        mTracPresent = false;
                    }
                    else if (response.toLowerCase().contains("denied")) {
                        mPermDenied = true;
                    }
                }

                @Override
                public void flush() {
                }

                @Override
                public boolean isCancelled() {
                    return false;
                }
            }, 1000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException ex) {
            Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
        } catch (AdbCommandRejectedException ex) {
            Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ShellCommandUnresponsiveException ex) {
            Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * pidof prints the pids separated by whitespace; the first is taken and kept only when greater
     * than 1, for example "1234 5678" gives 1234.
     */
    private int checkDaemonRunningPidof(String command) throws IOException {

        try {
            mPid = -1;
            mDevice.executeShellCommand(command, new IShellOutputReceiver() {

                private StringBuffer mOutputBuffer = new StringBuffer();

                @Override
                public void addOutput(byte[] bytes, int offset, int length) {

                    mOutputBuffer.append(new String(bytes, offset, length));
                }

                @Override
                public void flush() {
                    // Empty output splits to a single empty token, so parseInt throws, and the
                    // finally below returns the -1 set before the call.
                    int pid = Integer.parseInt(mOutputBuffer.toString().split("\\s+")[0]);
                    if (pid > 1) {
                        mPid = pid;
                    }
                }

                @Override
                public boolean isCancelled() {
                    return false;
                }
            }, 1000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException ex) {
            Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
        } catch (AdbCommandRejectedException ex) {
            Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ShellCommandUnresponsiveException e) {
        } finally {
            // any failure, including unparsable output, leaves the last known pid
            return mPid;
        }
    }

    /**
     * Runs a ps pipeline and takes the pid from the first output line containing processName.
     */
    private int checkDaemonRunningPs(String command, final String processName) throws IOException {
        try {
            mPid = -1;
            mDevice.executeShellCommand(command, new IShellOutputReceiver() {

                String[] mLogLines;
                private StringBuffer mOutputBuffer = new StringBuffer();

                @Override
                public void addOutput(byte[] data, int offset, int length) {
                    // Each chunk is decoded as UTF-8 using only its offset and length, then
                    // appended until flush.
                    mOutputBuffer.append(new String(data, offset, length, Charset.forName("UTF-8")));
                }

                @Override
                public void flush() {
                    // No output means no matching line, so mPid keeps the -1 set before the
                    // command.
                    if (mOutputBuffer.length() > 0) {
                        mLogLines = mOutputBuffer.toString().split("\n");
                    } else {
                        mLogLines = null;
                    }

                    if (mLogLines != null) {
                        for (String line : mLogLines) {
                            if (line.contains(processName)) {
                                // second column of the ps output is the pid
                                String[] columns = line.split("[ ]+", 3);
                                // Example: the line "shell 4321 1 12345 678 0 0 S gbhelperdaemon"
                                // splits into "shell", "4321" and the rest, giving pid 4321.
                                mPid = Integer.valueOf(columns[1]);
                                break;
                            }
                        }
                    }
                }

                @Override
                public boolean isCancelled() {
                    return false;
                }
            }, 1000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException ex) {
            Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
        } catch (AdbCommandRejectedException ex) {
            Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ShellCommandUnresponsiveException e) {
        } finally {
            return mPid;
        }
    }

    /**
     * Fire-and-forget shell command: output is discarded, and ddmlib errors are logged rather than
     * thrown, so a failed kill or chmod doesn't stop the install sequence.
     */
    private void sendCommand(String cmd) throws IOException {
        try {
            mPid = -1;
            mDevice.executeShellCommand(cmd, new IShellOutputReceiver() {

                @Override
                public void addOutput(byte[] bytes, int offset, int length) {

                }

                @Override
                public void flush() {

                }

                @Override
                public boolean isCancelled() {
                    return false;
                }
            });
        } catch (TimeoutException ex) {
            Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
        } catch (AdbCommandRejectedException ex) {
            Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ShellCommandUnresponsiveException ex) {
            Logger.getLogger(WriteAdbCommandsNoTextArea.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Runs on the event dispatch thread with batches of published commands, applied in order, so
     * the last description in a batch is what stays visible.
     */
    @Override
    protected void process(List<Command> chunks) {
        for (Command cmd : chunks) {
            // The description "showadb" is a marker that switches the pane to showing a manual adb
            // command instead of plain status text.
            if (cmd.getDesc().equalsIgnoreCase("showadb")) {
                mPane.setStatusText("<html><font color='red'>Frustrating? </font>If you have ADB, type the following</html>");
                mPane.setAdbCommand();
            }
            else {
                mPane.setStatusText(cmd.getDesc());
            }
        }

    }

    @Override
    protected void done() {
        // Called on the event dispatch thread after doInBackground ends, even when it returned
        // early, so the listener always gets the flags; mListener must be set by then.
        mListener.adbCommandsCompleted(zipJarNotFound, mVersionNotSupported, mTracPresent, mPermDenied, mVersion, mCpuAbi, mSuccess);
    }

    /**
     * Must be called before execute, since doInBackground and every shell helper use mDevice
     * without a null check.
     */
    public void setDevice(IDevice device) {
        mDevice = device;
    }
}
