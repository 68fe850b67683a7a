/*
 * Registers the server-side /collect_everything command tree through Fabric's command registration
 * callback and implements the handler behind each subcommand. Each handler reads its arguments
 * from the Brigadier context and changes either the collected progress and settings held by
 * CollectionState or the entry list held by CollectionRegistry. It then pushes full syncs through
 * CollectionNetworking so that clients match the server. Permission gates are predicates attached
 * with requires, so a source that fails one never reaches that branch. Handlers return 1 on
 * success and 0 on bad input or, for add, remove and unmark, when nothing changed.
 */
package com.pelneto.collecteverything.command;

import com.pelneto.collecteverything.data.CollectionCategory;
import com.pelneto.collecteverything.data.CollectionMode;
import com.pelneto.collecteverything.data.CollectionRegistry;
import com.pelneto.collecteverything.data.CollectionState;
import com.pelneto.collecteverything.data.EntityVariantSources;
import com.pelneto.collecteverything.data.VariantTrackingLevel;
import com.pelneto.collecteverything.event.CollectionEvents;
import com.pelneto.collecteverything.network.CollectionNetworking;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

/**
 * Static-only holder for the command tree and its handlers; the private constructor keeps it from
 * being instantiated.
 */
public final class CollectionCommands {
    private CollectionCommands() {
    }

    /**
     * Offers every category's serialized name, which is the same form parseCategory later hands
     * back to CollectionCategory.byName.
     */
    private static final SuggestionProvider<CommandSourceStack> CATEGORY_SUGGESTIONS = (ctx, builder) -> {
        for (CollectionCategory c : CollectionCategory.values()) {
            builder.suggest(c.getSerializedName());
        }
        return builder.buildFuture();
    };

    /**
     * Reads the category typed earlier in the same command and suggests that category's registry
     * ids as resource locations matched against the typed text.
     */
    private static final SuggestionProvider<CommandSourceStack> ID_SUGGESTIONS = (ctx, builder) -> {
        // Any IllegalArgumentException from reading or resolving the category, such as a
        // misspelled category name, yields an empty suggestion list instead of a failed
        // completion.
        try {
            CollectionCategory category = CollectionCategory.byName(
                    StringArgumentType.getString(ctx, "category"));
            return SharedSuggestionProvider.suggestResource(
                    CollectionRegistry.entries(category), builder);
        } catch (IllegalArgumentException ex) {
            return builder.buildFuture();
        }
    };

