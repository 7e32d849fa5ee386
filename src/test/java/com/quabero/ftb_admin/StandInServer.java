package com.quabero.ftb_admin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server as the README's start command does (net.minecraft.server.Main, in its own JVM, the
 * server folder as argument), types console lines into it, and returns everything it printed once the input ends.
 */
final class StandInServer {
    private StandInServer() {
    }

    static String run(Path folder, String... consoleLines) throws Exception {
        // The same java and classpath as the test, so the server loads the mod and the stubs;
        // stderr is merged into the output.
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", folder.toString())
                .redirectErrorStream(true).start();
        // Closing the writer ends the server's input, which is what lets it finish.
        try (Writer console = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8)) {
            console.write(String.join("\n", consoleLines) + "\n");
        }
        String output = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(server.waitFor(60, TimeUnit.SECONDS), output);
        return output;
    }

    /**
     * Order is not checked; tests that need it compare indexes or join lines with \n.
     */
    static void assertShows(String output, String... expected) {
        for (String text : expected) {
            assertTrue(output.contains(text), () -> "missing '" + text + "' in:\n" + output);
        }
    }
}
