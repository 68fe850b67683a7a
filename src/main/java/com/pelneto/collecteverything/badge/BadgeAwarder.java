/*
 * Decides when a player's mark completes a collection category and hands out the matching badge,
 * and, once every category is complete, the master badge. onMark reads the shared CollectionState
 * and checks the category's registered entries against what the player has collected. It records
 * the award in the state and only then announces it, gives items and plays sounds. The session
 * mode picks whether the announcement, badge and sound reach only the triggering player or
 * everyone online. The master check runs only right after a tab badge is newly recorded.
 */
package com.pelneto.collecteverything.badge;

import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.data.CollectionCategory;
import com.pelneto.collecteverything.data.CollectionMode;
import com.pelneto.collecteverything.data.CollectionRegistry;
import com.pelneto.collecteverything.data.CollectionState;
import com.pelneto.collecteverything.fanfare.Fanfare;

import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Awards tab-completion and master badges when a mark pushes a collection
 * over the edge of completeness.
 *
 * <p>On every mark we check whether the category is now fully collected
 * and not already awarded.</p>
 *
 * <p><b>Broadcast scope.</b> Follows the session's collection mode:
 * <ul>
 *     <li><b>SOLO:</b> broadcasts only to the completing player and
 *     gives the badge only to them.</li>
 *     <li><b>TOGETHER:</b> broadcasts to every online player and gives
 *     the badge to everyone online.</li>
 * </ul></p>
 */
public final class BadgeAwarder {
    private BadgeAwarder() {}

    /**
     * Check whether the mark just recorded pushed {@code category} over
     * the edge of fully-collected, and award the tab badge accordingly.
     */
    public static void onMark(ServerPlayer player, CollectionCategory category) {
        // Swallow + log so a failure in the award logic never propagates
        // back into the caller.
        try {
            // The stored award flag is checked before the set comparison, so a category already
            // awarded skips the containsAll work on every later mark.
            CollectionState state = CollectionState.get(player);
            if (state.isTabBadgeAwarded(category, player.getUUID())) return;

            if (!isCategoryComplete(state, player.getUUID(), category)) return;

            // Items and messages go out only when the record call returns true, so a false result
            // leaves the player without a duplicate award.
            if (state.recordTabBadgeAwarded(category, player.getUUID())) {
                awardTabBadge(player, category, state.mode());
                // Master completeness can only change when some category becomes complete, so it
                // is checked here and not on every mark.
                maybeAwardMaster(player, state);
            }
        } catch (Throwable t) {
            CollectEverything.LOGGER
                    .warn("Badge award check failed for {}/{}", category, player.getName().getString(), t);
        }
    }

    private static boolean isCategoryComplete(CollectionState state, UUID player, CollectionCategory category) {
        // A category with no registered entries never counts as complete, because containsAll over
        // an empty set would otherwise be true; as a result the master badge can't be awarded
        // while any category is empty. Extra collected ids beyond the registered set don't matter.
        Set<Identifier> registered = CollectionRegistry.entries(category);
        if (registered.isEmpty()) return false;
        Set<Identifier> collected = state.getOrEmpty(player, category);
        return collected.containsAll(registered);
    }

    private static void maybeAwardMaster(ServerPlayer player, CollectionState state) {
        if (state.isMasterBadgeAwarded(player.getUUID())) return;
        // Stops at the first incomplete category; every value of CollectionCategory must be
        // complete before the master badge is considered.
        for (CollectionCategory c : CollectionCategory.values()) {
            if (!isCategoryComplete(state, player.getUUID(), c)) return;
        }
        // Same guard as for tab badges: output goes out only when the record call returns true.
        if (!state.recordMasterBadgeAwarded(player.getUUID())) return;
        awardMasterBadge(player, state.mode());
    }

