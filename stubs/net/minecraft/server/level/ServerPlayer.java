// Stand-in for Minecraft's ServerPlayer: a joined player, with the server's permission level for its profile and
// the item in its main hand; its messages are printed on the console with its name in front.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    private final GameProfile profile;
    private ItemStack mainHandItem = new ItemStack(new Item());

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, Vec3 position) {
        super(level, position);
        this.server = server;
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public UUID getUUID() {
        return profile.getId();
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public void setMainHandItem(ItemStack stack) {
        mainHandItem = stack;
    }

    public boolean hasPermissions(int level) {
        return server.getProfilePermissions(profile) >= level;
    }

    @Override
    public void sendSystemMessage(Component message) {
        server.sendSystemMessage(Component.literal("[" + profile.getName() + "] " + message.getString()));
    }
}
