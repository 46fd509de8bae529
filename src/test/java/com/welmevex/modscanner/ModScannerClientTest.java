/*
 * Tests the mod scanner client end to end against the stub loader and game. Each test builds jars
 * in a temporary game folder. start loads that folder, runs the client initializer with System.err
 * captured as the game log, and keeps the newest HUD listener. clientStarted fires the start
 * event, frame sets the open screen and records each text draw, and debugLog reads the file the
 * mod writes under modscanner_logs.
 */
package com.welmevex.modscanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Events keep every earlier test's listeners, so each test draws with its own only. */
class ModScannerClientTest {
    /**
     * JUnit gives each test a fresh folder, so mods and logs never carry over between tests.
     */
    @TempDir
    Path gameDir;

    /**
     * This is set by start and used by frame, so frame only works after start.
     */
    private HudRenderCallback hud;

    private void jar(String name, String entry) throws Exception {
        Files.createDirectories(gameDir.resolve("mods"));
        // Each jar holds one empty entry; only its name matters, since the stub loader counts a
        // jar only when it has a fabric.mod.json entry.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(gameDir.resolve("mods/" + name)))) {
            zip.putNextEntry(new ZipEntry(entry));
        }
    }

    /** Starts the mod as the launcher does and returns what it wrote to the game log. */
    private String start() throws Exception {
        // This runs before the mod starts so that it sees this test's game folder; load also
        // clears the mods listed by any earlier test.
        FabricLoader.getInstance().load(gameDir);
        PrintStream err = System.err;
        ByteArrayOutputStream gameLog = new ByteArrayOutputStream();
        // Autoflush is on so every write reaches the buffer, and the finally block puts the real
        // stream back even if the initializer throws.
        System.setErr(new PrintStream(gameLog, true));
        try {
            new ModScannerClient().onInitializeClient();
        } finally {
            System.setErr(err);
        }
        // The last listener is the one this start registered; earlier ones still point at older
        // tests' state.
        hud = HudRenderCallback.EVENT.listeners().get(HudRenderCallback.EVENT.listeners().size() - 1);
        return gameLog.toString();
    }

    private void clientStarted() {
        // This passes the shared client singleton, as the launcher does once the title screen is
        // open.
        ClientLifecycleEvents.CLIENT_STARTED.listeners().forEach(listener -> listener.onClientStarted(class_310.method_1551()));
    }

    private List<String> frame(class_437 screen) {
        // The open screen is a field on the shared client singleton, so each frame sets it before
        // drawing.
        class_310.method_1551().field_1755 = screen;
        List<String> drawn = new ArrayList<>();
        // This records each draw instead of printing it, with the colour as eight hex digits and
        // alpha in the top byte.
        class_332 drawContext = new class_332() {
            @Override
            public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
                drawn.add(String.format("%s at %d,%d %08X", text, x, y, color));
            }
        };
        hud.onHudRender(drawContext, null);
        return drawn;
    }

    private String debugLog() throws Exception {
        return Files.readString(gameDir.resolve("modscanner_logs/debug.txt"));
    }

    @Test
    void reportCountsJarsInModsFolderAndNamesUnloadedOnes() throws Exception {
        jar("alpha.jar", "fabric.mod.json");
        // The upper-case name still counts, because the loader lowercases names before checking
        // for ".jar".
        jar("BETA.JAR", "fabric.mod.json");
        jar("plain.jar", "readme.txt");
        // This file is not a jar, so it is left out of the total of 3.
        Files.writeString(gameDir.resolve("mods/notes.txt"), "not a jar");

        String gameLog = start();

        // The mod itself is loaded from the class path, outside the mods folder, and not counted.
        for (String log : List.of(gameLog, debugLog())) {
            assertTrue(log.contains("Loaded 2 out of 3 mods from the /mods folder."), log);
            assertTrue(log.contains("The following 1 JAR file(s) were NOT loaded:\n"), log);
            assertTrue(log.contains("- plain.jar\n") && log.contains("Reason: May be for a wrong game version"), log);
        }
    }

    @Test
    void debugLogStartsFreshOnEachStart() throws Exception {
        start();
        start();

        String log = debugLog();
        assertTrue(log.startsWith("--- ModScanner Debug Log ---\nLog started at: "), log);
        // Splitting on the marker gives 2 pieces only if it occurs once, so the second start
        // replaced the first log rather than appending to it.
        assertEquals(2, log.split("Client Initializer Started").length, log);
    }

    @Test
    void logFolderThatCannotBeMadeGoesToGameLogAndNoModsFolderGivesZero() throws Exception {
        // A plain file at the folder's path makes creating the folder fail, and no mods folder
        // exists at all.
        Files.writeString(gameDir.resolve("modscanner_logs"), "a file, not a folder");

        String gameLog = start();

        assertTrue(gameLog.contains("CRITICAL: Failed to initialize custom logger!"), gameLog);
        assertTrue(gameLog.contains("Loaded 0 out of 0 mods") && !gameLog.contains("NOT loaded"), gameLog);
    }

    @Test
    void titleScreenShowsCountsOnlyAfterClientStarted() throws Exception {
        jar("alpha.jar", "fabric.mod.json");
        jar("plain.jar", "readme.txt");
        start();

        // Nothing is drawn before the client has started, even on the title screen.
        assertEquals(List.of(), frame(new class_442()));
        clientStarted();
        assertEquals(List.of(), frame(new class_437()));
        // 18 characters of 6 pixels centred in the 427 x 240 scaled window.
        assertEquals(List.of("Mods Loaded: 1 / 2 at 159,220 FFFFFFFF"), frame(new class_442()));
    }

    @Test
    void fadesInTheLastSecondAndStopsAfterTen() throws Exception {
        start();
        long started = System.currentTimeMillis();
        clientStarted();

        // The timing is measured from just before the start event, so the frame lands about 9.5 s
        // into the display.
        Thread.sleep(started + 9500 - System.currentTimeMillis());
        // Alpha 0.5 at 9500 ms gives 7F in the top byte; a few ms later it is a little less.
        String fading = frame(new class_442()).toString();
        // The pattern accepts a top byte from 60 to 7F, which leaves room for the frame to come a
        // little late.
        assertTrue(fading.matches("\\[Mods Loaded: 0 / 0 at 159,220 [67][0-9A-F]FFFFFF]"), fading);

        Thread.sleep(started + 10100 - System.currentTimeMillis());
        assertEquals(List.of(), frame(new class_442()));
    }
}
