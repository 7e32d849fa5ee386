// Stand-in for Minecraft's DamageSource: what caused some damage; getEntity() is the entity responsible
// (the attacker, or the shooter of an arrow).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity causingEntity;

    public DamageSource(Entity causingEntity) {
        this.causingEntity = causingEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }
}
