// Stand-in for Minecraft's CommandSourceStack: only what Collect Everything calls; not the game.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

/** Who runs a command: a player. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final String textName;
    private final PermissionSet permissions;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, String textName, PermissionSet permissions) {
        this.server = server;
        this.player = player;
        this.textName = textName;
        this.permissions = permissions;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public String getTextName() {
        return textName;
    }

    /** Tells the runner; with {@code broadcastToAdmins} the other operators see it as "[Name: text]". */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        player.sendSystemMessage(text);
        if (broadcastToAdmins) {
            Component relayed = Component.literal("[" + textName + ": " + text.getString() + "]");
            for (ServerPlayer op : server.getPlayerList().getPlayers()) {
                if (op != player && server.getPlayerList().isOp(op.nameAndId())) {
                    op.sendSystemMessage(relayed);
                }
            }
        }
    }

    public void sendFailure(Component message) {
        // Prints to standard output only; the game's CommandSourceStack sends the failure message
        // to the source itself, shown in red in chat.
        System.out.println("[error " + textName + "] " + message.getString());
    }
}
