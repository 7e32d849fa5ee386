// Stand-in for Minecraft's Player: an entity that a person controls.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends Entity {
    protected Player(Level level, Vec3 position) {
        super(level, position);
    }
}
