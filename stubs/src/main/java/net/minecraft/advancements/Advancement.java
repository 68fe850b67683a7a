// Stand-in for Minecraft's Advancement: parent, display and criteria, read from data/<ns>/advancement/*.json; not the game.
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.Identifier;

public record Advancement(Optional<Identifier> parent, Optional<DisplayInfo> display, Set<String> criteria) {
    /** Reads an advancement file (stand-in for the game's codec): "parent", "display" and the criteria names. */
    public static Advancement fromJson(JsonElement json) {
        JsonObject obj = json.getAsJsonObject();
        Optional<Identifier> parent = obj.has("parent")
                ? Optional.of(Identifier.parse(obj.get("parent").getAsString())) : Optional.empty();
        Optional<DisplayInfo> display = obj.has("display")
                ? Optional.of(DisplayInfo.fromJson(obj.getAsJsonObject("display"))) : Optional.empty();
        return new Advancement(parent, display, Set.copyOf(obj.getAsJsonObject("criteria").keySet()));
    }
}
