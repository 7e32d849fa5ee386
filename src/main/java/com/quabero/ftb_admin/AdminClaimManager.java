/*
 * Maps each ClaimType to an FTB Teams server team, then claims, unclaims and queries chunks
 * through the FTB Chunks manager on that team's behalf. getTeam decides ownership: it finds a
 * server team whose name matches the type's team name, or creates one through a createServerTeam
 * method found by reflection. It then applies FTBChunksIntegration properties to the team and
 * caches it. Claiming goes through getTeam and then the team's ChunkTeamData, with a built server
 * command source as the actor. Queries work the other way, from a chunk's owner team back to a
 * ClaimType by name, so a chunk is an admin claim only when a server team named like a type owns
 * it. The static team cache and the reflected method belong to one MinecraftServer instance and
 * are reset when a different one appears.
 */
package com.quabero.ftb_admin;

import com.mojang.logging.LogUtils;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimResult;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Manager for handling all admin claim operations.
 * Creates and manages FTB Teams for each claim type and uses the claim API directly.
 */
public class AdminClaimManager {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Teams resolved per claim type for cachedServer. Only getTeam fills it, reconfigureAllTeams
     * reads it, and clearCacheIfNeeded empties it.
     */
    private static final Map<ClaimType, Team> cachedTeams = new HashMap<>();
    /**
     * Server that the caches belong to. It is compared by identity, so a different server instance
     * drops Team objects that belong to the old one.
     */
    private static MinecraftServer cachedServer = null;
    /**
     * First public createServerTeam method with four parameters found on the team manager's
     * runtime class. It is looked up at most once per server and called with source, name,
     * description and color.
     */
    private static Method createServerTeamMethod = null;

    /**
     * Builds a console-like source at the overworld origin with permission level 4, the name
     * "Server" and no entity. It is the actor for team creation, claiming and unclaiming.
     */
    private static CommandSourceStack createServerCommandSource(MinecraftServer server) {
        return new CommandSourceStack(
                CommandSource.NULL,
                Vec3.ZERO,
                Vec2.ZERO,
                server.overworld(),
                4,
                "Server",
                Component.literal("Server"),
                server,
                null
        );
    }

    private static void clearCacheIfNeeded(MinecraftServer server) {
        // Identity check. The first call after startup, or after the server changes, resets both
        // caches before any lookup can use them.
        if (cachedServer != server) {
            cachedTeams.clear();
            createServerTeamMethod = null;
            cachedServer = server;
        }
    }

    /**
     * Exhaustive switch over ClaimType, so adding a constant without a case fails to compile. Each
     * type gets its own fully saturated RGB color for its team.
     */
    private static Color4I getColorForType(ClaimType type) {
        return switch (type) {
            case ADMIN -> Color4I.rgb(255, 0, 0);
            case SPAWN -> Color4I.rgb(0, 255, 0);
            case SHOP -> Color4I.rgb(255, 255, 0);
            case EVENT -> Color4I.rgb(255, 0, 255);
            case STAFF -> Color4I.rgb(0, 0, 255);
            case PUBLIC -> Color4I.rgb(0, 255, 255);
        };
    }

    private static Team createServerTeam(TeamManager teamManager, MinecraftServer server, ClaimType type) {
        try {
            if (createServerTeamMethod == null) {
                // getMethods returns only public methods, inherited ones included. The match uses
                // name and parameter count alone, so the first four-parameter overload found is
                // used, and its parameter types must accept the arguments passed below.
                for (Method method : teamManager.getClass().getMethods()) {
                    if (method.getName().equals("createServerTeam") && method.getParameterCount() == 4) {
                        createServerTeamMethod = method;
                        break;
                    }
                }
            }

            // This failure, like every failure below, returns null instead of throwing, so getTeam
            // can report an empty Optional.
            if (createServerTeamMethod == null) {
                LOGGER.error("Could not find createServerTeam method!");
                return null;
            }

            CommandSourceStack source = createServerCommandSource(server);
            String teamName = type.getTeamName();
            String description = type.getDescription();
            Color4I color = getColorForType(type);

            LOGGER.info("Creating server team '{}' via reflection...", teamName);

            // The argument order must match the reflected signature: command source, team name,
            // description, color. A mismatch throws and is caught below, which yields null.
            Object result = createServerTeamMethod.invoke(teamManager, source, teamName, description, color);

            // A null return, or any value that is not a Team, counts as failure.
            if (!(result instanceof Team team)) {
                return null;
            }

            LOGGER.info("Successfully created team '{}' (ID: {})", teamName, team.getId());
            return team;

        } catch (Exception e) {
            LOGGER.error("Failed to create server team via reflection", e);
            return null;
        }
    }

