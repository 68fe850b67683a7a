// Stand-in for Minecraft's DisplayInfo: icon and title of an advancement; not the game.
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Holds only the icon and title, whereas Minecraft's DisplayInfo also has a description, a frame
 * type, a background and flags.
 */
public class DisplayInfo {
    private final ItemStackTemplate icon;
    private final Component title;

    public DisplayInfo(ItemStackTemplate icon, Component title) {
        this.icon = icon;
        this.title = title;
    }

    static DisplayInfo fromJson(JsonObject obj) {
        JsonObject iconJson = obj.getAsJsonObject("icon");
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(iconJson.get("id").getAsString()));
        return new DisplayInfo(new ItemStackTemplate(item), ComponentSerialization.fromJson(obj.get("title")));
    }

    public ItemStackTemplate getIcon() {
        return icon;
    }

    public Component getTitle() {
        return title;
    }
}
