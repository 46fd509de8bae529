// Stand-in for the Fabric loader's loaded mod.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModOrigin;

public final class ModContainer {
    private final ModOrigin origin;

    public ModContainer(ModOrigin origin) {
        this.origin = origin;
    }

    public ModOrigin getOrigin() {
        return origin;
    }
}
