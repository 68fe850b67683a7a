// Stand-in for Minecraft's LevelResource: only what Collect Everything calls; not the game.
package net.minecraft.world.level.storage;

public final class LevelResource {
    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
