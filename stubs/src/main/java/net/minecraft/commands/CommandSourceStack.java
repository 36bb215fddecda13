// Stand-in for Minecraft's CommandSourceStack: who runs a command, with a permission level, and the replies sent back.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final int permissionLevel;
    private final List<Component> replies = new ArrayList<>();

    public CommandSourceStack(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public PermissionSet permissions() {
        return this::hasPermission;
    }

    /**
     * broadcastToOps is ignored and the reply is only recorded; Minecraft's may also pass it to
     * operators when that flag is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        replies.add(message.get());
    }

    public void sendFailure(Component message) {
        replies.add(message);
    }

    public List<Component> getReplies() {
        return replies;
    }
}
