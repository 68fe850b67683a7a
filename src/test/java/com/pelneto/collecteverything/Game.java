package com.pelneto.collecteverything;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the game through the launcher in a child JVM and plays a player's lines into it. */
final class Game {
    private Game() {}

    /** Opens {@code world} in {@code gameDir}, plays the lines, quits, and returns all the game printed. */
    static String play(Path gameDir, String world, String... lines) throws IOException, InterruptedException {
        return start(gameDir, List.of("--world", world), lines);
    }

    static String start(Path gameDir, List<String> options, String... lines) throws IOException, InterruptedException {
        // Same Java and classpath as the tests, started through the Fabric launcher in a child
        // process.
        List<String> cmd = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "net.fabricmc.loader.impl.launch.Launcher",
                "--gameDir", gameDir.toString()));
        cmd.addAll(options);
        // Stderr is merged so errors appear in the returned text.
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> input = new ArrayList<>(Arrays.asList(lines));
        // Without a final quit the game would not exit and the read below would not end.
        if (!input.contains("quit")) input.add("quit");
        // All lines are sent at once and the input is closed, so the game reads them one after
        // another.
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", input) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // Output is read to the end before waiting, so a full pipe cannot stall the child.
        byte[] out = process.getInputStream().readAllBytes();
        // Kills the child after 120 s. The output is returned whatever the exit status.
        if (!process.waitFor(120, TimeUnit.SECONDS)) process.destroyForcibly();
        return new String(out, StandardCharsets.UTF_8);
    }
}
