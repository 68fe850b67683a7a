// Stand-in for Fabric API's ResourceManagerHelper: only what Collect Everything calls; not Fabric.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ResourceManagerHelper {
    private static final Map<PackType, ResourceManagerHelper> HELPERS = new HashMap<>();
    private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(PackType type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
        listeners.add(listener);
    }

    /** Host side: runs every listener of {@code type}, in registration order, on a (re)load. */
    public static void reload(PackType type, ResourceManager manager) {
        for (SimpleSynchronousResourceReloadListener l : get(type).listeners) {
            l.onResourceManagerReload(manager);
        }
    }
}
