/*
 * StandInPhone: a stand-in for an Android phone, for running the launcher on a machine without
 * one. It is not Android and runs nothing of a phone's: it speaks adb's device protocol on
 * 127.0.0.1:5555, where adb's server looks for an emulator when it starts (so it is listed as
 * emulator-5554), and answers the shell commands and file transfers that the launcher sends.
 *
 *   java stubs/device/StandInPhone.java FOLDER PROPERTIES
 *
 * FOLDER holds the phone's files (phone path /x/y is FOLDER/x/y). PROPERTIES is a key=value file
 * of the phone's properties (ro.build.version.release, ro.build.version.codename,
 * ro.build.version.sdk, ro.product.cpu.abi, ro.secure); it is read again for each command.
 */

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Acts as an adb device on the loopback port: each adb server connection becomes a Connection,
 * which answers the CNXN handshake and opens shell: and sync: services as Streams, each on its own
 * thread. Shell lines are run by Shell against FOLDER and PROPERTIES. Shell keeps a process table
 * and lock table that are shared by all connections and guarded by sProcesses. Files pushed with
 * sync SEND and folders made by echo redirects persist in FOLDER.
 */
public class StandInPhone {

    private static final int PORT = 5555;
    private static final int A_CNXN = 0x4e584e43;
    private static final int A_OPEN = 0x4e45504f;
    private static final int A_OKAY = 0x59414b4f;
    private static final int A_CLSE = 0x45534c43;
    private static final int A_WRTE = 0x45545257;
    private static final int VERSION = 0x01000001;
    private static final int MAX_DATA = 4096;

    private static File sRoot;
    private static File sPropsFile;
    // pid -> process name, and lock file -> pid of the process that holds it
    private static final Map<Integer, String> sProcesses = new TreeMap<>();
    private static final Map<String, Integer> sLocks = new TreeMap<>();
    private static int sNextPid = 1000;

    public static void main(String[] args) throws IOException {
        sRoot = new File(args[0]);
        sPropsFile = new File(args[1]);
        sProcesses.put(1, "init");
        ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        System.out.println("StandInPhone listening on " + server.getLocalSocketAddress());
        while (true) {
            final Socket socket = server.accept();
            new Thread(() -> new Connection(socket).run()).start();
        }
    }

    private static File file(String phonePath) {
        return new File(sRoot, phonePath);
    }

