/*
 * Builds an operator-only /adminclaim command tree and implements each branch as a static handler
 * that returns a Brigadier result code. Claim handlers turn a player or block position into a
 * chunk and pass it with a claim type to AdminClaimManager, which does the claiming, unclaiming,
 * counting and team checks for the caller's level. Permission handlers read the effective per-type
 * permissions from Config and write in-game overrides through PermissionSavedData, then ask
 * AdminClaimManager to reconfigure teams. Trust handlers add, remove and list player UUIDs per
 * claim type in TrustedPlayerData. Typed handlers first resolve the claim type with getClaimType
 * and stop with 0 when it fails.
 */
package com.quabero.ftb_admin.commands;

import com.quabero.ftb_admin.AdminClaimManager;
import com.quabero.ftb_admin.ClaimPermissions;
import com.quabero.ftb_admin.ClaimType;
import com.quabero.ftb_admin.Config;
import com.quabero.ftb_admin.PermissionSavedData;
import com.quabero.ftb_admin.TrustedPlayerData;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.level.ChunkPos;

/**
 * Stateless holder of the command tree and its handlers; the only shared state is the static
 * suggestion providers and the flag list, which are never modified after class initialization.
 */
public class AdminClaimCommands {

    /**
     * Offers every ClaimType constant, lower-cased, as tab completion for each "type" argument; it
     * only suggests, so typed text is still checked later by getClaimType.
     */
    private static final SuggestionProvider<CommandSourceStack> CLAIM_TYPE_SUGGESTIONS = (context, builder) -> SharedSuggestionProvider.suggest(
            Arrays.stream(ClaimType.values())
                    .map(type -> type.name().toLowerCase())
                    .collect(Collectors.toList()),
            builder
    );

    /**
     * Flag names accepted by setperm and offered as completions; each entry must match a case
     * label in applyFlag, because setPermission checks membership here before calling it.
     */
    private static final List<String> PERMISSION_FLAGS = List.of(
            "explosions", "mobGriefing", "pvp", "blockInteract",
            "entityInteract", "blockBreak", "blockPlace", "mobSpawning"
    );

    /**
     * Completion for the "flag" argument, drawn from PERMISSION_FLAGS so suggestions and
     * validation use the same names.
     */
    private static final SuggestionProvider<CommandSourceStack> PERMISSION_FLAG_SUGGESTIONS = (context, builder) -> SharedSuggestionProvider.suggest(
            PERMISSION_FLAGS,
            builder
    );

