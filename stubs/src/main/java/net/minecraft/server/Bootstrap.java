// Stand-in for Minecraft's Bootstrap: fills the built-in registries by loading the classes that register content.
package net.minecraft.server;

public final class Bootstrap {
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Unlike the game, the registries are only filled by loading these classes, never frozen
        // or checked afterwards.
        for (String name : new String[] {
                "net.minecraft.core.component.DataComponents", "net.minecraft.sounds.SoundEvents",
                "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.world.item.alchemy.Potions", "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.item.Items", "net.minecraft.world.item.CreativeModeTabs",
                "net.minecraft.world.entity.EntityTypes", "net.minecraft.world.entity.npc.villager.VillagerType",
                "net.minecraft.world.entity.npc.villager.VillagerProfession"}) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Bootstrap cannot load " + name, e);
            }
        }
    }
}
