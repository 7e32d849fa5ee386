// Stand-in for NeoForge's FinalizeSpawnEvent: the mob is about to be added; a cancelled spawn is not.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;

public class FinalizeSpawnEvent extends MobSpawnEvent {
    private final Entity entity;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Level level, Entity entity, MobSpawnType spawnType) {
        super(level, spawnType);
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }

    public void setSpawnCancelled(boolean spawnCancelled) {
        this.spawnCancelled = spawnCancelled;
    }
}