    public static Optional<Team> getTeam(ServerLevel level, ClaimType claimType) {
        MinecraftServer server = level.getServer();
        // Must run before the cache check so that a Team from an earlier server is never returned.
        clearCacheIfNeeded(server);

        // A cache hit skips both the team scan and property configuration, so properties are
        // applied once per type per server unless reconfigureAllTeams runs.
        if (cachedTeams.containsKey(claimType)) {
            return Optional.of(cachedTeams.get(claimType));
        }

        try {
            TeamManager teamManager = FTBTeamsAPI.api().getManager();

            for (Team team : teamManager.getTeams()) {
                String teamName = team.getName().getString();
                // The match ignores case, compares the display name, and considers only server
                // teams. A player or party team with the same name is ignored, and the first
                // matching server team wins.
                if (team.isServerTeam() && claimType.getTeamName().equalsIgnoreCase(teamName)) {
                    LOGGER.info("Found {} team: {} (ID: {})", claimType.name(), teamName, team.getId());
                    FTBChunksIntegration.configureTeamProperties(team, claimType); // Configure immediately
                    cachedTeams.put(claimType, team);
                    return Optional.of(team);
                }
            }

            // Reached only when no existing server team matched.
            LOGGER.info("Team '{}' not found, attempting to create...", claimType.getTeamName());

            Team newTeam = createServerTeam(teamManager, server, claimType);

            if (newTeam != null) {
                FTBChunksIntegration.configureTeamProperties(newTeam, claimType); // Configure new team
                cachedTeams.put(claimType, newTeam);
                return Optional.of(newTeam);
            }

            LOGGER.error("Could not find or create team for claim type {}", claimType.name());
            return Optional.empty();

        } catch (Exception e) {
            LOGGER.error("Error getting team for claim type {}", claimType.name(), e);
            return Optional.empty();
        }
    }

    /**
     * Returns null, not a failed ClaimResult, when no team is available or any step throws, so
     * callers must check for null as claimChunk does. Resolving the team may create it as a side
     * effect.
     */
    public static ClaimResult claimChunkWithResult(ServerLevel level, ChunkPos chunkPos, ClaimType claimType) {
        try {
            MinecraftServer server = level.getServer();
            ClaimedChunkManager claimedChunkManager = FTBChunksAPI.api().getManager();

            Optional<Team> teamOpt = getTeam(level, claimType);
            if (teamOpt.isEmpty()) {
                LOGGER.error("Could not get team for claim type {}!", claimType.name());
                return null;
            }

            Team team = teamOpt.get();
            LOGGER.info("Using team: {} (ID: {}) for {} claim", team.getName().getString(), team.getId(), claimType.name());

            ChunkTeamData teamData = claimedChunkManager.getOrCreateData(team);
            ChunkDimPos chunkDimPos = new ChunkDimPos(level.dimension(), chunkPos);
            CommandSourceStack source = createServerCommandSource(server);

            // Claims as the team's data with the server source. Success or refusal comes back in
            // the ClaimResult instead of being thrown.
            ClaimResult result = teamData.claim(source, chunkDimPos, false);
            LOGGER.info("Claim result for {}: {} (success: {})", claimType.name(), result, result.isSuccess());

            return result;

        } catch (Exception e) {
            LOGGER.error("Error claiming chunk as {}", claimType.name(), e);
            return null;
        }
    }

