package com.lorvedex.launcher.utils;

/**
 * One step of the daemon setup: the command line to run (null for a message-only entry), its
 * description, and what it printed once CommandUtils has run it.
 */
public class Command {

    /**
     * null for a message-only entry. Such an entry must not reach CommandUtils, because
     * ProcessBuilder rejects a null argv.
     */
    private final String[] mCmd;
    private final String mDesc;
    private String mIn;
    private String mErr;
    /**
     * Only callers set this flag; nothing in this class sets it to true.
     */
    private boolean mError;

    public Command(String[] cmd, String desc) {
        mCmd = cmd;
        mDesc = desc;
        // The outputs start as "" rather than null, so they can be split or concatenated before a
        // run.
        mIn = "";
        mErr = "";
        mError = false;
    }

    public String[] getCmd() {
        return mCmd;
    }

    public String getDesc() {
        return mDesc;
    }

    /**
     * What the command printed on stdout, "" until it has run.
     */
    public String getIn() {
        return mIn;
    }

    public void setIn(String in) {
        mIn = in;
    }

    /**
     * What the command printed on stderr, "" until it has run.
     */
    public String getErr() {
        return mErr;
    }

    public void setErr(String err) {
        mErr = err;
    }

    public boolean getError() {
        return mError;
    }

    public void setError(boolean error) {
        mError = error;
    }
}
