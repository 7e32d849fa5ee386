// Stand-in for NeoForge's LivingIncomingDamageEvent: an entity about to take damage; cancelled, it takes none.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * No damage amount here, unlike NeoForge's event.
 */
public class LivingIncomingDamageEvent extends Event implements ICancellableEvent {
    private final Entity entity;
    private final DamageSource source;

    public LivingIncomingDamageEvent(Entity entity, DamageSource source) {
        this.entity = entity;
        this.source = source;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageSource getSource() {
        return source;
    }
}
