// Stand-in for the game's start: loads the mods of a game folder, calls their client entrypoints,
// opens the title screen and draws eleven seconds of frames.
package launcher;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_442;
import net.minecraft.class_9779;

public final class Launcher {
    public static void main(String[] args) throws Exception {
        FabricLoader.getInstance().load(Path.of(args[0]));
        // Entrypoints come only from fabric.mod.json files on the launcher's class path, so client
        // initializers in mods-folder jars are never run, unlike Fabric, which runs those of every
        // loaded mod.
        for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                if (entrypoints != null && entrypoints.has("client")) {
                    for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
                        ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                                .onInitializeClient();
                    }
                }
            }
        }

        class_310 client = class_310.method_1551();
        client.field_1755 = new class_442();
        ClientLifecycleEvents.CLIENT_STARTED.listeners().forEach(listener -> listener.onClientStarted(client));
        long start = System.currentTimeMillis();
        class_332 drawContext = new class_332();
        class_9779 tickCounter = new class_9779();
        for (int frame = 0; frame <= 22; frame++) {
            Thread.sleep(Math.max(0, start + frame * 500L - System.currentTimeMillis()));
            System.out.printf("frame at %d ms%n", System.currentTimeMillis() - start);
            HudRenderCallback.EVENT.listeners().forEach(listener -> listener.onHudRender(drawContext, tickCounter));
        }
    }
}