    private static Properties props() throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(sPropsFile)) {
            props.load(in);
        }
        return props;
    }

    /** One adb transport: the adb server's connection to this phone. */
    private static class Connection {
        private final Socket mSocket;
        private final Map<Integer, Stream> mStreams = new ConcurrentHashMap<>();
        private int mNextId = 1;

        Connection(Socket socket) {
            mSocket = socket;
        }

        synchronized void send(int command, int arg0, int arg1, byte[] data) throws IOException {
            int sum = 0;
            for (byte b : data) {
                sum += b & 0xff;
            }
            ByteBuffer packet = ByteBuffer.allocate(24 + data.length).order(ByteOrder.LITTLE_ENDIAN);
            packet.putInt(command).putInt(arg0).putInt(arg1).putInt(data.length).putInt(sum).putInt(~command).put(data);
            OutputStream out = mSocket.getOutputStream();
            out.write(packet.array());
            out.flush();
        }

        void run() {
            try (DataInputStream in = new DataInputStream(mSocket.getInputStream())) {
                byte[] header = new byte[24];
                while (true) {
                    in.readFully(header);
                    ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                    int command = h.getInt(), arg0 = h.getInt(), arg1 = h.getInt(), length = h.getInt();
                    byte[] data = new byte[length];
                    in.readFully(data);
                    Stream stream = mStreams.get(arg1);
                    if (command == A_CNXN) {
                        // The handshake is answered at once with no AUTH step, unlike a phone that
                        // requires USB debugging authorization, which sends AUTH before CNXN.
                        send(A_CNXN, VERSION, 256 * 1024,
                                "device::ro.product.name=standin;ro.product.model=StandInPhone;ro.product.device=standin;".getBytes(StandardCharsets.UTF_8));
                    } else if (command == A_OPEN) {
                        open(arg0, new String(data, StandardCharsets.UTF_8).replace("\0", ""));
                    } else if (command == A_WRTE && stream != null) {
                        stream.received(data);
                        send(A_OKAY, stream.mLocalId, stream.mRemoteId, new byte[0]);
                    } else if (command == A_OKAY && stream != null) {
                        stream.mAcked.release();
                    } else if (command == A_CLSE && stream != null) {
                        stream.closedByHost();
                    }
                }
            } catch (IOException e) {
                // the adb server went away; its streams go with it
            } finally {
                for (Stream stream : mStreams.values()) {
                    stream.closedByHost();
                }
            }
        }

        private void open(int remoteId, String service) throws IOException {
            // Any other service, such as exec: or reboot:, is refused with CLSE, where a real adbd
            // would run it.
            if (!service.startsWith("shell:") && !service.equals("sync:")) {
                send(A_CLSE, 0, remoteId, new byte[0]);
                return;
            }
            final Stream stream = new Stream(this, mNextId++, remoteId);
            mStreams.put(stream.mLocalId, stream);
            send(A_OKAY, stream.mLocalId, remoteId, new byte[0]);
            new Thread(() -> {
                try {
                    if (service.equals("sync:")) {
                        new Sync(stream).run();
                    } else {
                        // The whole shell output is built before any of it is sent, so nothing
                        // arrives while a command such as sleep runs. Stdin is never read, and no
                        // exit status is reported.
                        stream.write(new Shell().run(service.substring("shell:".length())).getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException | InterruptedException e) {
                    System.out.println(service + ": " + e);
                } finally {
                    stream.close();
                }
            }).start();
        }
    }

    /** One service stream opened by the adb server, with adb's one-packet-at-a-time flow control. */
    private static class Stream {
        private final Connection mConnection;
        private final int mLocalId;
        private final int mRemoteId;
        private final Semaphore mAcked = new Semaphore(0);
        private final PipedInputStream mIn = new PipedInputStream(1 << 20);
        private final PipedOutputStream mInWriter;
        private volatile boolean mClosed;

        Stream(Connection connection, int localId, int remoteId) throws IOException {
            mConnection = connection;
            mLocalId = localId;
            mRemoteId = remoteId;
            mInWriter = new PipedOutputStream(mIn);
        }

        void received(byte[] data) {
            try {
                mInWriter.write(data);
                mInWriter.flush();
            } catch (IOException e) {
                // the service has ended and reads no more
            }
        }

        void write(byte[] data) throws IOException, InterruptedException {
            for (int start = 0; start < data.length && !mClosed; start += MAX_DATA) {
                int end = Math.min(data.length, start + MAX_DATA);
                mConnection.send(A_WRTE, mLocalId, mRemoteId, java.util.Arrays.copyOfRange(data, start, end));
                mAcked.tryAcquire(10, TimeUnit.SECONDS);
            }
        }

        void closedByHost() {
            mClosed = true;
            mConnection.mStreams.remove(mLocalId);
            mAcked.release();
            try {
                mInWriter.close();
            } catch (IOException e) {
                // already closed
            }
        }

        void close() {
            if (!mClosed) {
                closedByHost();
                try {
                    mConnection.send(A_CLSE, mLocalId, mRemoteId, new byte[0]);
                } catch (IOException e) {
                    // the connection is gone
                }
            }
        }
    }

    /** adb's file sync service: STAT, RECV, SEND (DATA, DONE) and QUIT. */
    private static class Sync {
        private final Stream mStream;
        private final DataInputStream mIn;

        Sync(Stream stream) {
            mStream = stream;
            mIn = new DataInputStream(stream.mIn);
        }

        private int readInt() throws IOException {
            return Integer.reverseBytes(mIn.readInt());
        }

        private String readId() throws IOException {
            byte[] id = new byte[4];
            mIn.readFully(id);
            return new String(id, StandardCharsets.US_ASCII);
        }

        private static byte[] message(String id, int... values) {
            ByteBuffer b = ByteBuffer.allocate(4 + 4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
            b.put(id.getBytes(StandardCharsets.US_ASCII));
            for (int value : values) {
                b.putInt(value);
            }
            return b.array();
        }

        private void fail(String text) throws IOException, InterruptedException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            mStream.write(message("FAIL", bytes.length));
            mStream.write(bytes);
        }

        void run() throws IOException, InterruptedException {
            while (true) {
                String id = readId();
                byte[] arg = new byte[readInt()];
                if (id.equals("QUIT")) {
                    return;
                }
                mIn.readFully(arg);
                String path = new String(arg, StandardCharsets.UTF_8);
                if (id.equals("STAT")) {
                    File f = file(path);
                    // A folder is always 040755 and a file 0100755 or 0100644 depending only on
                    // its execute permission, unlike a phone, which reports the file's real mode
                    // bits and owner-specific permissions.
                    int mode = f.isDirectory() ? 040755 : f.isFile() ? (f.canExecute() ? 0100755 : 0100644) : 0;
                    mStream.write(message("STAT", mode, (int) f.length(), (int) (f.lastModified() / 1000)));
                } else if (id.equals("RECV")) {
                    recv(file(path));
                } else if (id.equals("SEND")) {
                    int comma = path.lastIndexOf(',');
                    send(file(path.substring(0, comma)), Integer.parseInt(path.substring(comma + 1)));
                } else {
                    fail("unknown sync request " + id);
                }
            }
        }

        private void recv(File f) throws IOException, InterruptedException {
            if (!f.isFile()) {
                fail("No such file or directory");
                return;
            }
            byte[] content = Files.readAllBytes(f.toPath());
            for (int start = 0; start < content.length; start += 64 * 1024) {
                int length = Math.min(64 * 1024, content.length - start);
                ByteArrayOutputStream chunk = new ByteArrayOutputStream();
                chunk.write(message("DATA", length));
                chunk.write(content, start, length);
                mStream.write(chunk.toByteArray());
            }
            mStream.write(message("DONE", 0));
        }

        private void send(File f, int mode) throws IOException, InterruptedException {
            f.getParentFile().mkdirs();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (String id = readId(); id.equals("DATA"); id = readId()) {
                byte[] data = new byte[readInt()];
                mIn.readFully(data);
                out.write(data);
            }
            // The time is discarded, whereas adbd sets it as the pushed file's modification time.
            readInt(); // the DONE's modification time
            try {
                Files.write(f.toPath(), out.toByteArray());
            } catch (IOException e) {
                // as a phone does, the push is refused once its data is read
                fail("couldn't create file: " + e.getMessage());
                return;
            }
            // Only the execute bit is taken from the pushed mode; a phone applies the whole mode.
            f.setExecutable((mode & 0111) != 0, false);
            mStream.write(message("OKAY", 0));
        }
    }

    /** The phone's shell: the commands the launcher sends, joined by && or piped into grep. */
    private static class Shell {
        private boolean mFailed;

        String run(String line) throws IOException, InterruptedException {
            StringBuilder out = new StringBuilder();
            // Only && is understood, with no ;, ||, quoting or variables; a part that fails stops
            // the rest, as in sh.
            for (String part : line.split("&&")) {
                String[] piped = part.split("\\|");
                String result = command(piped[0].trim().split("\\s+"));
                if (piped.length > 1) {
                    // The pattern is the second word after the pipe, matched as a Java regex
                    // rather than grep's own syntax, and any grep options are ignored.
                    result = grep(piped[1].trim().split("\\s+")[1], result);
                }
                out.append(result);
                if (mFailed) {
                    break;
                }
            }
            return out.toString();
        }

        private String failed(String text) {
            mFailed = true;
            return text.isEmpty() ? "" : text + "\n";
        }

        private String grep(String pattern, String text) {
            StringBuilder out = new StringBuilder();
            Pattern regex = Pattern.compile(pattern);
            for (String line : text.split("\n")) {
                if (regex.matcher(line).find()) {
                    out.append(line).append('\n');
                }
            }
            return out.length() == 0 ? failed("") : out.toString();
        }

        private String command(String[] argv) throws IOException, InterruptedException {
            String name = argv[0];
            if (name.equals("getprop")) {
                Properties props = props();
                if (argv.length > 1) {
                    return props.getProperty(argv[1], "") + "\n";
                }
                StringBuilder out = new StringBuilder();
                for (String key : new TreeSet<>(props.stringPropertyNames())) {
                    out.append('[').append(key).append("]: [").append(props.getProperty(key)).append("]\n");
                }
                return out.toString();
            } else if (name.equals("echo")) {
                // Joining on single spaces collapses runs of spaces, and quotes are kept as typed,
                // where sh would strip them.
                return echo(String.join(" ", argv).substring(4).trim());
            } else if (name.equals("chmod") && argv.length == 3) {
                File f = file(argv[2]);
                if (!f.exists()) {
                    return failed("chmod: " + argv[2] + ": No such file or directory");
                }
                // Only the execute bit follows the octal mode; the other bits are ignored.
                f.setExecutable((Integer.parseInt(argv[1], 8) & 0111) != 0, false);
                return "";
            } else if (name.equals("ps")) {
                // toolbox's ps, before API 26, takes -A for a process name and finds none
                boolean toolbox = Integer.parseInt(props().getProperty("ro.build.version.sdk", "0")) < 26;
                return ps(argv.length > 1 && toolbox);
            } else if (name.equals("pidof") && argv.length == 2) {
                return pidof(argv[1]);
            } else if (name.equals("kill")) {
                // Only the last argument is read as a pid and the process is always removed, so
                // kill -0 PID ends it here, whereas a real kill -0 only tests that it exists.
                return kill(Integer.parseInt(argv[argv.length - 1]));
            } else if (name.equals("sleep")) {
                Thread.sleep(Long.parseLong(argv[1]) * 1000);
                return "";
            } else if (name.startsWith("/") && file(name).isFile()) {
                if (!file(name).canExecute()) {
                    return failed("/system/bin/sh: " + name + ": can't execute: Permission denied");
                }
                if (name.endsWith("/daemonize") && argv.length == 4 && argv[1].equals("-l")) {
                    return daemonize(argv[2], argv[3]);
                }
            }
            return failed("/system/bin/sh: " + name + ": not found");
        }

        private String echo(String text) throws IOException {
            int redirect = text.indexOf('>');
            if (redirect < 0) {
                return text + "\n";
            }
            String path = text.substring(redirect + 1).trim();
            if (path.startsWith("/sys/") && !"0".equals(props().getProperty("ro.secure"))) {
                return failed("/system/bin/sh: can't create " + path + ": Permission denied");
            }
            File f = file(path);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), (text.substring(0, redirect).trim() + "\n").getBytes(StandardCharsets.UTF_8));
            return "";
        }

        private String ps(boolean headerOnly) {
            StringBuilder out = new StringBuilder("USER           PID  PPID     VSZ    RSS WCHAN            ADDR S NAME\n");
            synchronized (sProcesses) {
                if (headerOnly) {
                    return out.toString();
                }
                for (Map.Entry<Integer, String> process : sProcesses.entrySet()) {
                    int pid = process.getKey();
                    out.append(String.format("%-10s %7d %5d %7d %6d %-16s %4d S %s%n", pid == 1 ? "root" : "shell",
                            pid, pid == 1 ? 0 : 1, 10936, 2048, "0", 0, process.getValue()));
                }
            }
            return out.toString();
        }

        private String pidof(String name) {
            StringBuilder pids = new StringBuilder();
            synchronized (sProcesses) {
                for (Map.Entry<Integer, String> process : sProcesses.entrySet()) {
                    String processName = process.getValue();
                    if (processName.equals(name) || processName.endsWith("/" + name)) {
                        pids.append(pids.length() == 0 ? "" : " ").append(process.getKey());
                    }
                }
            }
            return pids.length() == 0 ? failed("") : pids + "\n";
        }

        private String kill(int pid) {
            synchronized (sProcesses) {
                if (sProcesses.remove(pid) == null) {
                    return failed("/system/bin/sh: kill: " + pid + ": No such process");
                }
            }
            return "";
        }

        /** daemonize -l LOCK PROGRAM: runs PROGRAM as a new process unless a live one holds LOCK. */
        private String daemonize(String lock, String program) throws IOException {
            File f = file(program);
            if (!f.isFile() || !f.canExecute()) {
                return failed("daemonize: " + program + ": " + (f.isFile() ? "Permission denied" : "No such file or directory"));
            }
            int pid;
            synchronized (sProcesses) {
                Integer holder = sLocks.get(lock);
                if (holder != null && sProcesses.containsKey(holder)) {
                    return failed("daemonize: " + lock + " is locked: another instance of " + program + " is already running");
                }
                pid = sNextPid++;
                sProcesses.put(pid, program);
                sLocks.put(lock, pid);
            }
            File lockFile = file(lock);
            lockFile.getParentFile().mkdirs();
            Files.write(lockFile.toPath(), (pid + "\n").getBytes(StandardCharsets.UTF_8));
            return "";
        }
    }
}
