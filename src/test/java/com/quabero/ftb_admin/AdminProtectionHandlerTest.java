package com.quabero.ftb_admin;

import static com.quabero.ftb_admin.StandInServer.assertShows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The protections, seen through the stand-in server: players and mobs act in and around claims (Spawn at chunk
 * [0, 0], Staff at [2, 0], Event at [4, 0]) and each action prints whether it went through.
 */
class AdminProtectionHandlerTest {
    /**
     * Block x 5, 40 and 70 fall in chunk x 0, 2 and 4 (x >> 4), all at chunk z 0. Bob joins last
     * and is no op.
     */
    private static final String[] CLAIMS = {"/adminclaim create spawn at 5 64 5", "/adminclaim create staff at 40 64 5",
            "/adminclaim create event at 70 64 5", "join Bob"};

    @TempDir
    Path server;

    /**
     * The shared setup lines come first, so the claims exist before the scenario's actions run.
     */
    private String act(String... lines) throws Exception {
        String[] all = new String[CLAIMS.length + lines.length];
        System.arraycopy(CLAIMS, 0, all, 0, CLAIMS.length);
        System.arraycopy(lines, 0, all, CLAIMS.length, lines.length);
        return StandInServer.run(server, all);
    }

    @Test
    void breakAndPlaceAreDeniedInAClaimUnlessBypassedOrAllowed() throws Exception {
        // Alice bypasses as an op, Dave is trusted for spawn, and Carol's trust for shop does not
        // reach the spawn claim. Block 100, 100 lies in chunk [6, 6], outside every claim. Once
        // blockBreak is allowed, breaking goes through while placing stays cancelled.
        String output = act("join Alice", "op Alice", "join Dave", "join Carol",
                "/adminclaim trust add spawn Dave", "/adminclaim trust add shop Carol",
                "Bob break 5 64 5", "Bob place 5 64 5", "Bob break 100 64 100", "Bob place 100 64 100",
                "Alice break 5 64 5", "Dave break 5 64 5", "Dave place 5 64 5", "Carol break 5 64 5",
                "/adminclaim setperm spawn blockBreak true", "Bob break 6 64 6", "Bob place 6 64 6");
        assertShows(output, "Bob break 5 64 5 -> cancelled", "Bob place 5 64 5 -> cancelled",
                "Bob break 100 64 100 -> allowed", "Bob place 100 64 100 -> allowed",
                "Alice break 5 64 5 -> allowed", "Dave break 5 64 5 -> allowed", "Dave place 5 64 5 -> allowed",
                "Carol break 5 64 5 -> cancelled", "Bob break 6 64 6 -> allowed", "Bob place 6 64 6 -> cancelled");
    }

    @Test
    void opBypassFollowsTheConfiguredLevel() throws Exception {
        StandInServer.run(server, "stop");
        Path config = server.resolve("config/admin_chunk_manager-common.toml");
        // Level 0 lets even the non-op Bob bypass, in both the spawn and the staff claim.
        Files.writeString(config, Files.readString(config).replace("opPermissionLevel = 2", "opPermissionLevel = 0"));
        assertShows(act("Bob break 5 64 5", "Bob interact 40 64 5"),
                "Bob break 5 64 5 -> allowed", "Bob interact 40 64 5 -> allowed");
    }

    @Test
    void rightClickOnBlocksAndSpawnEggs() throws Exception {
        // Using the block at 5, 5 in the spawn claim is allowed with an empty hand but cancelled
        // at 6, 6 once Bob holds a spawn egg, while the event claim allows it. useitem is judged
        // by where Bob stands.
        String output = act("Bob use 40 64 5", "Bob use 5 64 5", "Bob hold spawn_egg", "Bob use 6 64 6",
                "Bob use 70 64 5", "Bob tp 5 64 5", "Bob useitem", "Bob tp 100 64 100", "Bob useitem");
        assertShows(output, "Bob use 40 64 5 -> cancelled", "Bob use 5 64 5 -> allowed", "Bob use 6 64 6 -> cancelled",
                "Bob use 70 64 5 -> allowed", "Bob useitem -> cancelled\nTeleported Bob", "Bob useitem -> allowed");
    }

    @Test
    void rightClickOnAnEntityWhereEntityInteractIsDenied() throws Exception {
        assertShows(act("Bob interact 40 64 5", "Bob interact 5 64 5", "Bob interact 100 64 100"),
                "Bob interact 40 64 5 -> cancelled", "Bob interact 5 64 5 -> allowed", "Bob interact 100 64 100 -> allowed");
    }

    @Test
    void pvpIsStoppedWhereTheTargetStandsInAClaimThatDeniesIt() throws Exception {
        // The verdict follows Carol's position: in the spawn claim both melee and shot are
        // cancelled, and in the event claim both go through.
        String output = act("join Carol", "Carol tp 5 64 5", "Bob attack Carol", "Bob shoot Carol",
                "Carol tp 70 64 5", "Bob attack Carol", "Bob shoot Carol");
        assertShows(output, "Bob attack Carol -> cancelled\nBob shoot Carol -> cancelled",
                "Bob attack Carol -> allowed\nBob shoot Carol -> allowed");
    }

    @Test
    void explosionsSpareProtectedClaimsAcrossTheBorder() throws Exception {
        // Bob at x 15 is in the Spawn chunk, and Dave at x 20 is in chunk 1, outside it. The
        // counts fit a 9 × 9 × 9 block cube: around x 18 it spans x 14 to 22, and its 2 × 9 × 9 =
        // 162 blocks at x 14 and 15 lie in Spawn, leaving 567 of 729. The blast at x 5 lies wholly
        // inside Spawn and is cancelled outright.
        String output = act("join Dave", "Bob tp 15 64 5", "Dave tp 20 64 5", "explode 5 64 5", "explode 18 64 5",
                "explode 100 64 100", "/adminclaim setperm spawn explosions true", "explode 12 64 5");
        assertShows(output, "explode 5 64 5 -> cancelled", "explode 18 64 5 -> hits 567 of 729 blocks, 1 of 2 entities",
                "explode 100 64 100 -> hits 729 of 729 blocks, 0 of 0 entities", "explode 12 64 5 -> hits 729 of 729 blocks, 1 of 1 entities");
    }

    @Test
    void mobGriefingAndNaturalSpawningAreDeniedInClaims() throws Exception {
        // Spawning and griefing in the spawn claim are cancelled, while a spawn from a spawner or
        // in the event claim goes through.
        String output = act("grief 5 64 5", "grief 100 64 100", "spawn 5 64 5", "spawn 6 64 6 spawner",
                "spawn 70 64 5", "spawn 100 64 100 natural");
        assertShows(output, "grief 5 64 5 -> cancelled", "grief 100 64 100 -> allowed", "spawn 5 64 5 -> cancelled",
                "spawn 6 64 6 spawner -> allowed", "spawn 70 64 5 -> allowed", "spawn 100 64 100 natural -> allowed");
    }
}