    /**
     * Turns the three outcomes of claimChunkWithResult (null, failed result, success) into one
     * boolean.
     */
    public static boolean claimChunk(ServerLevel level, ChunkPos chunkPos, ClaimType claimType) {
        ClaimResult result = claimChunkWithResult(level, chunkPos, claimType);
        return result != null && result.isSuccess();
    }

    /**
     * Overloads without a type use ClaimType.ADMIN.
     */
    public static ClaimResult claimChunkWithResult(ServerLevel level, ChunkPos chunkPos) {
        return claimChunkWithResult(level, chunkPos, ClaimType.ADMIN);
    }

    public static boolean claimChunk(ServerLevel level, ChunkPos chunkPos) {
        return claimChunk(level, chunkPos, ClaimType.ADMIN);
    }

    /**
     * Unclaims only chunks whose owner maps to a ClaimType. Unclaimed chunks, chunks with no team
     * data and chunks owned by ordinary teams return false and are left alone. The unclaim runs as
     * the owning team, so the caller never supplies a type.
     */
    public static boolean unclaimChunk(ServerLevel level, ChunkPos chunkPos) {
        try {
            MinecraftServer server = level.getServer();
            ClaimedChunkManager claimedChunkManager = FTBChunksAPI.api().getManager();
            ChunkDimPos chunkDimPos = new ChunkDimPos(level.dimension(), chunkPos);

            ClaimedChunk claimedChunk = claimedChunkManager.getChunk(chunkDimPos);
            if (claimedChunk == null) {
                return false;
            }

            ChunkTeamData chunkTeamData = claimedChunk.getTeamData();
            if (chunkTeamData == null) {
                return false;
            }

            Team ownerTeam = chunkTeamData.getTeam();
            ClaimType claimType = getClaimTypeForTeam(level, ownerTeam);

            if (claimType == null) {
                LOGGER.warn("Chunk is not an admin claim");
                return false;
            }

            ChunkTeamData teamData = claimedChunkManager.getOrCreateData(ownerTeam);
            CommandSourceStack source = createServerCommandSource(server);

            ClaimResult result = teamData.unclaim(source, chunkDimPos, false);
            return result.isSuccess();

        } catch (Exception e) {
            LOGGER.error("Error unclaiming chunk", e);
            return false;
        }
    }

    /**
     * Reverse of getTeam's name match. It walks ClaimType in declaration order and returns the
     * first type whose team name equals the team's name ignoring case, for server teams only. Null
     * means the team is not an admin team. Example: a server team named like SHOP's team name but
     * in different case still yields SHOP.
     */
    public static ClaimType getClaimTypeForTeam(ServerLevel level, Team team) {
        String teamName = team.getName().getString();

        for (ClaimType type : ClaimType.values()) {
            if (team.isServerTeam() && type.getTeamName().equalsIgnoreCase(teamName)) {
                return type;
            }
        }

        return null;
    }

    /**
     * Returns null for unclaimed chunks, for chunks owned by non-admin teams, and when the lookup
     * throws, so null alone cannot tell these cases apart.
     */
    public static ClaimType getChunkClaimType(ServerLevel level, ChunkPos chunkPos) {
        try {
            ClaimedChunkManager claimedChunkManager = FTBChunksAPI.api().getManager();
            ChunkDimPos chunkDimPos = new ChunkDimPos(level.dimension(), chunkPos);

            ClaimedChunk claimedChunk = claimedChunkManager.getChunk(chunkDimPos);
            if (claimedChunk == null) {
                return null;
            }

            ChunkTeamData chunkTeamData = claimedChunk.getTeamData();
            if (chunkTeamData == null) {
                return null;
            }

            Team ownerTeam = chunkTeamData.getTeam();
            return getClaimTypeForTeam(level, ownerTeam);

        } catch (Exception e) {
            LOGGER.error("Error checking chunk claim type", e);
            return null;
        }
    }

