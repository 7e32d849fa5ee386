/*
 * Stores per-claim-type permission overrides in the world's saved data and converts them to and
 * from NBT. load reads one sub-tag for each ClaimType constant, and save writes one for each
 * stored override, using the same lower-cased key and flag names. The mutating methods call
 * setDirty so that the storage writes the data on its next save. get returns the instance kept by
 * the level's data storage, so every caller for that level works on the same map.
 */
package com.quabero.ftb_admin;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

public class PermissionSavedData extends SavedData {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "ftb_admin_permissions";

    /**
     * Only claim types with an override have an entry here, and a missing key is how getOverride
     * reports "no override" by returning null.
     */
    private final Map<ClaimType, ClaimPermissions> overrides = new HashMap<>();

    public static PermissionSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        PermissionSavedData data = new PermissionSavedData();

        // Iterating the enum constants means any key in the tag that does not match a current
        // constant is ignored.
        for (ClaimType type : ClaimType.values()) {
            String key = type.name().toLowerCase();
            // Claim types without a sub-tag stay absent from the map, so they have no override
            // after loading.
            if (tag.contains(key)) {
                CompoundTag permTag = tag.getCompound(key);
                // CompoundTag.getBoolean returns false for a missing key, so any flag absent from
                // the sub-tag loads as disallowed.
                ClaimPermissions perms = new ClaimPermissions(
                permTag.getBoolean("allowExplosions"),
                permTag.getBoolean("allowMobGriefing"),
                permTag.getBoolean("allowPvP"),
                permTag.getBoolean("allowBlockInteract"),
                permTag.getBoolean("allowEntityInteract"),
                permTag.getBoolean("allowBlockBreak"),
                permTag.getBoolean("allowBlockPlace"),
                permTag.getBoolean("allowMobSpawning")
                );
                data.overrides.put(type, perms);
                LOGGER.info("Loaded permission override for {}", type.name());
            }
        }

        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Only current entries are written, so a type removed since the last save gets no sub-tag
        // in this output.
        for (Map.Entry<ClaimType, ClaimPermissions> entry : overrides.entrySet()) {
            String key = entry.getKey().name().toLowerCase();
            ClaimPermissions perms = entry.getValue();

            CompoundTag permTag = new CompoundTag();
            permTag.putBoolean("allowExplosions", perms.allowExplosions());
            permTag.putBoolean("allowMobGriefing", perms.allowMobGriefing());
            permTag.putBoolean("allowPvP", perms.allowPvP());
            permTag.putBoolean("allowBlockInteract", perms.allowBlockInteract());
            permTag.putBoolean("allowEntityInteract", perms.allowEntityInteract());
            permTag.putBoolean("allowBlockBreak", perms.allowBlockBreak());
            permTag.putBoolean("allowBlockPlace", perms.allowBlockPlace());
            permTag.putBoolean("allowMobSpawning", perms.allowMobSpawning());

            tag.put(key, permTag);
        }

        return tag;
    }

    /**
     * Get a permission override for a claim type, or null if not overridden
     */
    public ClaimPermissions getOverride(ClaimType type) {
        // This returns the stored instance itself rather than a copy.
        return overrides.get(type);
    }

    /**
     * Check if a claim type has an override
     */
    public boolean hasOverride(ClaimType type) {
        return overrides.containsKey(type);
    }

    /**
     * Set a permission override for a claim type
     */
    public void setOverride(ClaimType type, ClaimPermissions perms) {
        // This replaces any earlier override for the same type, and setDirty marks the data as
        // needing to be saved.
        overrides.put(type, perms);
        setDirty();
        LOGGER.info("Set permission override for {}: {}", type.name(), perms);
    }

    /**
     * Remove a permission override, reverting to config defaults
     */
    public void removeOverride(ClaimType type) {
        // The data is marked dirty, and the change logged, only when an entry actually existed;
        // removing an absent type does nothing.
        if (overrides.remove(type) != null) {
            setDirty();
            LOGGER.info("Removed permission override for {}", type.name());
        }
    }

    /**
     * Clear all overrides
     */
    public void clearAllOverrides() {
        // The data is marked dirty even if the map was already empty.
        overrides.clear();
        setDirty();
        LOGGER.info("Cleared all permission overrides");
    }

    /**
     * Get or create the SavedData instance for the given level
     */
    public static PermissionSavedData get(ServerLevel level) {
        // computeIfAbsent returns the instance already cached under DATA_NAME for this level,
        // otherwise reads it from disk with load, or else constructs an empty instance; the null
        // third argument supplies no data-fix type.
        return level.getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(
                PermissionSavedData::new,
                PermissionSavedData::load,
                null
            ),
            DATA_NAME
        );
    }
}