    /**
     * Adds a listener to Fabric's command registration event; the tree below is built each time
     * that event fires with a dispatcher, not at the moment this method runs.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Gamemaster permission only; used for every branch that changes settings or someone's
            // progress for them.
            Predicate<CommandSourceStack> opOnly = src ->
                    src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
            // /remove and the variant commands are allowed either by an OP or
            // by the owner of a singleplayer world.
            Predicate<CommandSourceStack> opOrSingleplayer = src -> {
                // Operators pass on any server, before the singleplayer check is even looked at.
                if (src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
                    return true;
                }
                // Without operator permission, a dedicated server answers false from
                // isSingleplayer, so only the integrated-server path below can still grant access.
                MinecraftServer server = src.getServer();
                if (server != null && server.isSingleplayer()) {
                    // Console and command blocks have no player, so they fail this path and need
                    // operator permission instead.
                    ServerPlayer p = src.getPlayer();
                    return p != null && server.isSingleplayerOwner(p.nameAndId());
                }
                return false;
            };

            // Category is a single word while id is a greedy string that takes the rest of the
            // line, so the id must come last and parseId trims it. The nested collect_everything
            // literal makes the full command /collect_everything collect_everything. reset and
            // overrides carry no requires, so any source can run them.
            dispatcher.register(Commands.literal("collect_everything")
                .then(Commands.literal("add")
                        .requires(opOnly)
                        .then(Commands.argument("category", StringArgumentType.word())
                                .suggests(CATEGORY_SUGGESTIONS)
                                .then(Commands.argument("id", StringArgumentType.greedyString())
                                        .executes(CollectionCommands::executeAdd))))
                .then(Commands.literal("remove")
                        .requires(opOrSingleplayer)
                        .then(Commands.argument("category", StringArgumentType.word())
                                .suggests(CATEGORY_SUGGESTIONS)
                                .then(Commands.argument("id", StringArgumentType.greedyString())
                                        .suggests(ID_SUGGESTIONS)
                                        .executes(CollectionCommands::executeRemove))))
                // /mark is OP-only in both solo and together mode.
                .then(Commands.literal("mark")
                        .requires(opOnly)
                        .then(Commands.argument("category", StringArgumentType.word())
                                .suggests(CATEGORY_SUGGESTIONS)
                                .then(Commands.argument("id", StringArgumentType.greedyString())
                                        .suggests(ID_SUGGESTIONS)
                                        .executes(CollectionCommands::executeMark))))
                .then(Commands.literal("unmark")
                        .requires(opOnly)
                        .then(Commands.argument("category", StringArgumentType.word())
                                .suggests(CATEGORY_SUGGESTIONS)
                                .then(Commands.argument("id", StringArgumentType.greedyString())
                                        .suggests(ID_SUGGESTIONS)
                                        .executes(CollectionCommands::executeUnmark))))
                // /reset wipes the player's own collection progress. Disabled in
                // together mode where progress is shared. Use /reset_team for that.
                .then(Commands.literal("reset")
                        .executes(CollectionCommands::executeReset))
                // /reset_team wipes the shared team progress. Operator-only.
                // The reset is announced in chat to every player.
                .then(Commands.literal("reset_team")
                        .requires(opOnly)
                        .executes(CollectionCommands::executeResetTeam))
                .then(Commands.literal("resync")
                        .requires(opOnly)
                        .executes(CollectionCommands::executeResync))
                .then(Commands.literal("reload")
                        .requires(opOnly)
                        .executes(CollectionCommands::executeReload))
                // /mode lets operators flip the entire server between
                // per-player progress ("solo") and shared team progress
                // ("together"). Changing it broadcasts a resync to every client.
                .then(Commands.literal("mode")
                        .requires(opOnly)
                        .executes(CollectionCommands::executeModeShow)
                        .then(Commands.literal("collect_solo")
                                .executes(ctx -> executeModeSet(ctx, CollectionMode.SOLO)))
                        .then(Commands.literal("collect_together")
                                .executes(ctx -> executeModeSet(ctx, CollectionMode.TOGETHER))))
                // /leaderboard is a server-wide on/off for the leaderboard.
                .then(Commands.literal("leaderboard")
                        .requires(opOnly)
                        .executes(CollectionCommands::executeLeaderboardShow)
                        .then(Commands.literal("on")
                                .executes(ctx -> executeLeaderboardSet(ctx, true)))
                        .then(Commands.literal("off")
                                .executes(ctx -> executeLeaderboardSet(ctx, false))))
                // Three sibling commands — one per variant family — so each
                // tunable can be flipped independently. Mutating any level
                // migrates stored progress for the renamed ids.
                .then(variantTargetNode("fish", "tropical_fish").requires(opOrSingleplayer))
                .then(variantTargetNode("horse", "horse").requires(opOrSingleplayer))
                .then(variantTargetNode("sulfur_cube", "sulfur_cube").requires(opOrSingleplayer))
                // /collect_everything marks every known entry in all categories for the
                // calling player. OP-only.
                .then(Commands.literal("collect_everything")
                        .requires(opOnly)
                        .executes(CollectionCommands::executeCollectEverything))
                // /collect_tab marks every known entry in one category for the
                // calling player. Same OP gate as /collect_everything.
                .then(Commands.literal("collect_tab")
                        .requires(opOnly)
                        .then(Commands.argument("category", StringArgumentType.word())
                                .suggests(CATEGORY_SUGGESTIONS)
                                .executes(CollectionCommands::executeCollectTab)))
                // /overrides dumps the entity→variant-registry mappings
                // registered in EntityVariantSources. Client-side sources
                // (biome / structure icons, entity tuning) can't be read from
                // the server; we just direct the player to the client log.
                .then(Commands.literal("overrides")
                        .executes(CollectionCommands::executeOverrides))
            );
        });
    }

    /**
     * Prints every entity-to-variant-registry mapping known to EntityVariantSources, followed by
     * fixed text about client-side overrides. Passing false to sendSuccess keeps each line to the
     * caller instead of echoing it to other operators. Always returns 1.
     */
    private static int executeOverrides(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        List<EntityVariantSources.Source> sources = EntityVariantSources.all();
        src.sendSuccess(
                () -> Component.literal("=== Modded variant sources ===").copy()
                        .withStyle(ChatFormatting.GOLD),
                false);
        // With no sources, a single gray placeholder line replaces both the list and the count
        // line.
        if (sources.isEmpty()) {
            src.sendSuccess(
                    () -> Component.literal("  (none registered)").copy()
                            .withStyle(ChatFormatting.GRAY),
                    false);
        } else {
            for (EntityVariantSources.Source s : sources) {
                String entityStr = s.entityId().toString();
                String registryStr = s.variantRegistry().identifier().toString();
                String babies = s.hasBabies() ? "yes" : "no";
                // For a source for example:mob using registry example:mob_variant with babies,
                // this yields "  example:mob  →  example:mob_variant  [babies: yes]".
                String line = "  " + entityStr + "  →  " + registryStr + "  [babies: " + babies + "]";
                src.sendSuccess(() -> Component.literal(line).copy().withStyle(ChatFormatting.WHITE), false);
            }
            src.sendSuccess(
                    () -> Component.literal("  " + sources.size() + " source(s) registered").copy()
                            .withStyle(ChatFormatting.GRAY),
                    false);
        }
        // Blank chat line separating the server-side section from the client-side notes.
        src.sendSuccess(() -> Component.literal(""), false);
        src.sendSuccess(
                () -> Component.literal("=== Client-side overrides ===").copy()
                        .withStyle(ChatFormatting.GOLD),
                false);
        src.sendSuccess(
                () -> Component.literal("  Biome / structure icons + entity tuning load on the client.").copy()
                        .withStyle(ChatFormatting.GRAY),
                false);
        src.sendSuccess(
                () -> Component.literal("  Check the client log for '[Collect Everything] Loaded ...' messages").copy()
                        .withStyle(ChatFormatting.GRAY),
                false);
        src.sendSuccess(
                () -> Component.literal("  after each F3+T resource refresh.").copy()
                        .withStyle(ChatFormatting.GRAY),
                false);
        return 1;
    }

