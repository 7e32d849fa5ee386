// Stand-in for Minecraft's Explosion: where it goes off.
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;

public record Explosion(Vec3 center) {
}
