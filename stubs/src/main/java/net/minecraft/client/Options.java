// Stand-in for Minecraft's Options: only the options Collect Everything reads; not the game.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

/**
 * Unlike the game's Options, no options file is read or written here.
 */
public class Options {
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69,
            KeyMapping.Category.register(Identifier.withDefaultNamespace("inventory")));
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    private final OptionInstance<Boolean> operatorItemsTab = new OptionInstance<>(false);

    public Options() {
        KeyMapping.ALL.put(keyInventory.getName(), keyInventory);
    }

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }

    public OptionInstance<Boolean> operatorItemsTab() {
        return operatorItemsTab;
    }
}