    /**
     * Shows the mode using the same literal an operator would type to set it; any mode other than
     * TOGETHER is labelled collect_solo.
     */
    private static int executeModeShow(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        CollectionMode mode = CollectionState.get(server).mode();
        String label = mode == CollectionMode.TOGETHER ? "collect_together" : "collect_solo";
        ctx.getSource().sendSuccess(
                () -> Component.literal("Mode: " + label), false);
        return 1;
    }

    /**
     * Stores the new mode, reports whether it actually changed, and resyncs every client even when
     * it did not. The true flag lets the feedback also reach other operators.
     */
    private static int executeModeSet(CommandContext<CommandSourceStack> ctx, CollectionMode mode) {
        MinecraftServer server = ctx.getSource().getServer();
        CollectionState state = CollectionState.get(server);
        boolean changed = state.setMode(mode);
        // Maps the enum back to the command literal, so the reply names the exact subcommand that
        // was run.
        String label = mode == CollectionMode.TOGETHER ? "collect_together" : "collect_solo";
        ctx.getSource().sendSuccess(
                () -> Component.literal(changed
                        ? "Mode set to " + label
                        : "Mode already " + label), true);
        broadcastResync(server);
        return 1;
    }

    /**
     * Reads the server-wide leaderboard flag and prints on or off to the caller alone.
     */
    private static int executeLeaderboardShow(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        boolean enabled = CollectionState.get(server).leaderboardEnabled();
        ctx.getSource().sendSuccess(
                () -> Component.literal("Leaderboard: " + (enabled ? "on" : "off")), false);
        return 1;
    }

    /**
     * Works the same way as executeModeSet: setLeaderboardEnabled reports whether the flag
     * flipped, the reply wording depends on that, and the resync is sent either way.
     */
    private static int executeLeaderboardSet(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        MinecraftServer server = ctx.getSource().getServer();
        boolean changed = CollectionState.get(server).setLeaderboardEnabled(enabled);
        String label = enabled ? "on" : "off";
        ctx.getSource().sendSuccess(
                () -> Component.literal(changed
                        ? "Leaderboard turned " + label
                        : "Leaderboard already " + label), true);
        // Resync so every client picks up the new setting.
        broadcastResync(server);
        return 1;
    }

