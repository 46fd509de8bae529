// Stand-in for the Fabric loader's record of where a mod was loaded from; this loader only loads
// mods from paths on disk.
package net.fabricmc.loader.api.metadata;

import java.nio.file.Path;
import java.util.List;

public final class ModOrigin {
    public enum Kind {
        PATH
    }

    private final List<Path> paths;

    public ModOrigin(List<Path> paths) {
        this.paths = paths;
    }

    public Kind getKind() {
        // Always PATH here; Fabric also reports NESTED and UNKNOWN.
        return Kind.PATH;
    }

    public List<Path> getPaths() {
        return paths;
    }
}
