/*
 * Enforces per-claim-type rules from Config on NeoForge game events inside chunks that
 * AdminClaimManager maps to a ClaimType. Each handler turns the event into a block position and
 * looks up that chunk's claim type, returning at once for unclaimed or non-admin chunks. For
 * actions by a player, canBypassForType comes next: operators at the configured level, or players
 * trusted for that type, act freely. Otherwise the matching ClaimPermissions flag decides whether
 * the event is canceled or denied. Explosions, mob griefing and natural spawns have no bypass and
 * depend only on the flags.
 */
package com.quabero.ftb_admin;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import org.slf4j.Logger;

/**
 * Handles all permission enforcement for admin claims.
 * Supports per-claim-type permissions and trusted players.
 */
@EventBusSubscriber(modid = Ftb_admin.MODID)
public class AdminProtectionHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Checks if a player has operator permissions (global bypass).
     *
     * @param player The player to check
     * @return True if the player has operator permissions
     */
    public static boolean canBypass(Player player) {
        // Players that are not ServerPlayer instances never bypass. The required level is read
        // from Config on every call.
        if (player instanceof ServerPlayer serverPlayer) {
            return serverPlayer.hasPermissions(Config.opPermissionLevel);
        }
        return false;
    }

    /**
     * Checks if a player can bypass protection for a specific claim type.
     * Checks operator status first, then trusted player lists.
     *
     * @param player The player to check
     * @param claimType The claim type
     * @return True if the player can bypass permissions
     */
    public static boolean canBypassForType(Player player, ClaimType claimType) {
        // A trusted entry grants bypass only for its own claim type, while the operator check
        // applies to every type.
        if (player instanceof ServerPlayer serverPlayer) {
            // Check if they're an operator
            if (serverPlayer.hasPermissions(Config.opPermissionLevel)) {
                return true;
            }

            // Check if they're a trusted player for this claim type
            if (Config.isTrustedPlayer(claimType, serverPlayer.getUUID())) {
                return true;
            }
        }
        return false;
    }

    // ========================================================================
    // EXPLOSION PROTECTION - Two-step check
    // ========================================================================

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosionStart(ExplosionEvent.Start event) {
        // Runs at HIGHEST priority and checks only the chunk that holds the explosion center.
        // Blasts centered elsewhere that reach into a claim are filtered in onExplosion.
        if (event.getLevel() instanceof ServerLevel level) {
            Vec3 center = event.getExplosion().center();
            // containing floors each coordinate, so a center at x=-0.5 maps to block x=-1.
            BlockPos centerPos = BlockPos.containing(center);

            ClaimType claimType = AdminClaimManager.getChunkClaimType(level, centerPos);
            if (claimType == null) return;

            ClaimPermissions perms = Config.getPermissions(claimType);

            // Just cancel the whole explosion - we can't bypass for explosions anyway
            if (!perms.allowExplosions()) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Filter out protected blocks and entities from explosions centered outside a protected claim
            event.getAffectedBlocks().removeIf(pos -> {
                ClaimType claimType = AdminClaimManager.getChunkClaimType(level, pos);
                if (claimType == null) return false;

                ClaimPermissions perms = Config.getPermissions(claimType);
                return !perms.allowExplosions();
            });

            // Entities are judged by their own block position. One standing inside such a claim is
            // removed from the blast's affected list even when the explosion is outside.
            event.getAffectedEntities().removeIf(entity -> {
                ClaimType claimType = AdminClaimManager.getChunkClaimType(level, entity.blockPosition());
                if (claimType == null) return false;

                ClaimPermissions perms = Config.getPermissions(claimType);
                return !perms.allowExplosions();
            });
        }
    }

    // ========================================================================
    // MOB GRIEFING PROTECTION
    // ========================================================================

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMobGriefing(EntityMobGriefingEvent event) {
        Entity entity = event.getEntity();
        // The entity may be null here. Griefing is judged at the entity's own position, not at the
        // block it would change.
        if (entity == null || !(entity.level() instanceof ServerLevel level)) return;

        BlockPos pos = entity.blockPosition();
        ClaimType claimType = AdminClaimManager.getChunkClaimType(level, pos);
        if (claimType == null) return;

        ClaimPermissions perms = Config.getPermissions(claimType);
        if (!perms.allowMobGriefing()) {
            // This can only deny. When griefing is allowed, the current result is left as it is.
            event.setCanGrief(false);
        }
    }

    // ========================================================================
    // MOB SPAWNING PROTECTION
    // ========================================================================

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onSpawnPlacementCheck(MobSpawnEvent.SpawnPlacementCheck event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        MobSpawnType spawnType = event.getSpawnType();
        // Only natural and chunk-generation spawns are restricted. Spawners, commands, spawn eggs
        // and other spawn types pass; spawn eggs are handled by the interaction handlers below.
        if (spawnType != MobSpawnType.NATURAL && spawnType != MobSpawnType.CHUNK_GENERATION) {
            return;
        }

        BlockPos pos = event.getPos();
        ClaimType claimType = AdminClaimManager.getChunkClaimType(level, pos);
        if (claimType == null) return;

        ClaimPermissions perms = Config.getPermissions(claimType);
        if (!perms.allowMobSpawning()) {
            // FAIL rejects the placement check outright. When spawning is allowed the result is
            // not touched.
            event.setResult(MobSpawnEvent.SpawnPlacementCheck.Result.FAIL);
        }
    }

    /**
     * Second gate on the same two spawn types, judged at the entity's position when the spawn is
     * finalized. It cancels the spawn even if the placement check let it through.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMobSpawn(FinalizeSpawnEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        MobSpawnType spawnType = event.getSpawnType();
        if (spawnType != MobSpawnType.NATURAL && spawnType != MobSpawnType.CHUNK_GENERATION) {
            return;
        }

        BlockPos pos = event.getEntity().blockPosition();
        ClaimType claimType = AdminClaimManager.getChunkClaimType(level, pos);
        if (claimType == null) return;

        ClaimPermissions perms = Config.getPermissions(claimType);
        if (!perms.allowMobSpawning()) {
            event.setSpawnCancelled(true);
        }
    }

    // ========================================================================
    // BLOCK PLACEMENT PROTECTION
    // ========================================================================

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        ClaimType claimType = AdminClaimManager.getChunkClaimType(level, pos);

        if (claimType == null) return;

        // A placer that is not a player, or a null entity, skips the bypass and goes straight to
        // the permission flag.
        if (event.getEntity() instanceof Player player) {
            if (canBypassForType(player, claimType)) {
                return;
            }
        }

        ClaimPermissions perms = Config.getPermissions(claimType);
        if (!perms.allowBlockPlace()) {
            event.setCanceled(true);
        }
    }

    // ========================================================================
    // BLOCK BREAKING PROTECTION
    // ========================================================================

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        ClaimType claimType = AdminClaimManager.getChunkClaimType(level, pos);

        if (claimType == null) return;

        // Bypass is checked before permissions are read, so operators and trusted players can
        // break blocks even where breaking is denied.
        if (canBypassForType(event.getPlayer(), claimType)) {
            return;
        }

        ClaimPermissions perms = Config.getPermissions(claimType);
        if (!perms.allowBlockBreak()) {
            event.setCanceled(true);
        }
    }

    // ========================================================================
    // BLOCK INTERACTION PROTECTION
    // ========================================================================

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockInteract(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        ClaimType claimType = AdminClaimManager.getChunkClaimType(level, pos);

        if (claimType == null) return;

        if (canBypassForType(event.getEntity(), claimType)) {
            return;
        }

        ClaimPermissions perms = Config.getPermissions(claimType);

        // Returns early after denying interaction, so the spawn-egg check below matters only when
        // interaction itself is allowed.
        if (!perms.allowBlockInteract()) {
            event.setCanceled(true);
            return;
        }

        // A spawn egg used on a block falls under the mob-spawning flag, which the spawn handlers
        // above do not enforce because egg spawns are not NATURAL. Example: interaction allowed,
        // spawning denied, egg in hand gives a cancel; any other item goes through.
        if (!perms.allowMobSpawning()) {
            ItemStack stack = event.getItemStack();
            if (stack.getItem() instanceof SpawnEggItem) {
                event.setCanceled(true);
            }
        }
    }

    // ========================================================================
    // ITEM USE PROTECTION
    // ========================================================================

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        ItemStack stack = event.getItemStack();
        // Only spawn eggs are restricted when used in the air; other items are never checked here.
        if (!(stack.getItem() instanceof SpawnEggItem)) return;

        // The chunk comes from the player's own position, not from where the egg is aimed.
        BlockPos pos = event.getEntity().blockPosition();
        ClaimType claimType = AdminClaimManager.getChunkClaimType(level, pos);

        if (claimType == null) return;

        if (canBypassForType(event.getEntity(), claimType)) {
            return;
        }

        ClaimPermissions perms = Config.getPermissions(claimType);
        if (!perms.allowMobSpawning()) {
            event.setCanceled(true);
        }
    }

    // ========================================================================
    // ENTITY INTERACTION PROTECTION
    // ========================================================================

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // The target entity's position picks the claim. A player outside can be blocked from an
        // entity inside, while a player inside can use entities outside.
        BlockPos pos = event.getTarget().blockPosition();
        ClaimType claimType = AdminClaimManager.getChunkClaimType(level, pos);

        if (claimType == null) return;

        if (canBypassForType(event.getEntity(), claimType)) {
            return;
        }

        ClaimPermissions perms = Config.getPermissions(claimType);
        if (!perms.allowEntityInteract()) {
            event.setCanceled(true);
        }
    }

    // ========================================================================
    // PLAYER ATTACK PROTECTION (PvP)
    // ========================================================================

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerAttack(AttackEntityEvent event) {
        // Only attacks on players count as PvP; hits on mobs and other entities are never blocked
        // here.
        if (!(event.getTarget() instanceof Player)) return;
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;

        // The victim's position picks the claim, and the attacker is the one checked for bypass.
        // An attacker outside still cannot hit a player inside a claim that denies PvP.
        BlockPos pos = event.getTarget().blockPosition();
        ClaimType claimType = AdminClaimManager.getChunkClaimType(level, pos);

        if (claimType == null) return;

        if (canBypassForType(event.getEntity(), claimType)) {
            return;
        }

        ClaimPermissions perms = Config.getPermissions(claimType);
        if (!perms.allowPvP()) {
            event.setCanceled(true);
        }
    }

    // ========================================================================
    // LIVING ENTITY DAMAGE PROTECTION
    // ========================================================================

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingDamage(LivingIncomingDamageEvent event) {
        // Second PvP gate at the damage stage. It uses the source's causing entity rather than the
        // direct one, so it also covers damage a player deals indirectly, such as with projectiles
        // they shot.
        if (!(event.getEntity() instanceof Player target)) return;

        Entity source = event.getSource().getEntity();
        if (!(source instanceof Player attacker)) return;

        if (!(target.level() instanceof ServerLevel level)) return;

        BlockPos pos = target.blockPosition();
        ClaimType claimType = AdminClaimManager.getChunkClaimType(level, pos);

        if (claimType == null) return;

        // Same rule as onPlayerAttack: the victim's chunk is checked, and the bypass is the
        // attacker's.
        if (canBypassForType(attacker, claimType)) {
            return;
        }

        ClaimPermissions perms = Config.getPermissions(claimType);
        if (!perms.allowPvP()) {
            event.setCanceled(true);
        }
    }
}
