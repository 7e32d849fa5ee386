// Stand-in for Minecraft's DataFixTypes: the data upgrade a saved data factory may name (none here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
