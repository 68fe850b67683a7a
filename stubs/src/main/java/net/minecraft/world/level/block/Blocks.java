// Stand-in for Minecraft's Blocks: a handful of vanilla blocks under their real ids; not the game.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers a fixed set of blocks in the block registry under default-namespace ids, in field
 * order, when the class first loads.
 */
public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block GRANITE = register("granite");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block DIRT = register("dirt");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block SAND = register("sand");
    public static final Block RED_SAND = register("red_sand");
    public static final Block GRAVEL = register("gravel");
    public static final Block OAK_LOG = register("oak_log");
    public static final Block OAK_PLANKS = register("oak_planks");
    public static final Block OAK_SAPLING = register("oak_sapling");
    public static final Block OAK_LEAVES = register("oak_leaves");
    public static final Block GLASS = register("glass");
    public static final Block WHITE_WOOL = register("white_wool");
    public static final Block CHEST = register("chest");
    public static final Block CRAFTING_TABLE = register("crafting_table");
    public static final Block FURNACE = register("furnace");
    public static final Block TNT = register("tnt");
    public static final Block SLIME_BLOCK = register("slime_block");
    public static final Block HONEY_BLOCK = register("honey_block");
    public static final Block ICE = register("ice");
    public static final Block PACKED_ICE = register("packed_ice");
    public static final Block MAGMA_BLOCK = register("magma_block");
    public static final Block OBSIDIAN = register("obsidian");
    public static final Block SOUL_SAND = register("soul_sand");
    public static final Block COBWEB = register("cobweb");
    public static final Block CACTUS = register("cactus");
    public static final Block SPONGE = register("sponge");
    public static final Block HAY_BLOCK = register("hay_block");
    public static final Block DIAMOND_BLOCK = register("diamond_block");
    public static final Block GOLD_BLOCK = register("gold_block");
    public static final Block IRON_BLOCK = register("iron_block");
    public static final Block POPPY = register("poppy");
    public static final Block DANDELION = register("dandelion");
    public static final Block GOLDEN_DANDELION = register("golden_dandelion");
    public static final Block CREEPER_HEAD = register("creeper_head");
    public static final Block BEDROCK = register("bedrock");
    public static final Block BARRIER = register("barrier");
    public static final Block SPAWNER = register("spawner");
    public static final Block WATER = register("water");
    public static final Block WHEAT = register("wheat");
    public static final Block MELON_STEM = register("melon_stem");
    public static final Block POTTED_POPPY = register("potted_poppy");

    private static Block register(String name) {
        // Each entry here is a bare Block with no properties or state, unlike the game, where each
        // block has its own type and settings.
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), new Block());
    }
}