    private static void awardTabBadge(ServerPlayer player, CollectionCategory category,
                                      CollectionMode mode) {
        Item badge = BadgeItems.forCategory(category);
        ChatFormatting color = BadgeItems.colorFor(category);
        MinecraftServer server = player.level().getServer();
        // Without a server there is no one to message or give to, so the award is skipped even
        // though the state already marks it as awarded.
        if (server == null) return;

        // In TOGETHER mode the wording names the team instead of the triggering player.
        boolean isTogether = mode == CollectionMode.TOGETHER;
        Component categoryLabel = Component.literal(category.displayName())
                .withStyle(color, ChatFormatting.BOLD);

        Component message;
        if (isTogether) {
            message = Component.literal("")
                    .append(Component.literal("\uD83C\uDFC6 ").withStyle(ChatFormatting.GOLD))
                    .append(Component.literal("The team has completed the ").withStyle(ChatFormatting.YELLOW))
                    .append(categoryLabel)
                    .append(Component.literal(" tab!").withStyle(ChatFormatting.YELLOW))
                    .append(Component.literal(" \uD83C\uDFC6").withStyle(ChatFormatting.GOLD));
        } else {
            message = Component.literal("")
                    .append(Component.literal("\uD83C\uDFC6 ").withStyle(ChatFormatting.GOLD))
                    .append(player.getDisplayName())
                    .append(Component.literal(" has completed the ").withStyle(ChatFormatting.YELLOW))
                    .append(categoryLabel)
                    .append(Component.literal(" tab!").withStyle(ChatFormatting.YELLOW))
                    .append(Component.literal(" \uD83C\uDFC6").withStyle(ChatFormatting.GOLD));
        }
        broadcast(server, isTogether, player, message);

        if (isTogether) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                // A missing badge item for the category skips the gift, but the message and sound
                // still go out.
                if (badge != null) giveOrDrop(p, new ItemStack(badge));
                playCelebrationSound(p);
            }
        } else {
            if (badge != null) giveOrDrop(player, new ItemStack(badge));
            playCelebrationSound(player);
        }
    }

    private static void awardMasterBadge(ServerPlayer player, CollectionMode mode) {
        Item badge = BadgeItems.master();
        // Unlike tab badges, a missing master item stops everything, including the announcement
        // and the fanfare.
        if (badge == null) return;
        MinecraftServer server = player.level().getServer();
        if (server == null) return;

        boolean isTogether = mode == CollectionMode.TOGETHER;
        Component message;
        if (isTogether) {
            message = Component.literal("")
                    .append(Component.literal("✨ ").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(Component.literal("THE TEAM HAS COLLECTED EVERYTHING!")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(Component.literal(" ✨").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        } else {
            message = Component.literal("")
                    .append(Component.literal("✨ ").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(player.getDisplayName().copy().withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(Component.literal(" HAS COLLECTED EVERYTHING!")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(Component.literal(" ✨").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        }
        broadcast(server, isTogether, player, message);

        if (isTogether) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                giveOrDrop(p, new ItemStack(badge));
                playMasterSound(p);
            }
        } else {
            giveOrDrop(player, new ItemStack(badge));
            playMasterSound(player);
        }
        // Fanfare runs after items and sounds in either mode, with the triggering player passed
        // along.
        Fanfare.celebrate(server, player, isTogether);
    }

    // ---- Helpers --------------------------------------------------------

    /** SOLO → just the triggerer; TOGETHER → every player on the server. */
    private static void broadcast(MinecraftServer server, boolean isTogether,
                                  ServerPlayer triggerer, Component message) {
        if (isTogether) {
            // Each online player receives the same Component instance.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                p.sendSystemMessage(message);
            }
        } else {
            triggerer.sendSystemMessage(message);
        }
    }

    /** Put the badge into the player's inventory, or drop it at their feet if full. */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        // Badges stack to one, so the add either takes the whole stack or returns false, in which
        // case the stack is dropped at the player.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private static void playCelebrationSound(ServerPlayer player) {
        // A null player argument excludes no listener, so the receiver hears it along with anyone
        // nearby.
        player.level().playSound(
                null, player.blockPosition(),
                SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    private static void playMasterSound(ServerPlayer player) {
        // Same broadcast as above, with the dragon-death sound at slightly lower volume.
        player.level().playSound(
                null, player.blockPosition(),
                SoundEvents.ENDER_DRAGON_DEATH, SoundSource.PLAYERS, 0.8f, 1.0f);
    }
}
