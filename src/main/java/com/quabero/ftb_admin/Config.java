/*
 * Defines the mod's server config spec and resolves the effective protection permissions for each
 * claim type. Static initialization registers two range-checked general values and one section of
 * eight boolean flags per claim type, then builds SPEC. onLoad copies those values into public
 * statics and a per-type cache whenever the config event fires. getPermissions layers three
 * sources: a world-stored override first, then the cached config values, then the enum's built-in
 * defaults. onServerStart and onServerStop attach and detach the overworld's saved override and
 * trusted-player data, so overrides and trust only apply while a server is running.
 */
package com.quabero.ftb_admin;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;

/**
 * Registered on the mod event bus so that onLoad receives the config loading and reloading events.
 */
@EventBusSubscriber(modid = Ftb_admin.MODID, bus = EventBusSubscriber.Bus.MOD)
public class Config {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // General Settings
    private static final ModConfigSpec.IntValue OP_PERMISSION_LEVEL = BUILDER
            .comment("Minimum OP permission level required to bypass admin claim protection (0-4)")
            .defineInRange("general.opPermissionLevel", 2, 0, 4);

    /**
     * The spec only accepts 1 to 50; onLoad copies the value into maxClaimRadius.
     */
    private static final ModConfigSpec.IntValue MAX_CLAIM_RADIUS = BUILDER
            .comment("Maximum radius for the /adminclaim radius command (in chunks)")
            .defineInRange("general.maxClaimRadius", 10, 1, 50);

    // Claim Type Permission Settings
    private static final Map<ClaimType, ClaimTypeConfig> CLAIM_TYPE_CONFIGS = new HashMap<>();

    static {
        // This block runs before SPEC is built below because static initializers execute in source
        // order. Each ClaimTypeConfig adds its keys to the shared BUILDER, and a key defined after
        // build() would be absent from SPEC.
        for (ClaimType type : ClaimType.values()) {
            CLAIM_TYPE_CONFIGS.put(type, new ClaimTypeConfig(BUILDER, type));
        }
    }

    static final ModConfigSpec SPEC = BUILDER.build();

    // Runtime config values
    public static int opPermissionLevel = 2;
    /**
     * These statics mirror the spec values and are overwritten on each onLoad. Their initializers
     * match the spec defaults, so reads before the first load see the same numbers.
     */
    public static int maxClaimRadius = 10;
    public static boolean preventExplosions = true;
    public static boolean preventEntityDamage = true;
    public static boolean allowInteractions = true;
    public static String blockBreakMessage = "§cYou cannot break blocks in this admin area!";
    public static String blockPlaceMessage = "§cYou cannot place blocks in this admin area!";
    public static String entityAttackMessage = "§cYou cannot attack entities in this admin area!";

    // Cached permissions for each claim type
    private static final Map<ClaimType, ClaimPermissions> loadedPermissions = new HashMap<>();
    /**
     * Set only at the end of onLoad; until then getPermissions and getConfigPermissions return
     * enum defaults instead of reading the empty cache.
     */
    private static boolean configLoaded = false;

    // SavedData for runtime overrides
    private static PermissionSavedData savedData = null;
    /**
     * Both stay null outside the span between onServerStart and onServerStop. Every reader checks
     * for null and then behaves as if no override or trust exists.
     */
    private static TrustedPlayerData trustedData = null;

    @SubscribeEvent
    static synchronized void onLoad(final ModConfigEvent event) {
        LOGGER.info("Loading FTB Admin config...");

        opPermissionLevel = OP_PERMISSION_LEVEL.get();
        maxClaimRadius = MAX_CLAIM_RADIUS.get();

        LOGGER.info("General settings - OP Level: {}, Max Radius: {}", opPermissionLevel, maxClaimRadius);

        // Load permissions for each claim type
        loadedPermissions.clear();
        // Clearing and refilling the cache happens inside this synchronized method, so
        // getPermissions, which locks on the same class, never sees a half-rebuilt map.
        for (ClaimType type : ClaimType.values()) {
            ClaimTypeConfig config = CLAIM_TYPE_CONFIGS.get(type);
            ClaimPermissions perms = config.load();
            loadedPermissions.put(type, perms);
            LOGGER.info("Loaded {} permissions - BlockBreak: {}, BlockPlace: {}, BlockInteract: {}, EntityInteract: {}, PvP: {}, Explosions: {}, MobGrief: {}, MobSpawn: {}",
                type.name(),
                perms.allowBlockBreak(), perms.allowBlockPlace(), perms.allowBlockInteract(),
                perms.allowEntityInteract(), perms.allowPvP(), perms.allowExplosions(),
                perms.allowMobGriefing(), perms.allowMobSpawning());
        }

        configLoaded = true;
        LOGGER.info("FTB Admin config loaded successfully!");
    }

    /**
     * Get the permissions for a specific claim type.
     * Checks SavedData overrides first, then falls back to config values.
     */
    public static synchronized ClaimPermissions getPermissions(ClaimType type) {
        // Check SavedData override first
        if (savedData != null) {
            // An override replaces the whole permission set for the type; its flags are not merged
            // with the config values.
            ClaimPermissions override = savedData.getOverride(type);
            if (override != null) {
                return override;
            }
        }

        // Fall back to config values
        if (!configLoaded) {
            // Reached before the first config event; for example, SPAWN then gets the permissions
            // hard-coded in ClaimType.
            LOGGER.warn("Config not loaded yet, using defaults for {}", type.name());
            return type.getDefaultPermissions();
        }

        ClaimPermissions perms = loadedPermissions.get(type);
        // onLoad stores one entry per enum constant, so this only triggers if a type has no cache
        // entry after loading.
        if (perms == null) {
            LOGGER.warn("No permissions found for {}, using defaults", type.name());
            return type.getDefaultPermissions();
        }

        return perms;
    }

