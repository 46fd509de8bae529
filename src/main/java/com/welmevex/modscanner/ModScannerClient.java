/*
 * Compares the JAR files in the game's mods folder with the mods the loader loaded from paths. It
 * reports the difference to both SLF4J and CustomLogger, then shows a fading count on the HUD.
 * onInitializeClient opens the debug log, runs the scan synchronously, and then registers two
 * callbacks. The client-started event stamps the display start time, and the HUD callback reads
 * the counts the scan left in the instance fields.
 */
package com.welmevex.modscanner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_442;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class ModScannerClient implements ClientModInitializer {
	public static final Logger LOGGER = LoggerFactory.getLogger("ModScanner");
    
    /**
     * Stays 0 when the mods folder is missing or cannot be listed.
     */
    private int totalModsInFolder = 0;
    private int loadedModsCount = 0;
    private final List<String> unloadedJarNames = new ArrayList<>();
    private boolean hasFinishedScanning = false;
    /**
     * 0 means the client-started event has not fired yet, and the HUD callback treats any value up
     * to 0 as not started.
     */
    private long displayStartTime = 0L;

	@Override
	public void onInitializeClient() {
        // The logger must be initialized before the first CustomLogger.log call, or those lines
        // are dropped.
        CustomLogger.initialize();
        CustomLogger.log("Client Initializer Started. Preparing to scan and render.");
        LOGGER.info("[ModScanner] Client Initializer Started. Preparing to scan and render.");

		scanAndLogMods();
        
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            this.displayStartTime = System.currentTimeMillis();
        });

		HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            if (!this.hasFinishedScanning) {
                return;
			}

			class_310 client = class_310.method_1551();
            
			// Only shown on the title screen
			if (!(client.field_1755 instanceof class_442)) {
				return;
			}
            
			// Check if the timer has been started and if it's still running
            if (this.displayStartTime <= 0L) {
                return; // Timer hasn't been started yet
            }
            long elapsed = System.currentTimeMillis() - this.displayStartTime;
            if (elapsed > 10000) { // 10-second display
                return;
            }

            String text = String.format("Mods Loaded: %d / %d", this.loadedModsCount, this.totalModsInFolder);

			class_327 textRenderer = client.field_1772;
			int textWidth = textRenderer.method_1727(text);
			int screenWidth = client.method_22683().method_4486();
			int screenHeight = client.method_22683().method_4502();

			// Centres the text horizontally and places it 20 pixels above the bottom edge.
			int x = (screenWidth - textWidth) / 2;
			int y = screenHeight - 20;

            float alpha = 1.0f;
            long fadeOutStartTime = 9000;
            if (elapsed > fadeOutStartTime) {
                // Fades linearly over the final second: at an elapsed time of 9500 ms, alpha is 1
                // - 500/1000 = 0.5.
                alpha = 1.0f - ((elapsed - fadeOutStartTime) / 1000.0f);
            }
            // The text renderer draws an alpha byte below 4 as opaque, so those last moments draw nothing.
            if ((int)(alpha * 255) < 4) {
                return;
            }
			
			// Packs alpha into the top byte over white RGB. Alpha 0.5 gives (int)127.5 = 127, so
			// the color is 0x7FFFFFFF.
			int color = ((int)(alpha * 255) << 24) | 0xFFFFFF;

			drawContext.method_25303(textRenderer, text, x, y, color);
		});
	}

	private void scanAndLogMods() {
        final String header = "==================== ModScanner Report ====================";
		LOGGER.info(header);
        // The debug file gets the title without the = padding, while SLF4J keeps the full banner.
        CustomLogger.log(header.replaceAll("=", ""));

		Path modsDir = FabricLoader.getInstance().getGameDir().resolve("mods");

        Set<Path> allJarPathsInFolder = new HashSet<>();
        if (Files.isDirectory(modsDir)) {
            // The suffix check lowercases the name, so .JAR files count too, and subfolders are
            // not searched.
            File[] jarFiles = modsDir.toFile().listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
            if (jarFiles != null) {
                this.totalModsInFolder = jarFiles.length;
                allJarPathsInFolder = Arrays.stream(jarFiles).map(File::toPath).collect(Collectors.toSet());
            }
        }

        Set<Path> loadedModPaths = new HashSet<>();
        for (ModContainer modContainer : FabricLoader.getInstance().getAllMods()) {
            ModOrigin origin = modContainer.getOrigin();
            // Only PATH origins expose file paths, so mods with other origin kinds add nothing to
            // either count.
            if (origin.getKind() == ModOrigin.Kind.PATH) {
                loadedModPaths.addAll(origin.getPaths());
            }
        }

        // Path.startsWith compares whole name components, so only paths inside the mods folder are
        // counted.
        this.loadedModsCount = (int) loadedModPaths.stream().filter(p -> p.startsWith(modsDir)).count();

        Set<Path> unloadedJars = new HashSet<>(allJarPathsInFolder);
        // Set difference by Path equality: a folder JAR is listed as unloaded unless a loaded
        // origin reports the identical path.
        unloadedJars.removeAll(loadedModPaths);
        
        unloadedJars.forEach(path -> this.unloadedJarNames.add(path.getFileName().toString()));

        final String summary = String.format("Scan complete. Loaded %d out of %d mods from the /mods folder.", this.loadedModsCount, this.totalModsInFolder);
        LOGGER.info(summary);
        CustomLogger.log(summary);

        if (!unloadedJarNames.isEmpty()) {
            final String warningHeader = String.format("The following %d JAR file(s) were NOT loaded:", this.unloadedJarNames.size());
            LOGGER.warn(warningHeader);
            CustomLogger.log(warningHeader);

            for (String jarName : this.unloadedJarNames) {
                LOGGER.warn("- {}", jarName);
                CustomLogger.log("- " + jarName);
            }
            final String reason = "Reason: May be for a wrong game version, corrupted, or missing dependencies.";
            LOGGER.warn(reason);
            CustomLogger.log(reason);
        }
        
        final String footer = "=========================================================";
        LOGGER.info(footer);
        // Removing every = leaves an empty string, so the debug file records only a timestamped
        // blank line as the footer.
        CustomLogger.log(footer.replaceAll("=", ""));

        // Set last so the HUD callback never shows counts before they are computed.
        this.hasFinishedScanning = true;
	}
}