    /**
     * Registers the whole /adminclaim tree in one call; each leaf node's executes target is the
     * handler run when parsing stops at that node, and its int return becomes the command result.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // requires(hasPermission(2)) on the root hides and blocks every subcommand for sources
        // below permission level 2. The radius argument is bounded to 1..50 by the parser itself,
        // so createClaimRadius never sees values outside that range, and the "type" arguments are
        // plain words checked only in the handlers.
        dispatcher.register(
                Commands.literal("adminclaim")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("create")
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests(CLAIM_TYPE_SUGGESTIONS)
                                        .then(Commands.literal("here")
                                                .executes(AdminClaimCommands::createClaimHere)
                                        )
                                        .then(Commands.literal("at")
                                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                                        .executes(AdminClaimCommands::createClaimAt)
                                                )
                                        )
                                )
                        )
                        .then(Commands.literal("remove")
                                .then(Commands.literal("here")
                                        .executes(AdminClaimCommands::removeClaimHere)
                                )
                                .then(Commands.literal("at")
                                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                                .executes(AdminClaimCommands::removeClaimAt)
                                        )
                                )
                        )
                        .then(Commands.literal("radius")
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests(CLAIM_TYPE_SUGGESTIONS)
                                        .then(Commands.argument("radius", IntegerArgumentType.integer(1, 50))
                                                .executes(AdminClaimCommands::createClaimRadius)
                                        )
                                )
                        )
                        .then(Commands.literal("check")
                                .executes(AdminClaimCommands::checkClaim)
                        )
                        .then(Commands.literal("list")
                                .executes(AdminClaimCommands::listAllClaims)
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests(CLAIM_TYPE_SUGGESTIONS)
                                        .executes(AdminClaimCommands::listClaimsByType)
                                )
                        )
                        .then(Commands.literal("types")
                                .executes(AdminClaimCommands::listTypes)
                        )
                        .then(Commands.literal("info")
                                .executes(AdminClaimCommands::showInfo)
                        )
                        .then(Commands.literal("permissions")
                                .executes(AdminClaimCommands::showAllPermissions)
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests(CLAIM_TYPE_SUGGESTIONS)
                                        .executes(AdminClaimCommands::showTypePermissions)
                                )
                        )
                        .then(Commands.literal("debug")
                                .executes(AdminClaimCommands::debugCurrentChunk)
                        )
                        .then(Commands.literal("setperm")
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests(CLAIM_TYPE_SUGGESTIONS)
                                        .then(Commands.argument("flag", StringArgumentType.word())
                                                .suggests(PERMISSION_FLAG_SUGGESTIONS)
                                                .then(Commands.argument("value", BoolArgumentType.bool())
                                                        .executes(AdminClaimCommands::setPermission)
                                                )
                                        )
                                )
                        )
                        .then(Commands.literal("resetperm")
                                .executes(AdminClaimCommands::resetAllPermissions)
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests(CLAIM_TYPE_SUGGESTIONS)
                                        .executes(AdminClaimCommands::resetTypePermissions)
                                )
                        )
                        .then(Commands.literal("trust")
                                .then(Commands.literal("add")
                                        .then(Commands.argument("type", StringArgumentType.word())
                                                .suggests(CLAIM_TYPE_SUGGESTIONS)
                                                .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                                        .executes(AdminClaimCommands::trustAdd)
                                                )
                                        )
                                )
                                .then(Commands.literal("remove")
                                        .then(Commands.argument("type", StringArgumentType.word())
                                                .suggests(CLAIM_TYPE_SUGGESTIONS)
                                                .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                                        .executes(AdminClaimCommands::trustRemove)
                                                )
                                        )
                                )
                                .then(Commands.literal("list")
                                        .executes(AdminClaimCommands::trustListAll)
                                        .then(Commands.argument("type", StringArgumentType.word())
                                                .suggests(CLAIM_TYPE_SUGGESTIONS)
                                                .executes(AdminClaimCommands::trustListType)
                                        )
                                )
                        )
        );
    }

    /**
     * Resolves the "type" argument through ClaimType.fromName; on a null result it sends two
     * failure lines, the bad name and the lower-cased list of valid types, and returns null so the
     * caller can stop with 0. Callers must be on a node that declares a "type" argument, or
     * StringArgumentType.getString throws.
     */
    private static ClaimType getClaimType(CommandContext<CommandSourceStack> context) {
        String typeName = StringArgumentType.getString(context, "type");
        ClaimType type = ClaimType.fromName(typeName);
        if (type == null) {
            context.getSource().sendFailure(Component.literal(
                    "§cUnknown claim type: " + typeName
            ));
            context.getSource().sendFailure(Component.literal(
                    "§cValid types: " + Arrays.stream(ClaimType.values())
                            .map(t -> t.name().toLowerCase())
                            .collect(Collectors.joining(", "))
            ));
            return null;
        }
        return type;
    }

    /**
     * Claims the chunk that holds the executing entity's block position. The entity check comes
     * first because the chunk is derived from that entity; a source without one, such as the
     * server console, gets a failure and 0.
     */
    private static int createClaimHere(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getEntity() == null) {
            source.sendFailure(Component.literal("§cThis command must be run by a player"));
            return 0;
        }

        ClaimType type = getClaimType(context);
        if (type == null) return 0;

        ServerLevel level = source.getLevel();
        // ChunkPos from a block position divides x and z by 16 rounding down, so a player at block
        // x 35, z -1 lands in chunk (2, -1).
        ChunkPos chunkPos = new ChunkPos(source.getEntity().blockPosition());

        // The result has three outcomes handled below: null, which the message treats as the team
        // not being obtained or created; a success; or a non-success whose result id is shown to
        // the caller.
        var claimResult = AdminClaimManager.claimChunkWithResult(level, chunkPos, type);

