package com.galnebex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.AfterEach;

/** A fresh server from the console start for each test; the mod itself loads once per JVM, as in the game. */
public abstract class ServerTest {
    private final List<String> lines = new ArrayList<>();
    /**
     * Built once per test instance, and JUnit makes a new instance for each test by default.
     */
    protected final Main console = new Main(lines::add);

    @AfterEach
    void stopServer() {
        console.stop();
    }

    /** Runs the commands and gives what the console printed for them, a line each. */
    protected List<String> run(String... commands) {
        // Cleared first so the result holds only what these commands printed.
        lines.clear();
        for (String command : commands) {
            console.run(command);
        }
        // A copy, since the next run clears this list.
        return List.copyOf(lines);
    }

    protected ServerLevel overworld() {
        return console.server.overworld();
    }
}