    /**
     * Builds a {@code /<literal>} subcommand chain that targets a single
     * variant family. {@code literal} is the command name
     * ({@code fish} / {@code horse} / {@code sulfur_cube}); {@code target}
     * is the family name passed to {@link CollectionState#migrateVariantProgress}.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> variantTargetNode(String literal, String target) {
        // The bare literal prints the current level for target. One child literal per
        // VariantTrackingLevel value, named by its serialized name, sets it; each lambda captures
        // its own loop's level. For example, fish followed by a level name calls
        // executeVariantsSet(ctx, "tropical_fish", thatLevel).
        LiteralArgumentBuilder<CommandSourceStack> node = Commands.literal(literal)
                .executes(ctx -> executeVariantsShowOne(ctx, target));
        for (VariantTrackingLevel level : VariantTrackingLevel.values()) {
            node = node.then(Commands.literal(level.getSerializedName())
                    .executes(ctx -> executeVariantsSet(ctx, target, level)));
        }
        return node;
    }

    /**
     * Prints the tracking level of one variant family to the caller only.
     */
    private static int executeVariantsShowOne(CommandContext<CommandSourceStack> ctx, String target) {
        CollectionState state = CollectionState.get(ctx.getSource().getServer());
        // Only "horse" and "sulfur_cube" are matched by name; every other target, including the
        // "tropical_fish" passed for the fish command, falls to the tropical fish level.
        VariantTrackingLevel level = switch (target) {
            case "horse" -> state.horseLevel();
            case "sulfur_cube" -> state.sulfurCubeLevel();
            default -> state.tropicalFishLevel();
        };
        ctx.getSource().sendSuccess(
                () -> Component.literal(target + " variants: " + level.getSerializedName()), false);
        return 1;
    }

    /**
     * Stores the level, rebuilds the registry, migrates saved progress, then resyncs clients. All
     * of these steps run even when the level was already set.
     */
    private static int executeVariantsSet(CommandContext<CommandSourceStack> ctx,
                                          String target,
                                          VariantTrackingLevel level) {
        MinecraftServer server = ctx.getSource().getServer();
        CollectionState state = CollectionState.get(server);
        // Same default rule as executeVariantsShowOne: any target except horse or sulfur_cube
        // updates the tropical fish level.
        boolean changed = switch (target) {
            case "horse" -> state.setHorseLevel(level);
            case "sulfur_cube" -> state.setSulfurCubeLevel(level);
            default -> state.setTropicalFishLevel(level);
        };
        // Rebuild the registry under the new levels, then re-seed the
        // high-cardinality variants.
        CollectionRegistry.setVariantLevels(
                state.tropicalFishLevel(),
                state.horseLevel(),
                state.sulfurCubeLevel()
        );
        // Runs after setVariantLevels so the reseed works on the registry rebuilt with all three
        // current levels, including the one just changed.
        CollectionRegistry.reseedHighCardinalityVariants();
        // Rename any persisted progress so existing players don't lose entries.
        state.migrateVariantProgress(target, level);
        // Resync comes after migration so clients receive progress that already uses the renamed
        // ids.
        broadcastResync(server);
        String levelName = level.getSerializedName();
        ctx.getSource().sendSuccess(
                () -> Component.literal(changed
                        ? "Set " + target + " variant tracking to " + levelName
                        : target + " variant tracking already " + levelName), true);
        return 1;
    }

    /**
     * Adds one id to a category's registry. The config file is written only when the entry was
     * new, while every client is resynced either way. Returns 0 for a duplicate so that callers
     * checking the result can tell nothing changed.
     */
    private static int executeAdd(CommandContext<CommandSourceStack> ctx) {
        CollectionCategory category = parseCategory(ctx);
        Identifier id = parseId(ctx);
        // A null category means the name did not resolve, and a null id means the text was not a
        // valid identifier; both share one message.
        if (category == null || id == null) {
            ctx.getSource().sendFailure(Component.literal("Bad category or id."));
            return 0;
        }
        boolean added = CollectionRegistry.addEntry(category, id);
        if (added) {
            CollectionRegistry.persistToConfig();
        }
        ctx.getSource().sendSuccess(
                () -> Component.literal((added ? "Added " : "Already present: ")
                        + id + " in " + category.displayName()), true);
        broadcastResync(ctx.getSource().getServer());
        return added ? 1 : 0;
    }

    /**
     * Mirror of executeAdd, but gated by opOrSingleplayer so the owner of a singleplayer world can
     * remove entries without operator permission. Persists only on an actual removal and returns 0
     * when the id was absent.
     */
    private static int executeRemove(CommandContext<CommandSourceStack> ctx) {
        CollectionCategory category = parseCategory(ctx);
        Identifier id = parseId(ctx);
        if (category == null || id == null) {
            ctx.getSource().sendFailure(Component.literal("Bad category or id."));
            return 0;
        }
        boolean removed = CollectionRegistry.removeEntry(category, id);
        if (removed) {
            CollectionRegistry.persistToConfig();
        }
        ctx.getSource().sendSuccess(
                () -> Component.literal((removed ? "Removed " : "Not in registry: ")
                        + id + " from " + category.displayName()), true);
        broadcastResync(ctx.getSource().getServer());
        return removed ? 1 : 0;
    }