        if (claimResult == null) {
            source.sendFailure(Component.literal("§cFailed to claim chunk. Could not get or create team."));
            source.sendFailure(Component.literal("§cCheck server console for details."));
            return 0;
        } else if (claimResult.isSuccess()) {
            // The true flag makes the success feedback also go to other operators and the server
            // log, since this changes world state; read-only queries below pass false.
            source.sendSuccess(() -> Component.literal(
                    type.getColorCode() + "Successfully claimed chunk at " + chunkPos + " as " + type.getDisplayName()
            ), true);
            return 1;
        } else {
            source.sendFailure(Component.literal("§cFailed to claim chunk: " + claimResult.getResultId()));
            return 0;
        }
    }

    /**
     * Same claim flow as createClaimHere, but the chunk comes from an explicit block position
     * argument, so no entity is required and it works from the console.
     */
    private static int createClaimAt(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        ClaimType type = getClaimType(context);
        if (type == null) return 0;

        ServerLevel level = source.getLevel();

        // The try covers resolving the position and the claim call; any exception is reported as a
        // failure carrying its message and the command returns 0 instead of propagating.
        try {
            BlockPos pos = BlockPosArgument.getBlockPos(context, "pos");
            ChunkPos chunkPos = new ChunkPos(pos);

            var claimResult = AdminClaimManager.claimChunkWithResult(level, chunkPos, type);

            if (claimResult == null) {
                source.sendFailure(Component.literal("§cFailed to claim chunk. Could not get or create team."));
                return 0;
            } else if (claimResult.isSuccess()) {
                source.sendSuccess(() -> Component.literal(
                        type.getColorCode() + "Successfully claimed chunk at " + chunkPos + " as " + type.getDisplayName()
                ), true);
                return 1;
            } else {
                source.sendFailure(Component.literal("§cFailed to claim chunk: " + claimResult.getResultId()));
                return 0;
            }
        } catch (Exception e) {
            source.sendFailure(Component.literal("§cError: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Removes the admin claim on the caller's current chunk. It looks up the claim type first so a
     * chunk that is not an admin claim is rejected before unclaimChunk is called, and so the
     * removed type can be named in the success message.
     */
    private static int removeClaimHere(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getEntity() == null) {
            source.sendFailure(Component.literal("§cThis command must be run by a player"));
            return 0;
        }

        ServerLevel level = source.getLevel();
        ChunkPos chunkPos = new ChunkPos(source.getEntity().blockPosition());

        // A null type is taken to mean the chunk is not an admin claim; the lookup is done before
        // unclaiming because afterwards the type could no longer be read.
        ClaimType currentType = AdminClaimManager.getChunkClaimType(level, chunkPos);
        if (currentType == null) {
            source.sendFailure(Component.literal("§cThis chunk is not an admin claim."));
            return 0;
        }

        boolean removed = AdminClaimManager.unclaimChunk(level, chunkPos);

        if (removed) {
            source.sendSuccess(() -> Component.literal(
                    "§aSuccessfully removed " + currentType.getDisplayName() + "§a claim from chunk at " + chunkPos
            ), true);
            return 1;
        } else {
            source.sendFailure(Component.literal("§cFailed to remove claim."));
            return 0;
        }
    }

    /**
     * Position-based twin of removeClaimHere with no entity requirement; the try block reports any
     * exception from resolving the position or the manager calls as a failure returning 0.
     */
    private static int removeClaimAt(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();

        try {
            BlockPos pos = BlockPosArgument.getBlockPos(context, "pos");
            ChunkPos chunkPos = new ChunkPos(pos);

            ClaimType currentType = AdminClaimManager.getChunkClaimType(level, chunkPos);
            if (currentType == null) {
                source.sendFailure(Component.literal("§cThis chunk is not an admin claim."));
                return 0;
            }

            boolean removed = AdminClaimManager.unclaimChunk(level, chunkPos);

            if (removed) {
                source.sendSuccess(() -> Component.literal(
                        "§aSuccessfully removed " + currentType.getDisplayName() + "§a claim from chunk at " + chunkPos
                ), true);
                return 1;
            } else {
                source.sendFailure(Component.literal("§cFailed to remove claim."));
                return 0;
            }
        } catch (Exception e) {
            source.sendFailure(Component.literal("§cError: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Claims a square of chunks centred on the caller's chunk, with side 2 * radius + 1; radius 2
     * covers 5 x 5 = 25 chunks and the parser maximum of 50 covers 101 x 101 = 10201.
     */
    private static int createClaimRadius(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getEntity() == null) {
            source.sendFailure(Component.literal("§cThis command must be run by a player"));
            return 0;
        }

        ClaimType type = getClaimType(context);
        if (type == null) return 0;

        int radius = IntegerArgumentType.getInteger(context, "radius");

        // Second limit on top of the parser's 1..50: Config.maxClaimRadius can lower the usable
        // maximum, and the check is done before any chunk is touched so a rejected radius claims
        // nothing.
        if (radius > Config.maxClaimRadius) {
            source.sendFailure(Component.literal("§cRadius cannot exceed " + Config.maxClaimRadius + " chunks"));
            return 0;
        }

        ServerLevel level = source.getLevel();
        ChunkPos centerChunk = new ChunkPos(source.getEntity().blockPosition());

        int claimed = 0;
        int failed = 0;

        // Offsets run from -radius to +radius inclusive on both axes, so the centre chunk is
        // included. Each chunk is claimed independently; one failure does not stop the loop, it
        // only increases the failure count.
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                ChunkPos chunkPos = new ChunkPos(centerChunk.x + x, centerChunk.z + z);
                if (AdminClaimManager.claimChunk(level, chunkPos, type)) {
                    claimed++;
                } else {
                    failed++;
                }
            }
        }

        // Copies into effectively final locals because the message is built inside a lambda, and
        // the loop counters are reassigned so they cannot be captured directly.
        int finalClaimed = claimed;
        int finalFailed = failed;
        // Reported as success even when some chunks failed; the failed count is appended in red
        // only when greater than zero, e.g. 20 claimed and 5 failed reads "Claimed 20 chunks ...
        // (5 failed)".
        source.sendSuccess(() -> Component.literal(
                type.getColorCode() + "Claimed " + finalClaimed + " chunks as " + type.getDisplayName() +
                        (finalFailed > 0 ? " §c(" + finalFailed + " failed)" : "")
        ), true);

        // Result is 1 if at least one chunk was claimed, so a run where every chunk failed returns
        // 0 despite the success-styled message.
        return claimed > 0 ? 1 : 0;
    }

    /**
     * Reports whether the caller's chunk is an admin claim and of which type; both outcomes are
     * sent as success feedback, but the result is 1 only when the chunk is claimed.
     */
    private static int checkClaim(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getEntity() == null) {
            source.sendFailure(Component.literal("§cThis command must be run by a player"));
            return 0;
        }

        ServerLevel level = source.getLevel();
        ChunkPos chunkPos = new ChunkPos(source.getEntity().blockPosition());

        ClaimType type = AdminClaimManager.getChunkClaimType(level, chunkPos);

        if (type != null) {
            source.sendSuccess(() -> Component.literal(
                    "§aThis chunk (" + chunkPos + ") is a " + type.getDisplayName() + "§a claim"
            ), false);
            return 1;
        } else {
            source.sendSuccess(() -> Component.literal(
                    "§cThis chunk (" + chunkPos + ") is NOT an admin claim"
            ), false);
            return 0;
        }
    }

    /**
     * Prints the per-type chunk counts for the caller's dimension and returns the grand total as
     * the command result, so 0 means no admin claims there.
     */
    private static int listAllClaims(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();

        source.sendSuccess(() -> Component.literal("§6=== Admin Claims in this Dimension ==="), false);

        int total = 0;
        for (ClaimType type : ClaimType.values()) {
            int count = AdminClaimManager.getClaimCount(level, type);
            // A type is listed when it has claims or when its team exists, so an existing team
            // with 0 chunks still shows a line while a type with neither is skipped; the total is
            // added regardless, which only adds 0 for skipped types.
            if (count > 0 || AdminClaimManager.teamExists(level, type)) {
                source.sendSuccess(() -> Component.literal(
                        "  " + type.getDisplayName() + "§7: §f" + count + " chunks"
                ), false);
            }
            total += count;
        }

        int finalTotal = total;
        source.sendSuccess(() -> Component.literal("§6Total: §f" + finalTotal + " chunks"), false);

        return total;
    }

    /**
     * Shows the chunk count for one type in the caller's dimension and returns that count, so an
     * empty type yields result 0 even though the message is sent.
     */
    private static int listClaimsByType(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ClaimType type = getClaimType(context);
        if (type == null) return 0;

        ServerLevel level = source.getLevel();
        int count = AdminClaimManager.getClaimCount(level, type);

        source.sendSuccess(() -> Component.literal(
                type.getDisplayName() + "§7 claims: §f" + count + " chunks in this dimension"
        ), false);

        return count;
    }

    /**
     * Lists every claim type with its description and a mark showing whether its team exists in
     * the caller's level; the closing hint tells the user to create any missing team under the
     * matching name.
     */
    private static int listTypes(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();

        source.sendSuccess(() -> Component.literal("§6=== Available Claim Types ==="), false);

        for (ClaimType type : ClaimType.values()) {
            boolean exists = AdminClaimManager.teamExists(level, type);
            String status = exists ? "§a✓" : "§c✗ (team not found)";
            source.sendSuccess(() -> Component.literal(
                    "  " + type.getDisplayName() + " §7- " + type.getDescription() + " " + status
            ), false);
        }

        source.sendSuccess(() -> Component.literal("§7Create missing teams in FTB Teams with matching names."), false);

        return 1;
    }

    /**
     * Prints a short help block; the dimension total uses the getClaimCount overload without a
     * type and is computed inside the supplier rather than beforehand.
     */
    private static int showInfo(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();

        source.sendSuccess(() -> Component.literal("§6=== FTB Admin Claims Info ==="), false);
        source.sendSuccess(() -> Component.literal(
                "§7Total claims in dimension: §f" + AdminClaimManager.getClaimCount(level)
        ), false);
        source.sendSuccess(() -> Component.literal(
                "§7Use §e/adminclaim types§7 to see available claim types"
        ), false);
        source.sendSuccess(() -> Component.literal(
                "§7Use §e/adminclaim create <type> here§7 to claim a chunk"
        ), false);
        source.sendSuccess(() -> Component.literal(
                "§7Use §e/adminclaim permissions§7 to see claim permissions"
        ), false);

        return 1;
    }

    /**
     * Prints each type's effective permissions as one compact line built by formatPermissionLine,
     * tagging types whose values come from an in-game override reported by Config.hasOverride.
     */
    private static int showAllPermissions(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        source.sendSuccess(() -> Component.literal("§6=== Claim Type Permissions ==="), false);
        source.sendSuccess(() -> Component.literal("§7(Configure with /adminclaim setperm or in config/admin_chunk_manager-common.toml)"), false);
        // An empty literal serves as a blank separator line before the per-type blocks.
        source.sendSuccess(() -> Component.literal(""), false);

        for (ClaimType type : ClaimType.values()) {
            ClaimPermissions perms = Config.getPermissions(type);
            String overrideTag = Config.hasOverride(type) ? " §e(override)" : "";
            source.sendSuccess(() -> Component.literal(
                    type.getDisplayName() + "§7:" + overrideTag
            ), false);
            source.sendSuccess(() -> Component.literal(
                    formatPermissionLine(perms)
            ), false);
        }

        return 1;
    }

    /**
     * Detailed view of one type's effective permissions, one flag per line via formatBool, with a
     * note when an in-game override is active.
     */
    private static int showTypePermissions(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ClaimType type = getClaimType(context);
        if (type == null) return 0;

        // Config.getPermissions is read once and shared by every line below, so all eight lines
        // come from the same permissions object.
        ClaimPermissions perms = Config.getPermissions(type);
        String overrideTag = Config.hasOverride(type) ? " §e(in-game override active)" : "";

        source.sendSuccess(() -> Component.literal(
                "§6=== " + type.getDisplayName() + "§6 Permissions ===" + overrideTag
        ), false);
        source.sendSuccess(() -> Component.literal(
                "§7" + type.getDescription()
        ), false);
        source.sendSuccess(() -> Component.literal(""), false);

        source.sendSuccess(() -> Component.literal("  §7Block Break: " + formatBool(perms.allowBlockBreak())), false);
        source.sendSuccess(() -> Component.literal("  §7Block Place: " + formatBool(perms.allowBlockPlace())), false);
        source.sendSuccess(() -> Component.literal("  §7Block Interact: " + formatBool(perms.allowBlockInteract())), false);
        source.sendSuccess(() -> Component.literal("  §7Entity Interact: " + formatBool(perms.allowEntityInteract())), false);
        source.sendSuccess(() -> Component.literal("  §7PvP: " + formatBool(perms.allowPvP())), false);
        source.sendSuccess(() -> Component.literal("  §7Explosions: " + formatBool(perms.allowExplosions())), false);
        source.sendSuccess(() -> Component.literal("  §7Mob Griefing: " + formatBool(perms.allowMobGriefing())), false);
        source.sendSuccess(() -> Component.literal("  §7Mob Spawning: " + formatBool(perms.allowMobSpawning())), false);

        return 1;
    }

    /**
     * Shared rendering of a flag: green check with "Allowed" for true, red cross with "Denied" for
     * false.
     */
    private static String formatBool(boolean value) {
        return value ? "§a✓ Allowed" : "§c✗ Denied";
    }

    /**
     * Builds one line holding all eight flags; allowed flags use the green code and denied ones
     * the dark grey code, so status is shown by colour alone. Every token but the last ends with a
     * space, so the line has no trailing space.
     */
    private static String formatPermissionLine(ClaimPermissions perms) {
        StringBuilder sb = new StringBuilder("  ");
        sb.append(perms.allowBlockBreak() ? "§aBreak " : "§8Break ");
        sb.append(perms.allowBlockPlace() ? "§aPlace " : "§8Place ");
        sb.append(perms.allowBlockInteract() ? "§aInteract " : "§8Interact ");
        sb.append(perms.allowEntityInteract() ? "§aEntityInteract " : "§8EntityInteract ");
        sb.append(perms.allowPvP() ? "§aPvP " : "§8PvP ");
        sb.append(perms.allowExplosions() ? "§aExplosions " : "§8Explosions ");
        sb.append(perms.allowMobGriefing() ? "§aMobGrief " : "§8MobGrief ");
        sb.append(perms.allowMobSpawning() ? "§aMobSpawn" : "§8MobSpawn");
        return sb.toString();
    }

    /**
     * Diagnostic view of the caller's chunk: its claim type, whether an override is active, the
     * effective permissions from Config and the type's built-in defaults, so an admin can compare
     * them directly.
     */
    private static int debugCurrentChunk(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.getEntity() == null) {
            source.sendFailure(Component.literal("§cThis command must be run by a player"));
            return 0;
        }

        ServerLevel level = source.getLevel();
        ChunkPos chunkPos = new ChunkPos(source.getEntity().blockPosition());

        ClaimType type = AdminClaimManager.getChunkClaimType(level, chunkPos);

        source.sendSuccess(() -> Component.literal("§6=== Debug Info for Chunk " + chunkPos + " ==="), false);

        // The header is sent before this check, so an unclaimed chunk still shows which chunk was
        // inspected; the result is then 0.
        if (type == null) {
            source.sendSuccess(() -> Component.literal("§7This chunk is NOT an admin claim"), false);
            return 0;
        }

        source.sendSuccess(() -> Component.literal("§7Claim Type: " + type.getDisplayName()), false);
        source.sendSuccess(() -> Component.literal("§7Override Active: " + (Config.hasOverride(type) ? "§eYes" : "§7No")), false);

        ClaimPermissions perms = Config.getPermissions(type);
        source.sendSuccess(() -> Component.literal("§6Effective Permissions:"), false);
        source.sendSuccess(() -> Component.literal("  §7Block Break: " + formatBool(perms.allowBlockBreak())), false);
        source.sendSuccess(() -> Component.literal("  §7Block Place: " + formatBool(perms.allowBlockPlace())), false);
        source.sendSuccess(() -> Component.literal("  §7Block Interact: " + formatBool(perms.allowBlockInteract())), false);
        source.sendSuccess(() -> Component.literal("  §7Entity Interact: " + formatBool(perms.allowEntityInteract())), false);
        source.sendSuccess(() -> Component.literal("  §7PvP: " + formatBool(perms.allowPvP())), false);
        source.sendSuccess(() -> Component.literal("  §7Explosions: " + formatBool(perms.allowExplosions())), false);
        source.sendSuccess(() -> Component.literal("  §7Mob Griefing: " + formatBool(perms.allowMobGriefing())), false);
        source.sendSuccess(() -> Component.literal("  §7Mob Spawning: " + formatBool(perms.allowMobSpawning())), false);

        // Defaults come from the ClaimType itself and not from Config, so any difference from the
        // block above reflects configuration or an override.
        ClaimPermissions defaults = type.getDefaultPermissions();
        source.sendSuccess(() -> Component.literal("§6Default Permissions (hardcoded):"), false);
        source.sendSuccess(() -> Component.literal("  §7Block Break: " + formatBool(defaults.allowBlockBreak())), false);
        source.sendSuccess(() -> Component.literal("  §7Block Place: " + formatBool(defaults.allowBlockPlace())), false);
        source.sendSuccess(() -> Component.literal("  §7Block Interact: " + formatBool(defaults.allowBlockInteract())), false);
        source.sendSuccess(() -> Component.literal("  §7Entity Interact: " + formatBool(defaults.allowEntityInteract())), false);
        source.sendSuccess(() -> Component.literal("  §7PvP: " + formatBool(defaults.allowPvP())), false);
        source.sendSuccess(() -> Component.literal("  §7Explosions: " + formatBool(defaults.allowExplosions())), false);
        source.sendSuccess(() -> Component.literal("  §7Mob Griefing: " + formatBool(defaults.allowMobGriefing())), false);
        source.sendSuccess(() -> Component.literal("  §7Mob Spawning: " + formatBool(defaults.allowMobSpawning())), false);

        return 1;
    }

    /**
     * Changes one permission flag of one type as an in-game override. Validation runs in a fixed
     * order: type, flag name, then whether the saved data is loaded, so nothing is written unless
     * all three pass.
     */
    private static int setPermission(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ClaimType type = getClaimType(context);
        if (type == null) return 0;

        String flag = StringArgumentType.getString(context, "flag");
        boolean value = BoolArgumentType.getBool(context, "value");

        // Membership check against PERMISSION_FLAGS is case-sensitive, so "PvP" is rejected and
        // only the listed spellings such as "pvp" pass.
        if (!PERMISSION_FLAGS.contains(flag)) {
            source.sendFailure(Component.literal("§cUnknown permission flag: " + flag));
            source.sendFailure(Component.literal("§cValid flags: " + String.join(", ", PERMISSION_FLAGS)));
            return 0;
        }

        PermissionSavedData savedData = Config.getSavedData();
        // A null saved-data object is treated as the server not being ready, and the caller is
        // asked to retry.
        if (savedData == null) {
            source.sendFailure(Component.literal("§cServer not fully loaded yet. Try again in a moment."));
            return 0;
        }

        // The flag is changed on the result of copy() rather than on current itself; the new state
        // is stored only through setOverride below.
        ClaimPermissions current = Config.getPermissions(type);
        ClaimPermissions updated = current.copy();
        // applyFlag writes the new value into the copy and hands back the previous one, which
        // drives both the no-change check and the old-to-new message.
        boolean oldValue = applyFlag(updated, flag, value);

        // Setting a flag to its current value stores nothing, skips reconfiguration and returns 0;
        // e.g. setting pvp to false when it is already false only prints "is already ... Denied".
        if (oldValue == value) {
            source.sendSuccess(() -> Component.literal(
                    "§7" + type.getDisplayName() + "§7 " + flag + " is already " + formatBool(value)
            ), false);
            return 0;
        }

        // The override is stored before reconfigureAllTeams runs, and only the caller's level is
        // passed to that call.
        savedData.setOverride(type, updated);

        ServerLevel level = source.getLevel();
        AdminClaimManager.reconfigureAllTeams(level);

        source.sendSuccess(() -> Component.literal(
                "§aSet " + type.getDisplayName() + "§a " + flag + ": " + formatBool(oldValue) + " §a-> " + formatBool(value)
        ), true);
        return 1;
    }

    /**
     * Drops the in-game override for one type so its permissions fall back to config values, then
     * reconfigures teams for the caller's level.
     */
    private static int resetTypePermissions(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ClaimType type = getClaimType(context);
        if (type == null) return 0;

        PermissionSavedData savedData = Config.getSavedData();
        if (savedData == null) {
            source.sendFailure(Component.literal("§cServer not fully loaded yet. Try again in a moment."));
            return 0;
        }

        // With no override present the command is a no-op returning 0, and no reconfiguration is
        // triggered.
        if (!savedData.hasOverride(type)) {
            source.sendSuccess(() -> Component.literal(
                    "§7" + type.getDisplayName() + "§7 has no in-game overrides to reset."
            ), false);
            return 0;
        }

        savedData.removeOverride(type);

        ServerLevel level = source.getLevel();
        AdminClaimManager.reconfigureAllTeams(level);

        source.sendSuccess(() -> Component.literal(
                "§aReset " + type.getDisplayName() + "§a permissions to config defaults."
        ), true);
        return 1;
    }

    /**
     * Clears overrides for every type unconditionally, then reconfigures teams; unlike the
     * single-type reset it does not check whether any override existed and returns 1 either way.
     */
    private static int resetAllPermissions(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        PermissionSavedData savedData = Config.getSavedData();
        if (savedData == null) {
            source.sendFailure(Component.literal("§cServer not fully loaded yet. Try again in a moment."));
            return 0;
        }

        savedData.clearAllOverrides();

        ServerLevel level = source.getLevel();
        AdminClaimManager.reconfigureAllTeams(level);

        source.sendSuccess(() -> Component.literal(
                "§aReset all permission overrides to config defaults."
        ), true);
        return 1;
    }

    /**
     * Sets the named flag on perms and returns its value from before the change. For a name with
     * no case the default branch returns value itself and changes nothing, which makes
     * setPermission report the flag as already set and store nothing.
     */
    private static boolean applyFlag(ClaimPermissions perms, String flag, boolean value) {
        return switch (flag) {
            // Each case reads the old value before calling the setter, since reading afterwards
            // would always equal the new value and every change would look like a no-op.
            case "blockBreak" -> { boolean old = perms.allowBlockBreak(); perms.setAllowBlockBreak(value); yield old; }
            case "blockPlace" -> { boolean old = perms.allowBlockPlace(); perms.setAllowBlockPlace(value); yield old; }
            case "blockInteract" -> { boolean old = perms.allowBlockInteract(); perms.setAllowBlockInteract(value); yield old; }
            case "entityInteract" -> { boolean old = perms.allowEntityInteract(); perms.setAllowEntityInteract(value); yield old; }
            case "pvp" -> { boolean old = perms.allowPvP(); perms.setAllowPvP(value); yield old; }
            case "explosions" -> { boolean old = perms.allowExplosions(); perms.setAllowExplosions(value); yield old; }
            case "mobGriefing" -> { boolean old = perms.allowMobGriefing(); perms.setAllowMobGriefing(value); yield old; }
            case "mobSpawning" -> { boolean old = perms.allowMobSpawning(); perms.setAllowMobSpawning(value); yield old; }
            default -> value;
        };
    }

    /* ── Trusted Player Commands ── */

    private static int trustAdd(CommandContext<CommandSourceStack> context) {
        // Adds the resolved player or players to the trusted set for one type; the result is 1 if
        // at least one was newly added.
        CommandSourceStack source = context.getSource();
        ClaimType type = getClaimType(context);
        if (type == null) return 0;

        TrustedPlayerData trustedData = Config.getTrustedData();
        // A null trusted-data object is treated as the server not being ready, matching the
        // saved-data check used by the permission commands.
        if (trustedData == null) {
            source.sendFailure(Component.literal("§cServer not fully loaded yet. Try again in a moment."));
            return 0;
        }

        Collection<GameProfile> profiles;
        try {
            // The argument can resolve to several profiles, for example through a selector, so the
            // result is a collection; a resolution exception is reported with its message and the
            // command returns 0.
            profiles = GameProfileArgument.getGameProfiles(context, "player");
        } catch (Exception e) {
            source.sendFailure(Component.literal("§cCould not resolve player: " + e.getMessage()));
            return 0;
        }

        int added = 0;
        for (GameProfile profile : profiles) {
            // addTrusted's boolean tells a new entry from a duplicate; duplicates are reported
            // without broadcast and do not count towards the result.
            boolean wasAdded = trustedData.addTrusted(type, profile.getId());
            if (wasAdded) {
                // Falls back to the UUID text when the profile carries no name, so every line
                // still identifies the player.
                String name = profile.getName() != null ? profile.getName() : profile.getId().toString();
                source.sendSuccess(() -> Component.literal(
                        "§aTrusted §f" + name + "§a for " + type.getDisplayName() + "§a claims"
                ), true);
                added++;
            } else {
                String name = profile.getName() != null ? profile.getName() : profile.getId().toString();
                source.sendSuccess(() -> Component.literal(
                        "§7" + name + " is already trusted for " + type.getDisplayName() + "§7 claims"
                ), false);
            }
        }

        return added > 0 ? 1 : 0;
    }

    /**
     * Mirror of trustAdd: removes each resolved player from the type's trusted set and returns 1
     * only if at least one was actually removed.
     */
    private static int trustRemove(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ClaimType type = getClaimType(context);
        if (type == null) return 0;

        TrustedPlayerData trustedData = Config.getTrustedData();
        if (trustedData == null) {
            source.sendFailure(Component.literal("§cServer not fully loaded yet. Try again in a moment."));
            return 0;
        }

        Collection<GameProfile> profiles;
        try {
            profiles = GameProfileArgument.getGameProfiles(context, "player");
        } catch (Exception e) {
            source.sendFailure(Component.literal("§cCould not resolve player: " + e.getMessage()));
            return 0;
        }

        int removed = 0;
        for (GameProfile profile : profiles) {
            // A false return means the player was not in the set; this is reported as a plain grey
            // note, not as a failure.
            boolean wasRemoved = trustedData.removeTrusted(type, profile.getId());
            if (wasRemoved) {
                String name = profile.getName() != null ? profile.getName() : profile.getId().toString();
                source.sendSuccess(() -> Component.literal(
                        "§aRemoved §f" + name + "§a from " + type.getDisplayName() + "§a trusted list"
                ), true);
                removed++;
            } else {
                String name = profile.getName() != null ? profile.getName() : profile.getId().toString();
                source.sendSuccess(() -> Component.literal(
                        "§7" + name + " was not trusted for " + type.getDisplayName() + "§7 claims"
                ), false);
            }
        }

        return removed > 0 ? 1 : 0;
    }

    /**
     * Lists the players trusted for one type with names resolved through the profile cache; an
     * empty set prints a note and returns 0.
     */
    private static int trustListType(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ClaimType type = getClaimType(context);
        if (type == null) return 0;

        TrustedPlayerData trustedData = Config.getTrustedData();
        if (trustedData == null) {
            source.sendFailure(Component.literal("§cServer not fully loaded yet. Try again in a moment."));
            return 0;
        }

        Set<UUID> trusted = trustedData.getTrusted(type);
        source.sendSuccess(() -> Component.literal(
                "§6=== Trusted Players for " + type.getDisplayName() + "§6 ==="
        ), false);

        if (trusted.isEmpty()) {
            source.sendSuccess(() -> Component.literal("§7No trusted players."), false);
            return 0;
        }

        for (UUID uuid : trusted) {
            String name = resolveName(source, uuid);
            source.sendSuccess(() -> Component.literal("  §f" + name), false);
        }

        // The total uses the set's size, which counts UUIDs, including those shown only as UUID
        // text because no name was found.
        source.sendSuccess(() -> Component.literal("§7Total: " + trusted.size() + " player(s)"), false);
        return 1;
    }

    /**
     * Lists trusted players for every type that has any, grouping names under a per-type header;
     * types with an empty set are skipped, and the result is 1 even when nothing was found.
     */
    private static int trustListAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        TrustedPlayerData trustedData = Config.getTrustedData();
        if (trustedData == null) {
            source.sendFailure(Component.literal("§cServer not fully loaded yet. Try again in a moment."));
            return 0;
        }

        source.sendSuccess(() -> Component.literal("§6=== All Trusted Players ==="), false);

        boolean anyFound = false;
        for (ClaimType type : ClaimType.values()) {
            Set<UUID> trusted = trustedData.getTrusted(type);
            if (!trusted.isEmpty()) {
                anyFound = true;
                source.sendSuccess(() -> Component.literal(
                        type.getDisplayName() + "§7: §f" + trusted.size() + " player(s)"
                ), false);
                for (UUID uuid : trusted) {
                    String name = resolveName(source, uuid);
                    source.sendSuccess(() -> Component.literal("  §f" + name), false);
                }
            }
        }

        // The flag records whether any type had entries, so the "no trusted players" line appears
        // only when all sets were empty.
        if (!anyFound) {
            source.sendSuccess(() -> Component.literal("§7No trusted players for any claim type."), false);
        }

        return 1;
    }

    /**
     * Turns a UUID into a display name using the server's profile cache. It returns the UUID text
     * when there is no cache, when the cache has no entry, or when the cached profile has a null
     * name, since Optional.map turns a null name into an empty result.
     */
    private static String resolveName(CommandSourceStack source, UUID uuid) {
        GameProfileCache cache = source.getServer().getProfileCache();
        if (cache == null) return uuid.toString();
        Optional<GameProfile> profile = cache.get(uuid);
        return profile.map(GameProfile::getName).orElse(uuid.toString());
    }
}