    /**
     * True for every claim type, not only ADMIN: a chunk owned by the SHOP team also returns true.
     */
    public static boolean isAdminClaim(ServerLevel level, ChunkPos chunkPos) {
        return getChunkClaimType(level, chunkPos) != null;
    }

    /**
     * With a null claimType this returns true for chunks that are not admin claims, because actual
     * is null in that case too.
     */
    public static boolean isClaimType(ServerLevel level, ChunkPos chunkPos, ClaimType claimType) {
        ClaimType actual = getChunkClaimType(level, chunkPos);
        return actual == claimType;
    }

    /**
     * BlockPos overloads convert to the containing chunk: block x=-1 lies in chunk x=-1, and block
     * x=16 lies in chunk x=1.
     */
    public static boolean isAdminClaim(ServerLevel level, BlockPos pos) {
        return isAdminClaim(level, new ChunkPos(pos));
    }

    public static ClaimType getChunkClaimType(ServerLevel level, BlockPos pos) {
        return getChunkClaimType(level, new ChunkPos(pos));
    }

    /**
     * Collects the chunks claimed by the type's team in this level's dimension only, because
     * ChunkPos carries no dimension. It calls getTeam, so a query can create the team. An error
     * partway through returns whatever was collected up to that point.
     */
    public static Set<ChunkPos> getAllClaims(ServerLevel level, ClaimType claimType) {
        Set<ChunkPos> claims = new HashSet<>();

        try {
            ClaimedChunkManager claimedChunkManager = FTBChunksAPI.api().getManager();
            Optional<Team> teamOpt = getTeam(level, claimType);

            if (teamOpt.isEmpty()) {
                return claims;
            }

            Team team = teamOpt.get();
            ChunkTeamData teamData = claimedChunkManager.getOrCreateData(team);

            for (ClaimedChunk claimedChunk : teamData.getClaimedChunks()) {
                ChunkDimPos pos = claimedChunk.getPos();
                if (pos.dimension().equals(level.dimension())) {
                    claims.add(pos.chunkPos());
                }
            }

        } catch (Exception e) {
            LOGGER.error("Error getting claims for type {}", claimType.name(), e);
        }

        return claims;
    }

    /**
     * Union over all types. Because it is a HashSet, the size counts distinct chunks.
     */
    public static Set<ChunkPos> getAllClaims(ServerLevel level) {
        Set<ChunkPos> allClaims = new HashSet<>();
        for (ClaimType type : ClaimType.values()) {
            allClaims.addAll(getAllClaims(level, type));
        }
        return allClaims;
    }

    public static int getClaimCount(ServerLevel level, ClaimType claimType) {
        return getAllClaims(level, claimType).size();
    }

    public static int getClaimCount(ServerLevel level) {
        return getAllClaims(level).size();
    }

    /**
     * Scans the live team list without using the cache and never creates a team, so unlike getTeam
     * it has no side effects.
     */
    public static boolean teamExists(ServerLevel level, ClaimType claimType) {
        try {
            TeamManager teamManager = FTBTeamsAPI.api().getManager();

            for (Team team : teamManager.getTeams()) {
                String teamName = team.getName().getString();
                if (team.isServerTeam() && claimType.getTeamName().equalsIgnoreCase(teamName)) {
                    return true;
                }
            }

            return false;

        } catch (Exception e) {
            LOGGER.error("Error checking if team exists", e);
            return false;
        }
    }

    /**
     * Reapplies properties only to teams already in cachedTeams. Types not resolved through
     * getTeam since the current server was seen are skipped.
     */
    public static void reconfigureAllTeams(ServerLevel level) {
        LOGGER.info("Reconfiguring all admin team properties...");
        for (Map.Entry<ClaimType, Team> entry : cachedTeams.entrySet()) {
            FTBChunksIntegration.configureTeamProperties(entry.getValue(), entry.getKey());
        }
    }
}
