/*
 * Keeps a set of player UUIDs for each claim type and stores it with a server level's saved data.
 * get fetches the shared instance from the level's data storage, which uses load when stored data
 * exists and the no-argument constructor otherwise. Each claim type is written under its
 * lowercased enum name as a list of UUID strings. addTrusted, removeTrusted and clearTrusted call
 * setDirty only when they change the map, so the storage knows the data must be saved again.
 */
package com.quabero.ftb_admin;

import com.mojang.logging.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

/**
 * Persistent storage for trusted players of each claim type.
 */
public class TrustedPlayerData extends SavedData {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "ftb_admin_trusted_players";

    // Map from ClaimType to set of trusted player UUIDs
    private final Map<ClaimType, Set<UUID>> trustedPlayers = new HashMap<>();

    public TrustedPlayerData() {
        super();
    }

    public static TrustedPlayerData load(CompoundTag tag, HolderLookup.Provider registries) {
        TrustedPlayerData data = new TrustedPlayerData();

        for (ClaimType type : ClaimType.values()) {
            String key = type.name().toLowerCase();
            // Types missing from the tag stay absent from the map. A type whose strings all fail
            // to parse is also left out rather than stored as an empty set.
            if (tag.contains(key)) {
                ListTag list = tag.getList(key, Tag.TAG_STRING);
                Set<UUID> uuids = new HashSet<>();
                for (int i = 0; i < list.size(); i++) {
                    try {
                        // A malformed string is logged and skipped, so one bad entry does not stop
                        // the rest of the list from loading.
                        uuids.add(UUID.fromString(list.getString(i)));
                    } catch (IllegalArgumentException e) {
                        LOGGER.warn("Invalid UUID in trusted player data for {}: {}", type.name(), list.getString(i));
                    }
                }
                if (!uuids.isEmpty()) {
                    data.trustedPlayers.put(type, uuids);
                    LOGGER.info("Loaded {} trusted player(s) for {}", uuids.size(), type.name());
                }
            }
        }

        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        for (Map.Entry<ClaimType, Set<UUID>> entry : trustedPlayers.entrySet()) {
            // This key must match the lowercased name that load looks up, or the saved entry would
            // not be read back.
            String key = entry.getKey().name().toLowerCase();
            ListTag list = new ListTag();
            for (UUID uuid : entry.getValue()) {
                list.add(StringTag.valueOf(uuid.toString()));
            }
            tag.put(key, list);
        }
        return tag;
    }

    /**
     * Check if a player is trusted for a specific claim type
     */
    public boolean isTrusted(ClaimType type, UUID playerUUID) {
        Set<UUID> uuids = trustedPlayers.get(type);
        return uuids != null && uuids.contains(playerUUID);
    }

    /**
     * Add a trusted player for a claim type
     */
    public boolean addTrusted(ClaimType type, UUID playerUUID) {
        Set<UUID> uuids = trustedPlayers.computeIfAbsent(type, k -> new HashSet<>());
        // Set.add returns false for a duplicate, so re-adding a trusted player does not mark the
        // data dirty and the method returns false.
        if (uuids.add(playerUUID)) {
            setDirty();
            LOGGER.info("Added trusted player {} for {}", playerUUID, type.name());
            return true;
        }
        return false;
    }

    /**
     * Remove a trusted player for a claim type
     */
    public boolean removeTrusted(ClaimType type, UUID playerUUID) {
        Set<UUID> uuids = trustedPlayers.get(type);
        if (uuids != null && uuids.remove(playerUUID)) {
            if (uuids.isEmpty()) {
                // Removing the emptied set keeps the map free of empty entries, so save leaves
                // this type out entirely.
                trustedPlayers.remove(type);
            }
            setDirty();
            LOGGER.info("Removed trusted player {} from {}", playerUUID, type.name());
            return true;
        }
        return false;
    }

    /**
     * Get all trusted players for a claim type
     */
    public Set<UUID> getTrusted(ClaimType type) {
        // The result is a read-only view of the live set, not a copy, so later add and remove
        // calls show through it.
        return Collections.unmodifiableSet(trustedPlayers.getOrDefault(type, Collections.emptySet()));
    }

    /**
     * Clear all trusted players for a claim type
     */
    public void clearTrusted(ClaimType type) {
        // The data is marked dirty only if the type had an entry.
        if (trustedPlayers.remove(type) != null) {
            setDirty();
            LOGGER.info("Cleared all trusted players for {}", type.name());
        }
    }

    /**
     * Get the trusted player data for a server level
     */
    public static TrustedPlayerData get(ServerLevel level) {
        // Every caller passes the same DATA_NAME, so all lookups through this level's storage
        // share one instance.
        return level.getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(TrustedPlayerData::new, TrustedPlayerData::load, null),
            DATA_NAME
        );
    }
}
