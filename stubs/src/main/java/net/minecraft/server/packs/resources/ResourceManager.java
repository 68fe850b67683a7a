// Stand-in for Minecraft's ResourceManager: finds files across the enabled packs; not the game.
package net.minecraft.server.packs.resources;

import java.nio.file.Path;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

public interface ResourceManager {
    /** The server's data: the class path (vanilla and mods), then each pack folder in {@code datapacksDir}, by name. */
    static ResourceManager forDataPacks(Path datapacksDir) {
        return new MultiPackResourceManager(PackType.SERVER_DATA, MultiPackResourceManager.packFolders(datapacksDir));
    }

    /** Files under {@code <type dir>/<ns>/<folder>/} whose id passes the filter, from the top-most pack that has each. */
    Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter);
}
