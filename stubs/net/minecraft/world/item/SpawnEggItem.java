// Stand-in for Minecraft's SpawnEggItem: an item that spawns a mob where it is used.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
}
