// Stand-in for Brigadier's CommandDispatcher: a small working parser/runner for what Collect Everything registers; not Brigadier.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /** Parses {@code input} (no leading '/') against the nodes {@code source} can use and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Unlike Brigadier's dispatcher, this parse never follows redirects or forks. Its syntax
        // errors carry only a message, with no input text or cursor position.
        Match<S> best = parse(root, new StringReader(input), source, new HashMap<>(), 0);
        if (best.end < input.length() && best.node != root) {
            throw new CommandSyntaxException("Incorrect argument for command");
        }
        if (best.end < input.length() || best.node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        }
        return best.node.getCommand().run(new CommandContext<>(source, best.args));
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> args, int end) {
    }

    private Match<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, int end) {
        Match<S> best = new Match<>(node, args, end);
        String in = reader.getString();
        int start = node == root ? 0 : end + 1;
        if (end >= in.length() || (node != root && in.charAt(end) != ' ')) return best;
        int space = in.indexOf(' ', start);
        String token = in.substring(start, space < 0 ? in.length() : space);
        boolean literalMatched = node.getChildren().stream()
                .anyMatch(c -> c.getType() == null && c.getName().equals(token) && c.canUse(source));
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source) || (child.getType() == null) != literalMatched) continue;
            if (literalMatched && !child.getName().equals(token)) continue;
            Map<String, Object> childArgs = args;
            reader.setCursor(start);
            if (child.getType() == null) {
                reader.setCursor(start + token.length());
            } else {
                try {
                    childArgs = new HashMap<>(args);
                    childArgs.put(child.getName(), child.getType().parse(reader));
                } catch (CommandSyntaxException e) {
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') continue;
            }
            Match<S> m = parse(child, reader, source, childArgs, reader.getCursor());
            if (m.end > best.end || (m.end == best.end && best.node.getCommand() == null)) best = m;
        }
        return best;
    }
}
