/*
 * Pushes the effective permissions of a claim type onto an FTB Teams team as FTB Chunks protection
 * properties. configureTeamProperties reads Config.getPermissions, so a saved override wins over
 * config values. It translates each flag either into a privacy mode, PUBLIC when allowed and
 * ALLIES when not, or into a direct boolean property, then marks the team dirty. The setup handler
 * only logs a start-up message.
 */
package com.quabero.ftb_admin;

import com.mojang.logging.LogUtils;

import dev.ftb.mods.ftbchunks.api.FTBChunksProperties;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.property.PrivacyMode;
import dev.ftb.mods.ftbteams.api.property.TeamPropertyCollection;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

/**
 * Integration with FTB Chunks API for configuring team-level protection settings
 */
@EventBusSubscriber(modid = Ftb_admin.MODID, bus = EventBusSubscriber.Bus.MOD)
public class FTBChunksIntegration {
    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the log to the main thread, after the parallel mod setup has run.
        event.enqueueWork(() -> {
            LOGGER.info("FTB Admin Claims - FTB Chunks integration initialized");
        });
    }

    /**
     * Configure team properties in FTB Chunks for a specific claim type
     */
    public static void configureTeamProperties(Team team, ClaimType claimType) {
        try {
            ClaimPermissions perms = Config.getPermissions(claimType);
            TeamPropertyCollection properties = team.getProperties();

            // getName() returns a text component; getString flattens it into a plain string for
            // the log.
            LOGGER.info("Configuring team '{}' properties for claim type {}", team.getName().getString(), claimType.name());

            // Configure FTB Chunks protection properties based on permissions
            // Note: FTB Chunks uses PrivacyMode (PUBLIC, ALLIES, TEAM) instead of boolean flags

            // Block interact permissions
            PrivacyMode blockInteractMode = perms.allowBlockInteract() ? PrivacyMode.PUBLIC : PrivacyMode.ALLIES;
            properties.set(FTBChunksProperties.BLOCK_INTERACT_MODE, blockInteractMode);
            LOGGER.info("  Set BLOCK_INTERACT_MODE to {}", blockInteractMode);

            // Entity interact permissions
            PrivacyMode entityInteractMode = perms.allowEntityInteract() ? PrivacyMode.PUBLIC : PrivacyMode.ALLIES;
            properties.set(FTBChunksProperties.ENTITY_INTERACT_MODE, entityInteractMode);
            LOGGER.info("  Set ENTITY_INTERACT_MODE to {}", entityInteractMode);

            // Block edit permissions (break/place blocks)
            PrivacyMode blockEditMode = (perms.allowBlockBreak() || perms.allowBlockPlace()) ? PrivacyMode.PUBLIC : PrivacyMode.ALLIES;
            // Break and place share one FTB Chunks mode, so allowing either opens both. With break
            // true and place false, the mode is still PUBLIC.
            properties.set(FTBChunksProperties.BLOCK_EDIT_MODE, blockEditMode);
            LOGGER.info("  Set BLOCK_EDIT_MODE to {}", blockEditMode);

            // Combined edit and interact permissions
            boolean allowAll = perms.allowBlockBreak() || perms.allowBlockPlace() || perms.allowBlockInteract();
            // PUBLIC if any of break, place or block interact is allowed. For example, break
            // false, place false and interact true give BLOCK_EDIT_MODE ALLIES but make this mode
            // PUBLIC.
            PrivacyMode editAndInteractMode = allowAll ? PrivacyMode.PUBLIC : PrivacyMode.ALLIES;
            properties.set(FTBChunksProperties.BLOCK_EDIT_AND_INTERACT_MODE, editAndInteractMode);
            LOGGER.info("  Set BLOCK_EDIT_AND_INTERACT_MODE to {}", editAndInteractMode);

            // Entity attack for non-living entities
            PrivacyMode nonLivingAttackMode = perms.allowEntityInteract() ? PrivacyMode.PUBLIC : PrivacyMode.ALLIES;
            // Attacking non-living entities follows the entity interact flag; there is no separate
            // permission for it.
            properties.set(FTBChunksProperties.NONLIVING_ENTITY_ATTACK_MODE, nonLivingAttackMode);
            LOGGER.info("  Set NONLIVING_ENTITY_ATTACK_MODE to {}", nonLivingAttackMode);

            // PvP and damage
            properties.set(FTBChunksProperties.ALLOW_PVP, perms.allowPvP());
            LOGGER.info("  Set ALLOW_PVP to {}", perms.allowPvP());

            properties.set(FTBChunksProperties.ALLOW_EXPLOSIONS, perms.allowExplosions());
            LOGGER.info("  Set ALLOW_EXPLOSIONS to {}", perms.allowExplosions());

            properties.set(FTBChunksProperties.ALLOW_MOB_GRIEFING, perms.allowMobGriefing());
            LOGGER.info("  Set ALLOW_MOB_GRIEFING to {}", perms.allowMobGriefing());

            // Once every property is set, the team is marked dirty below so FTB Teams persists the
            // new values.
            LOGGER.info("Team '{}' properties configured successfully!", team.getName().getString());

            // Save team properties
            team.markDirty();

        } catch (Exception e) {
            // A failure part-way through leaves the earlier properties set and skips markDirty.
            // The exception is logged rather than thrown, so callers get no signal.
            LOGGER.error("Error configuring team properties for {}", claimType.name(), e);
        }
    }


}
