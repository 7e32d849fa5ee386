// Stand-in for NeoForge's PlayerInteractEvent: a player right-clicking with the item in hand; cancelled, nothing happens.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends Event implements ICancellableEvent {
    /**
     * Unlike NeoForge, which also carries the hand and a position for every subtype, this stub
     * keeps only player and item.
     */
    private final Player player;
    private final ItemStack itemStack;

    protected PlayerInteractEvent(Player player, ItemStack itemStack) {
        this.player = player;
        this.itemStack = itemStack;
    }

    public Player getEntity() {
        return player;
    }

    public Level getLevel() {
        return player.level();
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /** Right-click on a block. */
    public static class RightClickBlock extends PlayerInteractEvent {
        private final BlockPos pos;

        public RightClickBlock(Player player, BlockPos pos, ItemStack itemStack) {
            super(player, itemStack);
            this.pos = pos;
        }

        public BlockPos getPos() {
            return pos;
        }
    }

    /** Right-click with an item in the air. */
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, ItemStack itemStack) {
            super(player, itemStack);
        }
    }

    /** Right-click on an entity. */
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, Entity target, ItemStack itemStack) {
            super(player, itemStack);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
