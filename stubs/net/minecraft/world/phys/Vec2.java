// Stand-in for Minecraft's Vec2: a rotation.
package net.minecraft.world.phys;

public record Vec2(float x, float y) {
    public static final Vec2 ZERO = new Vec2(0, 0);
}