    /**
     * Marks one entry for the calling player by writing to CollectionState directly. The caller
     * must be a player, because progress is keyed by their UUID.
     */
    private static int executeMark(CommandContext<CommandSourceStack> ctx) {
        CollectionCategory category = parseCategory(ctx);
        Identifier id = parseId(ctx);
        ServerPlayer player = ctx.getSource().getPlayer();
        if (category == null || id == null || player == null) {
            ctx.getSource().sendFailure(Component.literal("Bad category, id, or no player."));
            return 0;
        }
        // mark reports whether the entry was new, and announceCollect receives that flag. The
        // command returns 1 even when the entry was already marked.
        boolean fresh = CollectionState.get(player).mark(player.getUUID(), category, id);
        CollectionNetworking.announceCollect(player, category, id, fresh);
        ctx.getSource().sendSuccess(
                () -> Component.literal("Marked " + id + " in " + category.displayName()), true);
        return 1;
    }

    /**
     * Removes one mark for the calling player and returns 0 if it was not marked.
     */
    private static int executeUnmark(CommandContext<CommandSourceStack> ctx) {
        CollectionCategory category = parseCategory(ctx);
        Identifier id = parseId(ctx);
        ServerPlayer player = ctx.getSource().getPlayer();
        if (category == null || id == null || player == null) {
            ctx.getSource().sendFailure(Component.literal("Bad category, id, or no player."));
            return 0;
        }
        CollectionState state = CollectionState.get(player);
        boolean removed = state.unmark(player.getUUID(), category, id);
        // Progress is shared in together mode, so every client needs the
        // update; otherwise only the caller does.
        if (removed && state.mode() == CollectionMode.TOGETHER) {
            CollectionNetworking.broadcastFullSync(ctx.getSource().getServer());
        } else {
            CollectionNetworking.sendFullSync(player);
        }
        ctx.getSource().sendSuccess(
                () -> Component.literal((removed ? "Unmarked " : "Was not marked: ") + id), true);
        return removed ? 1 : 0;
    }

