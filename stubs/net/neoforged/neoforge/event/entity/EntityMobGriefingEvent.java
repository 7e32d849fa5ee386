// Stand-in for NeoForge's EntityMobGriefingEvent: asks whether a mob may change blocks where it stands.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class EntityMobGriefingEvent extends Event {
    private final Entity entity;
    private boolean canGrief = true;

    public EntityMobGriefingEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean canGrief() {
        return canGrief;
    }

    public void setCanGrief(boolean canGrief) {
        this.canGrief = canGrief;
    }
}
