// Stand-in for NeoForge's MobSpawnEvent: a mob about to spawn in a level, and why.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class MobSpawnEvent extends Event {
    private final Level level;
    private final MobSpawnType spawnType;

    protected MobSpawnEvent(Level level, MobSpawnType spawnType) {
        this.level = level;
        this.spawnType = spawnType;
    }

    public Level getLevel() {
        return level;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    /** Whether the spot is fit for the spawn; a FAIL result refuses it. */
    public static class SpawnPlacementCheck extends MobSpawnEvent {
        private final BlockPos pos;
        private Result result = Result.DEFAULT;

        public SpawnPlacementCheck(Level level, MobSpawnType spawnType, BlockPos pos) {
            super(level, spawnType);
            this.pos = pos;
        }

        public BlockPos getPos() {
            return pos;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        /**
         * NeoForge's Result also has SUCCEED; this stub offers only DEFAULT and FAIL.
         */
        public enum Result {
            DEFAULT,
            FAIL
        }
    }
}
