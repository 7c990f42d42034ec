/*
 * Each test gets its own temporary copy of the stub data, a hosts file whose stub names point at
 * address(), and a Python server bound there. before() blocks until ports 443 and 80 accept
 * connections. after() stops the process and deletes the temporary tree. Tests read what the
 * server recorded through received(name), and data and received are set only once before() has
 * run.
 */
package ru.velralin.browser;

import static java.nio.charset.StandardCharsets.UTF_8;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Runs the stub server (stubs/server/stub_server.py) for a test, on a loopback address of this JVM's
 * own (so that parallel runs do not meet), with a copy of stubs/data that the test may change, and points
 * the stub host names at it by writing the hosts file that surefire's argLine names
 * (-Djdk.net.hosts.file). The application is created before a rule starts, so a test whose app must
 * reach the stub while starting marks itself @LazyApplication(LazyApplication.LazyLoad.ON).
 */
public class StubServerRule extends ExternalResource {

    /** The data files the server reads on each request. */
    public File data;
    /** Accepted push and statistics posts, one file each (push-register-1.json, stats-1.json ...). */
    public File received;
    /**
     * Temporary directory holding data, received and stub.log; created in before() and deleted
     * whole in after().
     */
    private Path dir;
    private Process process;

    public static String address() {
        long pid = ProcessHandle.current().pid();
        return "127." + (1 + pid / 65536 % 254) + "." + (pid / 256 % 256) + "." + (pid % 256);
    }

    @Override
    protected void before() throws Throwable {
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) {
            throw new IllegalStateException("run with -Djdk.net.hosts.file (surefire's argLine in pom.xml)");
        }
        Path stubs = Paths.get("stubs").toAbsolutePath();
        dir = Files.createTempDirectory("stubs");
        data = dir.resolve("data").toFile();
        received = dir.resolve("received").toFile();
        data.mkdirs();
        // Only the top-level entries are copied, fresh for each test, so a file one test rewrites
        // never carries into the next.
        for (File file : stubs.resolve("data").toFile().listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        String address = address();
        String hosts = new String(Files.readAllBytes(stubs.resolve("hosts")), UTF_8)
                .replace("127.0.0.1 ", address + " ").replace(address + " localhost", "127.0.0.1 localhost");
        Path hostsPath = Paths.get(hostsFile);
        // The write is skipped when the file already holds this text, so later tests in the same
        // JVM leave it untouched.
        if (!Files.exists(hostsPath) || !hosts.equals(new String(Files.readAllBytes(hostsPath), UTF_8))) {
            // written whole and then moved in, so that a lookup never reads half a file
            Path part = Files.createTempFile(hostsPath.toAbsolutePath().getParent(), "hosts", null);
            Files.write(part, hosts.getBytes(UTF_8));
            Files.move(part, hostsPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        File log = dir.resolve("stub.log").toFile();
        // Output and errors share stub.log, which is read back if the process dies before it
        // listens.
        process = new ProcessBuilder("python3", stubs.resolve("server/stub_server.py").toString(), "--bind", address,
                "--data", data.getPath(), "--received", received.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        // Waits for 443, then 80; each probe may take the whole one-second connect timeout, with
        // 50 ms between probes. A process that has ended turns the wait into an IOException
        // carrying its log.
        for (int port : new int[] {443, 80}) {
            while (!accepts(address, port)) {
                if (!process.isAlive()) {
                    throw new IOException("stub server ended: " + new String(Files.readAllBytes(log.toPath()), UTF_8));
                }
                Thread.sleep(50);
            }
        }
    }

    /**
     * Any IOException, whether a refused connection or a timeout, counts as not listening yet.
     */
    private static boolean accepts(String address, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The text of a received file, e.g. received("stats-1.json"). */
    public String received(String name) throws IOException {
        // Files.readAllBytes throws NoSuchFileException when the server has not written that file.
        return new String(Files.readAllBytes(new File(received, name).toPath()), UTF_8);
    }

    @Override
    protected void after() {
        // waitFor() blocks until the process has ended, so the server no longer writes into dir
        // while it is deleted.
        process.destroy();
        try {
            process.waitFor();
            try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
                // Reverse path order puts each file before the directory containing it, so every
                // directory is already empty when its turn comes.
                files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        } catch (InterruptedException | IOException e) {
            throw new RuntimeException(e);
        }
    }
}