    /**
     * No permission gate, so any player can wipe their own progress; console sources are rejected
     * because there is no UUID to clear.
     */
    private static int executeReset(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.literal("No player."));
            return 0;
        }
        CollectionState state = CollectionState.get(player);
        // Refused in together mode so one player cannot clear shared progress; only /reset_team
        // can do that.
        if (state.mode() == CollectionMode.TOGETHER) {
            // Progress is shared in together mode; point operators at
            // /reset_team instead.
            ctx.getSource().sendFailure(Component.literal(
                    "Together mode is on — collection progress is shared with "
                            + "the team. Operators: use /collect_everything reset_team "
                            + "to wipe the team's progress."
            ));
            return 0;
        }
        // Clears only the caller's UUID, so only the caller needs a sync afterwards.
        state.clearPersonalProgress(player.getUUID());
        CollectionNetworking.sendFullSync(player);
        ctx.getSource().sendSuccess(
                () -> Component.literal("Collection reset for " + player.getName().getString()), true);
        return 1;
    }

    /**
     * Clears team progress whatever the current mode is, announces to every online player who ran
     * it, then resyncs all clients.
     */
    private static int executeResetTeam(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        CollectionState state = CollectionState.get(server);
        state.clearTeamProgress();
        // Tell every player who wiped the progress, then resync all clients.
        String runnerName = ctx.getSource().getTextName();
        Component message = Component.literal("")
                .append(Component.literal("⚠ ").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .append(Component.literal("Team collection progress wiped by ")
                        .withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(runnerName)
                        .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal(".").withStyle(ChatFormatting.YELLOW));
        // Goes to players online now; anyone who joins later gets no notice, only whatever state
        // is synced to them.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            p.sendSystemMessage(message);
        }
        broadcastResync(server);
        ctx.getSource().sendSuccess(
                () -> Component.literal("Team collection wiped."), true);
        return 1;
    }

    /**
     * Marks every registry entry in every category for the caller through CollectionEvents.mark
     * and counts the ones it reports as new. Returns 1 even when nothing new was marked.
     */
    private static int executeCollectEverything(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.literal("No player."));
            return 0;
        }
        // Run each mark through CollectionEvents.mark so it is handled
        // like a normal collect.
        MinecraftServer server = ctx.getSource().getServer();
        int newlyMarked = 0;
        for (CollectionCategory c : CollectionCategory.values()) {
            // Iterates a copied list per category instead of the collection returned by
            // CollectionRegistry.entries.
            List<Identifier> ids = new ArrayList<>(CollectionRegistry.entries(c));
            for (Identifier id : ids) {
                if (CollectionEvents.mark(player, c, id)) {
                    newlyMarked++;
                }
            }
        }
        // Resync unconditionally.
        broadcastResync(server);
        // Copied into a final local because the feedback lambda below can only capture effectively
        // final variables, and newlyMarked changes in the loop.
        int marked = newlyMarked;
        ctx.getSource().sendSuccess(
                () -> Component.literal("Marked everything for " + player.getName().getString()
                        + " (" + marked + " new entries)"), true);
        return 1;
    }

    /**
     * Single-category form of executeCollectEverything; an unknown category or a non-player source
     * fails with 0.
     */
    private static int executeCollectTab(CommandContext<CommandSourceStack> ctx) {
        CollectionCategory category = parseCategory(ctx);
        ServerPlayer player = ctx.getSource().getPlayer();
        if (category == null || player == null) {
            ctx.getSource().sendFailure(Component.literal("Bad category or no player."));
            return 0;
        }
        int newlyMarked = 0;
        // See executeCollectEverything: route every mark through the event.
        List<Identifier> ids = new ArrayList<>(CollectionRegistry.entries(category));
        for (Identifier id : ids) {
            if (CollectionEvents.mark(player, category, id)) {
                newlyMarked++;
            }
        }
        // Resync unconditionally.
        broadcastResync(ctx.getSource().getServer());
        // Final copy for lambda capture. Example: 12 entries with 4 already marked give "Marked 8
        // new entries in ..." if CollectionEvents.mark reports true for each newly marked entry.
        int marked = newlyMarked;
        ctx.getSource().sendSuccess(
                () -> Component.literal("Marked " + marked + " new entries in "
                        + category.displayName() + " for " + player.getName().getString()), true);
        return 1;
    }

    /**
     * Changes no state and only pushes a full sync to every online player.
     */
    private static int executeResync(CommandContext<CommandSourceStack> ctx) {
        broadcastResync(ctx.getSource().getServer());
        ctx.getSource().sendSuccess(() -> Component.literal("Resyncing all players"), true);
        return 1;
    }

    /**
     * Re-reads the registry config, prunes saved progress that points at entries no longer
     * present, then resyncs everyone. Reloading comes first so pruning compares against the new
     * registry.
     */
    private static int executeReload(CommandContext<CommandSourceStack> ctx) {
        CollectionRegistry.loadOrWriteConfig();
        MinecraftServer server = ctx.getSource().getServer();
        // Drop any persisted ids that are no longer in the freshly-reloaded
        // registry, so progress doesn't keep counting removed entries.
        int pruned = CollectionState.get(server).pruneOrphanedIds();
        broadcastResync(server);
        // The prune count appears only when something was removed; for example, pruned 3 adds
        // "(pruned 3 orphan entries)".
        ctx.getSource().sendSuccess(
                () -> Component.literal(pruned > 0
                        ? "Reloaded collect_everything.json and resynced all players (pruned "
                                + pruned + " orphan entries)"
                        : "Reloaded collect_everything.json and resynced all players"), true);
        return 1;
    }

    /**
     * Sends one full sync to each online player; offline players are not included here.
     */
    private static void broadcastResync(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            CollectionNetworking.sendFullSync(player);
        }
    }

    /**
     * Turns byName's IllegalArgumentException into null so handlers can report a bad category
     * through their own failure message instead of throwing.
     */
    private static CollectionCategory parseCategory(CommandContext<CommandSourceStack> ctx) {
        try {
            return CollectionCategory.byName(
                    StringArgumentType.getString(ctx, "category"));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Trimmed because the greedy string keeps any trailing spaces. tryParse returns null for text
     * that is not a valid identifier, such as one with uppercase letters, and handlers treat that
     * null as a bad id.
     */
    private static Identifier parseId(CommandContext<CommandSourceStack> ctx) {
        String raw = StringArgumentType.getString(ctx, "id").trim();
        return Identifier.tryParse(raw);
    }
}
