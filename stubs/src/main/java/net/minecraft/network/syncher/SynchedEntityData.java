// Stand-in for Minecraft's SynchedEntityData: only the packed values Collect Everything sends; not the game.
package net.minecraft.network.syncher;

public final class SynchedEntityData {
    public record DataValue<T>(int id, T value) {
        public static <T> DataValue<T> create(EntityDataAccessor<T> accessor, T value) {
            return new DataValue<>(accessor.id(), value);
        }
    }
}
