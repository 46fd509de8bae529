// Stand-in for the Fabric loader: loads each jar directly in <game folder>/mods that holds a
// fabric.mod.json, and the mod folders on the class path.
package net.fabricmc.loader.api;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import net.fabricmc.loader.api.metadata.ModOrigin;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir;
    private final List<ModContainer> mods = new ArrayList<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public List<ModContainer> getAllMods() {
        return mods;
    }

    /** Points the loader at a game folder and loads the mods found there and on the class path. */
    public void load(Path gameDir) throws IOException, URISyntaxException {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        mods.clear();
        // Any fabric.mod.json entry loads here, even an empty one; Fabric Loader would reject it.
        File[] jars = this.gameDir.resolve("mods").toFile().listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try (ZipFile zip = new ZipFile(jar)) {
                if (zip.getEntry("fabric.mod.json") != null) {
                    addMod(jar.toPath());
                }
            } catch (IOException e) {
                // Not a readable jar: it stays unloaded.
            }
        }
        for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
            addMod(Path.of(url.toURI()).getParent());
        }
    }

    private void addMod(Path path) {
        mods.add(new ModContainer(new ModOrigin(List.of(path))));
    }
}
