// Stand-in for Minecraft's HolderLookup: the registries handed to saved data (none are needed here).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
