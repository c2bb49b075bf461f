package com.lorvedex.launcher.panes;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The pane shown while a phone is set up: the overall state, the progress lines under it, and,
 * when the setup needs a hand, the adb command that starts the daemon.
 */
public class InitPaneAdbPresent extends JPanel {

    /**
     * The tests match this exact text, so changing it breaks them.
     */
    private static final String ADB_COMMAND = "adb shell /data/local/tmp/daemonize -l /data/local/tmp/lock /data/local/tmp/gbhelperdaemon";
    private final JLabel mStatus;
    private final Box mStatusLines;
    private final JTextField mAdbCommand;

    public InitPaneAdbPresent() {
        super(new BorderLayout(0, 8));
        setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        mStatus = new JLabel("Waiting for a device...");
        mStatusLines = new Box(BoxLayout.Y_AXIS);
        // The command is selectable text so it can be copied into a terminal.
        mAdbCommand = new JTextField(ADB_COMMAND);
        mAdbCommand.setEditable(false);
        // Hidden until setAdbCommand is called after a failure.
        mAdbCommand.setVisible(false);
        add(mStatus, BorderLayout.NORTH);
        // The scroll pane keeps every progress line reachable, since lines only accumulate.
        add(new JScrollPane(mStatusLines), BorderLayout.CENTER);
        add(mAdbCommand, BorderLayout.SOUTH);
    }

    public void setStatus(String status) {
        mStatus.setText(status);
    }

    /**
     * Adds a progress line under the earlier ones; html is allowed.
     */
    public void setStatusText(String text) {
        // Lines are never removed. trim keeps "<html>" at the very start, which is where JLabel
        // looks for it.
        mStatusLines.add(new JLabel(text.trim()));
        // Lays out the added line while the pane is already showing.
        revalidate();
    }

    public void setAdbCommand() {
        mAdbCommand.setVisible(true);
        revalidate();
    }
}
