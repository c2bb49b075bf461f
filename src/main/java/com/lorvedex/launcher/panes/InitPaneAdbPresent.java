package com.lorvedex.launcher.panes;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The pane shown while a phone is set up: the overall state, the progress line, and, when the
 * setup needs a hand, the adb command that starts the daemon.
 */
public class InitPaneAdbPresent extends JPanel {

    private static final String ADB_COMMAND = "adb shell /data/local/tmp/daemonize -l /data/local/tmp/lock /data/local/tmp/gbhelperdaemon";
    private final JLabel mStatus;
    private final JLabel mStatusText;
    private final JTextField mAdbCommand;

    public InitPaneAdbPresent() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        mStatus = new JLabel("Waiting for a device...");
        mStatusText = new JLabel(" ");
        // The command is selectable text so it can be copied into a terminal.
        mAdbCommand = new JTextField(ADB_COMMAND);
        mAdbCommand.setEditable(false);
        mAdbCommand.setVisible(false);
        JPanel lines = new JPanel(new GridLayout(3, 1, 0, 8));
        lines.add(mStatus);
        lines.add(mStatusText);
        lines.add(mAdbCommand);
        add(lines, BorderLayout.NORTH);
    }

    public void setStatus(String status) {
        mStatus.setText(status);
    }

    /**
     * The progress line; html is allowed.
     */
    public void setStatusText(String text) {
        mStatusText.setText(text);
    }

    public void setAdbCommand() {
        mAdbCommand.setVisible(true);
        revalidate();
    }
}
