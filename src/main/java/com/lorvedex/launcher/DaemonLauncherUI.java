/*
 * Builds the launcher window in one of two modes and turns the outcome of the daemon setup into
 * status lines. In text mode, start() runs a worker that writes into the text area. Otherwise the
 * frame registers with the ddmlib bridge, and each device seen online gets a worker bound to the
 * pane. Each worker reports back to this frame through adbCommandsCompleted.
 */
package com.lorvedex.launcher;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.lorvedex.launcher.interfaces.IAdbCommandsCompletedListener;
import com.lorvedex.launcher.panes.InitPaneAdbPresent;
import com.lorvedex.launcher.workers.WriteAdbCommandsNoTextArea;
import com.lorvedex.launcher.workers.WriteAdbCommandsWorker;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The launcher's start and main window. By default it waits through ddmlib for a phone and sets
 * it up on the pane; with --text it runs the adb executable and shows each step in a text area.
 * The adb executable is the argument that is not --text, else adb on the PATH.
 */
public class DaemonLauncherUI extends JFrame implements IAdbCommandsCompletedListener,
        AndroidDebugBridge.IDeviceChangeListener {

    private final String mAdbPath;
    /**
     * Exactly one of mPane and mTextArea is set, chosen by textMode in the constructor; start()
     * tests mTextArea to pick the mode.
     */
    private InitPaneAdbPresent mPane;
    private JTextArea mTextArea;

    public DaemonLauncherUI(String adbPath, boolean textMode) {
        super("LorveDex Launcher");
        mAdbPath = adbPath;
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        if (textMode) {
            mTextArea = new JTextArea(24, 60);
            mTextArea.setEditable(false);
            add(new JScrollPane(mTextArea));
        } else {
            mPane = new InitPaneAdbPresent();
            add(mPane);
        }
        pack();
        // Keeps the packed size but at least 640 by 400, so a frame packed at 500 by 300 becomes
        // 640 by 400.
        setSize(Math.max(getWidth(), 640), Math.max(getHeight(), 400));
    }

    /**
     * Text mode runs the adb steps at once; otherwise the bridge is started and each phone that
     * comes online is set up.
     */
    public void start() {
        if (mTextArea != null) {
            WriteAdbCommandsWorker worker = new WriteAdbCommandsWorker(mTextArea);
            worker.setAdbPath(mAdbPath);
            worker.setListener(this);
            worker.execute();
        } else {
            // init has to come before createBridge, and the listener is added before the bridge is
            // created, so the device events the new bridge sends reach this frame.
            AndroidDebugBridge.init(false);
            AndroidDebugBridge.addDeviceChangeListener(this);
            AndroidDebugBridge.createBridge(mAdbPath, false);
        }
    }

    @Override
    public void deviceConnected(IDevice device) {
        // A device that connects while not online is set up later, from deviceChanged, once its
        // state changes to online.
        if (device.isOnline()) {
            setUpDevice(device);
        }
    }

    @Override
    public void deviceDisconnected(IDevice device) {
    }

    @Override
    public void deviceChanged(IDevice device, int changeMask) {
        // Only a state change counts; other change bits leave an online device alone.
        if ((changeMask & IDevice.CHANGE_STATE) != 0 && device.isOnline()) {
            setUpDevice(device);
        }
    }

    private void setUpDevice(IDevice device) {
        mPane.setStatus("Setting up " + device.getSerialNumber());
        WriteAdbCommandsNoTextArea worker = new WriteAdbCommandsNoTextArea(mPane);
        worker.setDevice(device);
        worker.setListener(this);
        worker.execute();
    }

    @Override
    public void adbCommandsCompleted(boolean zipJarNotFound, boolean versionNotSupported, boolean tracPresent,
            boolean permDenied, String version, String cpuAbi, boolean success) {
        // Failure flags are checked in order and the first true one picks the line, so with
        // zipJarNotFound and permDenied both true only the launch-the-app message shows.
        if (success) {
            mPane.setStatus("Completed");
            mPane.setStatusText("The LorveDex Service is running on the device.");
            return;
        }
        mPane.setStatus("Failed");
        if (zipJarNotFound) {
            mPane.setStatusText("<html>The daemons were not found on the device.<br>Please, launch the App on the phone first.</html>");
        } else if (versionNotSupported) {
            mPane.setStatusText("Android " + version + " on " + cpuAbi + " is not supported.");
        } else if (permDenied) {
            mPane.setStatusText("Permission denied by the device.");
        } else {
            mPane.setStatusText("<html><font color='red'>The LorveDex Service could not be started.</font> If you have ADB, type the following</html>");
        }
        mPane.setAdbCommand();
    }

    /**
     * Every argument other than --text becomes the adb path, and the last one wins: for x --text
     * y, text mode runs with y.
     */
    public static void main(String[] args) {
        boolean textMode = false;
        String adbPath = "adb";
        for (String arg : args) {
            if ("--text".equals(arg)) {
                textMode = true;
            } else {
                adbPath = arg;
            }
        }
        final DaemonLauncherUI ui = new DaemonLauncherUI(adbPath, textMode);
        // setVisible is queued on the event thread, while start() runs right away on the calling
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ui.setVisible(true);
            }
        });
        ui.start();
    }
}
