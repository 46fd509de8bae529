/*
 * Keeps a plain-text debug log in the game directory's modscanner_logs folder, next to the shared
 * SLF4J logger. initialize must run first: it creates the folder, truncates debug.txt with a dated
 * header and sets the path that log checks, so log calls made before it are dropped silently. Each
 * log call appends one timestamped line, and write failures go to SLF4J instead of being thrown.
 */
package com.welmevex.modscanner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomLogger {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModScanner");
    /**
     * Null until initialize resolves it, and log treats null as the signal to skip writing.
     */
    private static Path logFilePath;

    public static void initialize() {
        try {
            Path gameDir = FabricLoader.getInstance().getGameDir();
            Path logDir = gameDir.resolve("modscanner_logs");
            Files.createDirectories(logDir);

            logFilePath = logDir.resolve("debug.txt");

            final String header = "--- ModScanner Debug Log ---\n"
                    + "Log started at: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n"
                    + "-----------------------------\n\n";
            // TRUNCATE_EXISTING gives each launch a fresh file instead of growing the previous
            // one.
            Files.writeString(logFilePath, header, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);

        } catch (IOException e) {
            LOGGER.error("[ModScanner] CRITICAL: Failed to initialize custom logger!", e);
        }
    }

    public static synchronized void log(String message) {
        if (logFilePath == null) {
            return;
        }
        try {
            final String timestamp = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
            final String logMessage = String.format("[%s] %s\n", timestamp, message);
            Files.writeString(logFilePath, logMessage, StandardOpenOption.APPEND);
        } catch (IOException e) {
            LOGGER.error("[ModScanner] CRITICAL: Failed to write to custom log file!", e);
        }
    }
}
