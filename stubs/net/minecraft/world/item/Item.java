// Stand-in for Minecraft's Item: a kind of item (an empty hand holds a plain one, air).
package net.minecraft.world.item;

public class Item {
}
