package cz.jalmenex.eneschopenkaserver;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Nahrada CSSZ (stubs/CsszStub.java) pro testy: spusti ji, pokud na portu 443 jeste nebezi.
 */
public class CsszStandIn {

    static final Path ROOT = Paths.get(System.getProperty("user.dir")).getParent();

    private static Process process;

    public static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        String java = ProcessHandle.current().info().command().orElse("java");
        process = new ProcessBuilder(java, "stubs/CsszStub.java").directory(ROOT.toFile()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(ROOT.resolve("target/cssz-stub.log").toFile())).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 600 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    public static synchronized void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