    /**
     * Get the config default permissions for a claim type (ignoring SavedData overrides)
     */
    public static synchronized ClaimPermissions getConfigPermissions(ClaimType type) {
        // Same fallback chain as getPermissions minus the override step, so this returns the
        // configured baseline even when hasOverride is true.
        if (!configLoaded) {
            return type.getDefaultPermissions();
        }
        ClaimPermissions perms = loadedPermissions.get(type);
        return perms != null ? perms : type.getDefaultPermissions();
    }

    /**
     * Check if a claim type has a SavedData override
     */
    public static boolean hasOverride(ClaimType type) {
        return savedData != null && savedData.hasOverride(type);
    }

    /**
     * Get the SavedData instance for permission overrides
     */
    public static PermissionSavedData getSavedData() {
        return savedData;
    }

    /**
     * Called when server starts - loads SavedData from the world
     */
    public static void onServerStart(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // Both data sets come from the overworld only, so a single copy is shared by every
        // dimension. Until this runs, getPermissions ignores overrides.
        savedData = PermissionSavedData.get(overworld);
        trustedData = TrustedPlayerData.get(overworld);
        LOGGER.info("Loaded permission SavedData and trusted player data from world");
    }

    /**
     * Called when server stops - clears SavedData references
     */
    public static void onServerStop() {
        // After this, getPermissions falls back to config values and isTrustedPlayer returns false
        // until the next start.
        savedData = null;
        trustedData = null;
        LOGGER.info("Cleared SavedData references");
    }

    /**
     * Get the trusted player data instance
     */
    public static TrustedPlayerData getTrustedData() {
        return trustedData;
    }

    /**
     * Check if a player is trusted in a claim type
     */
    public static boolean isTrustedPlayer(ClaimType type, UUID playerUUID) {
        return trustedData != null && trustedData.isTrusted(type, playerUUID);
    }

    /**
     * Inner class to hold config values for a single claim type
     */
    private static class ClaimTypeConfig {
        private final ClaimType type;
        private final ModConfigSpec.BooleanValue allowExplosions;
        private final ModConfigSpec.BooleanValue allowMobGriefing;
        private final ModConfigSpec.BooleanValue allowPvP;
        private final ModConfigSpec.BooleanValue allowBlockInteract;
        private final ModConfigSpec.BooleanValue allowEntityInteract;
        private final ModConfigSpec.BooleanValue allowBlockBreak;
        private final ModConfigSpec.BooleanValue allowBlockPlace;
        private final ModConfigSpec.BooleanValue allowMobSpawning;

        ClaimTypeConfig(ModConfigSpec.Builder builder, ClaimType type) {
            this.type = type;
            ClaimPermissions defaults = type.getDefaultPermissions();

            // For ADMIN this yields claimTypes.admin, so the keys become paths such as
            // claimTypes.admin.allowPvP.
            String sectionName = "claimTypes." + type.name().toLowerCase();
            builder.comment(type.getDescription() + " - " + type.getTeamName() + " team")
                   .push(sectionName);

            // Each default comes from the enum's built-in permissions, so a fresh config file
            // starts with the same values that getPermissions uses before loading.
            allowExplosions = builder
                .comment("Allow explosions to damage blocks")
                .define("allowExplosions", defaults.allowExplosions());

            allowMobGriefing = builder
                .comment("Allow mob griefing (endermen, creepers, etc.)")
                .define("allowMobGriefing", defaults.allowMobGriefing());

            allowPvP = builder
                .comment("Allow player vs player combat")
                .define("allowPvP", defaults.allowPvP());

            allowBlockInteract = builder
                .comment("Allow players to interact with blocks (doors, buttons, levers, chests, etc.)")
                .define("allowBlockInteract", defaults.allowBlockInteract());

            allowEntityInteract = builder
                .comment("Allow players to interact with entities (villagers, item frames, armor stands, etc.)")
                .define("allowEntityInteract", defaults.allowEntityInteract());

            allowBlockBreak = builder
                .comment("Allow players to break blocks")
                .define("allowBlockBreak", defaults.allowBlockBreak());

            allowBlockPlace = builder
                .comment("Allow players to place blocks")
                .define("allowBlockPlace", defaults.allowBlockPlace());

            allowMobSpawning = builder
                .comment("Allow natural mob spawning (does not affect spawners, spawn eggs, or /summon)")
                .define("allowMobSpawning", defaults.allowMobSpawning());

            // The dotted section name pushed two nested levels, claimTypes and then the lowercase
            // type. Both must be popped to return the builder to the root for the next type or for
            // build().
            builder.pop(2);
        }

        ClaimPermissions load() {
            // Argument order must match the ClaimPermissions constructor. Each get() reads the
            // value currently loaded from the file, so calling this after a reload picks up any
            // edits.
            return new ClaimPermissions(
                allowExplosions.get(),
                allowMobGriefing.get(),
                allowPvP.get(),
                allowBlockInteract.get(),
                allowEntityInteract.get(),
                allowBlockBreak.get(),
                allowBlockPlace.get(),
                allowMobSpawning.get()
            );
        }
    }
}
