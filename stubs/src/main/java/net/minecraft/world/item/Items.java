// Stand-in for Minecraft's Items: the items Collect Everything names plus a few more, under their real ids; not the game.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * AIR is a plain BlockItem here, whereas vanilla uses AirItem, so instanceof BlockItem checks,
     * such as the building-blocks tab filter, count it.
     */
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item GRANITE = block(Blocks.GRANITE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item RED_SAND = block(Blocks.RED_SAND);
    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING);
    public static final Item OAK_LEAVES = block(Blocks.OAK_LEAVES);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item WHITE_WOOL = block(Blocks.WHITE_WOOL);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item CRAFTING_TABLE = block(Blocks.CRAFTING_TABLE);
    public static final Item FURNACE = block(Blocks.FURNACE);
    public static final Item TNT = block(Blocks.TNT);
    public static final Item SLIME_BLOCK = block(Blocks.SLIME_BLOCK);
    public static final Item HONEY_BLOCK = block(Blocks.HONEY_BLOCK);
    public static final Item ICE = block(Blocks.ICE);
    public static final Item PACKED_ICE = block(Blocks.PACKED_ICE);
    public static final Item MAGMA_BLOCK = block(Blocks.MAGMA_BLOCK);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item SOUL_SAND = block(Blocks.SOUL_SAND);
    public static final Item COBWEB = block(Blocks.COBWEB);
    public static final Item CACTUS = block(Blocks.CACTUS);
    public static final Item SPONGE = block(Blocks.SPONGE);
    public static final Item HAY_BLOCK = block(Blocks.HAY_BLOCK);
    public static final Item DIAMOND_BLOCK = block(Blocks.DIAMOND_BLOCK);
    public static final Item GOLD_BLOCK = block(Blocks.GOLD_BLOCK);
    public static final Item IRON_BLOCK = block(Blocks.IRON_BLOCK);
    public static final Item POPPY = block(Blocks.POPPY);
    public static final Item DANDELION = block(Blocks.DANDELION);
    public static final Item GOLDEN_DANDELION = block(Blocks.GOLDEN_DANDELION);
    public static final Item CREEPER_HEAD = block(Blocks.CREEPER_HEAD);
    public static final Item BEDROCK = block(Blocks.BEDROCK);
    public static final Item BARRIER = block(Blocks.BARRIER);
    public static final Item SPAWNER = block(Blocks.SPAWNER);
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new BlockItem(Blocks.WHEAT, new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item APPLE = register("apple", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item BOW = register("bow", new Item(new Item.Properties().stacksTo(1)));
    public static final Item CROSSBOW = register("crossbow", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item TIPPED_ARROW = register("tipped_arrow", new Item(new Item.Properties()));
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SPLASH_POTION = register("splash_potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LINGERING_POTION = register("lingering_potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item(new Item.Properties()));
    /**
     * Tools and weapons get only a stack size of 1 here; vanilla also gives them durability and
     * other components.
     */
    public static final Item GOLDEN_AXE = register("golden_axe", new Item(new Item.Properties().stacksTo(1)));
    public static final Item GOLDEN_SWORD = register("golden_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item STONE_SWORD = register("stone_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().stacksTo(1)));
    public static final Item COMPASS = register("compass", new Item(new Item.Properties()));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties()));
    public static final Item OAK_BOAT = register("oak_boat", new Item(new Item.Properties().stacksTo(1)));
    public static final Item MINECART = register("minecart", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ARMOR_STAND = register("armor_stand", new Item(new Item.Properties().stacksTo(16)));
    public static final Item DEBUG_STICK = register("debug_stick", new Item(new Item.Properties().stacksTo(1)));
    public static final Item KNOWLEDGE_BOOK = register("knowledge_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item COMMAND_BLOCK_MINECART = register("command_block_minecart", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NAME_TAG = register("name_tag", new NameTagItem(new Item.Properties()));
    public static final Item COW_SPAWN_EGG = egg("cow");
    public static final Item PIG_SPAWN_EGG = egg("pig");
    public static final Item SHEEP_SPAWN_EGG = egg("sheep");
    public static final Item CHICKEN_SPAWN_EGG = egg("chicken");
    public static final Item CAT_SPAWN_EGG = egg("cat");
    public static final Item WOLF_SPAWN_EGG = egg("wolf");
    public static final Item ZOMBIE_SPAWN_EGG = egg("zombie");
    public static final Item CREEPER_SPAWN_EGG = egg("creeper");
    public static final Item VILLAGER_SPAWN_EGG = egg("villager");
    public static final Item HORSE_SPAWN_EGG = egg("horse");
    public static final Item TROPICAL_FISH_SPAWN_EGG = egg("tropical_fish");
    public static final Item SULFUR_CUBE_SPAWN_EGG = egg("sulfur_cube");

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
    }

    private static Item block(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
    }

    private static Item egg(String entity) {
        return register(entity + "_spawn_egg", new SpawnEggItem(Identifier.withDefaultNamespace(entity), new Item.Properties()));
    }
}
