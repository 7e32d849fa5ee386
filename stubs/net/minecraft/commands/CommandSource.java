// Stand-in for Minecraft's CommandSource: who gets a command's messages (the console, a player, or nobody).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    CommandSource NULL = message -> { };

    void sendSystemMessage(Component message);
}
