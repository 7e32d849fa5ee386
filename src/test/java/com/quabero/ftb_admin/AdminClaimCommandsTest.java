package com.quabero.ftb_admin;

import static com.quabero.ftb_admin.StandInServer.assertShows;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /adminclaim jobs, typed into the stand-in server's console as an admin and players would. */
class AdminClaimCommandsTest {
    /**
     * JUnit fills this with a new empty folder for each test method, so the first run in every
     * test starts with no config and no world.
     */
    @TempDir
    Path server;

    @Test
    void startLoadsTheModAndWritesItsCommentedConfig() throws Exception {
        // Only "stop" is typed, so the output holds just the startup log.
        String output = StandInServer.run(server, "stop");
        assertShows(output, "Constructed mod admin_chunk_manager", "FTB Admin Claims initialized",
                "FTB Chunks integration initialized", "Loaded SPAWN permissions - BlockBreak: false",
                "Registered admin claim commands", "Re-applied admin team properties");
        // The file is read after the process has ended, so this checks what the mod wrote on its
        // first start, comments included.
        String config = Files.readString(server.resolve("config/admin_chunk_manager-common.toml"));
        assertShows(config, "#Maximum radius for the /adminclaim radius command", "[claimTypes.spawn]",
                "#Server spawn area - Spawn team", "#Allow player vs player combat");
    }

    @Test
    void editedConfigIsInForceAfterRestartAndOutOfRangeValuesAreCorrected() throws Exception {
        // This first run only produces the default config file that the following lines edit.
        StandInServer.run(server, "stop");
        Path file = server.resolve("config/admin_chunk_manager-common.toml");
        // The replacements must match the default text exactly. If a default value or its spacing
        // changes, replace does nothing and the later assertions fail instead.
        String config = Files.readString(file).replace("maxClaimRadius = 10", "maxClaimRadius = 3")
                .replace("opPermissionLevel = 2", "opPermissionLevel = 9");
        // The search starts at the spawn header, so the first allowPvP line after it, the spawn
        // one, is the one changed; 16 is the length of "allowPvP = false", which is cut out and
        // replaced.
        int spawn = config.indexOf("[claimTypes.spawn]");
        int pvp = config.indexOf("allowPvP = false", spawn);
        Files.writeString(file, config.substring(0, pvp) + "allowPvP = true" + config.substring(pvp + 16));

        String output = StandInServer.run(server, "join Alice", "op Alice", "Alice /adminclaim radius admin 4",
                "/adminclaim permissions spawn");
        // Expected here: the out-of-range level 9 is reported and falls back to 2, and the edited
        // radius 3 is enforced, so 4 is refused. Spawn now allows PvP.
        assertShows(output, "general.opPermissionLevel = 9", "OP Level: 2, Max Radius: 3",
                "Radius cannot exceed 3 chunks", "PvP: §a✓ Allowed");
        // The file itself is rewritten with the corrected level, while the valid radius edit
        // stays.
        assertShows(Files.readString(file), "opPermissionLevel = 2", "maxClaimRadius = 3");
    }

    @Test
    void createMakesTheTeamConfiguresItAndClaimsTheChunkOnce() throws Exception {
        // Blocks 3, 3 and 9, 9 both fall in chunk [0, 0] (3 >> 4 and 9 >> 4 are 0), so the second
        // create fails as already_claimed. Alice at 20, -5 stands in [1, -1] because -5 >> 4 is
        // -1. "create admin here" typed at the console has no player position to use.
        String output = StandInServer.run(server, "/adminclaim create spawn at 3 64 3", "/adminclaim create spawn at 9 70 9",
                "/adminclaim create bogus at 0 64 0", "/adminclaim create admin here",
                "join Alice", "op Alice", "Alice tp 20 64 -5", "Alice /adminclaim create event here");
        assertShows(output, "Creating server team 'Spawn' via reflection", "Configuring team 'Spawn' properties for claim type SPAWN",
                "Set BLOCK_EDIT_MODE to ALLIES", "Set ALLOW_PVP to false", "Successfully claimed chunk at [0, 0] as §aSpawn",
                "Failed to claim chunk: already_claimed", "Unknown claim type: bogus",
                "Valid types: admin, spawn, shop, event, staff, public", "This command must be run by a player",
                "Set ALLOW_PVP to true", "[Alice] §dSuccessfully claimed chunk at [1, -1] as §dEvent");
    }

    @Test
    void radiusRemoveCheckListTypesInfoPermissionsAndDebug() throws Exception {
        // Alice at 40, 40 is in chunk [2, 2], and radius 1 claims the 3 × 3 square [1..3] ×
        // [1..3], 9 chunks. 11 passes the argument bound but exceeds the default max radius of 10,
        // while 51 already fails the argument's bound of 50 during parsing. Removing [2, 2] and
        // then [1, 1] leaves 7, which list and info report. The admin team was never created,
        // hence "team not found".
        String output = StandInServer.run(server, "join Alice", "op Alice", "Alice tp 40 64 40",
                "Alice /adminclaim radius shop 1", "Alice /adminclaim radius shop 11", "Alice /adminclaim radius shop 51",
                "Alice /adminclaim check", "Alice /adminclaim debug", "Alice /adminclaim remove here",
                "Alice /adminclaim check", "/adminclaim remove at 20 64 20", "/adminclaim remove at 0 64 0",
                "/adminclaim types", "/adminclaim list", "/adminclaim list shop", "/adminclaim info",
                "/adminclaim permissions", "/adminclaim permissions staff");
        assertShows(output, "Claimed 9 chunks as §eShop", "Radius cannot exceed 10 chunks",
                "Integer must not be more than 50, found 51", "This chunk ([2, 2]) is a §eShop§a claim",
                "Claim Type: §eShop", "Override Active: §7No", "Successfully removed §eShop§a claim from chunk at [2, 2]",
                "This chunk ([2, 2]) is NOT an admin claim", "Successfully removed §eShop§a claim from chunk at [1, 1]",
                "This chunk is not an admin claim.", "§eShop§7: §f7 chunks", "§6Total: §f7 chunks",
                "§eShop§7 claims: §f7 chunks in this dimension", "§eShop §7- Server shops §a✓",
                "§cAdmin §7- General admin claims §c✗ (team not found)", "Total claims in dimension: §f7",
                "config/admin_chunk_manager-common.toml", "§8Break §8Place §aInteract §aEntityInteract §aPvP", "Block Interact: §c✗ Denied");
    }

    @Test
    void setpermOverridesAndReconfiguresUntilResetperm() throws Exception {
        // Setting blockBreak to true reconfigures the spawn team to PUBLIC block editing.
        // Repeating it reports the flag as already allowed, and an unknown flag lists the valid
        // ones. The second "resetperm spawn" finds nothing to reset, and resetperm without a type
        // clears every override.
        String output = StandInServer.run(server, "/adminclaim create spawn at 0 64 0",
                "/adminclaim setperm spawn blockBreak true", "/adminclaim setperm spawn blockBreak true",
                "/adminclaim setperm spawn flying true", "/adminclaim permissions spawn",
                "/adminclaim resetperm spawn", "/adminclaim resetperm spawn", "/adminclaim resetperm", "/adminclaim permissions spawn");
        assertShows(output, "Reconfiguring all admin team properties", "Set BLOCK_EDIT_MODE to PUBLIC",
                "Set §aSpawn§a blockBreak: §c✗ Denied §a-> §a✓ Allowed", "blockBreak is already §a✓ Allowed",
                "Unknown permission flag: flying", "Valid flags: explosions, mobGriefing, pvp",
                "Permissions === §e(in-game override active)", "Reset §aSpawn§a permissions to config defaults.",
                "has no in-game overrides to reset.", "Reset all permission overrides to config defaults.");
        // Only a permissions report printed after the reset-all message can satisfy this, so it
        // proves the config default, denied, is back in force.
        assertTrue(output.lastIndexOf("Block Break: §c✗ Denied") > output.indexOf("Reset all permission overrides"), output);
    }

    @Test
    void aPlayersPartyNamedLikeAClaimTypeIsNoAdminTeam() throws Exception {
        // Eve, a plain player, makes a party named Staff and claims chunk [0, 0] with FTB Chunks.
        // /adminclaim types still reports no Staff team, and Bob may use a block there. After the
        // real staff claim at 40, 40, the staff list counts 1 chunk, so Eve's chunk is not
        // counted.
        String output = StandInServer.run(server, "join Eve", "Eve /ftbteams party create Staff", "Eve /ftbchunks claim",
                "join Bob", "/adminclaim types", "Bob use 1 64 1", "/adminclaim create staff at 40 64 40", "/adminclaim list staff");
        assertShows(output, "[Eve] Claimed chunk [0, 0] for Staff", "§9Staff §7- Staff-only areas §c✗ (team not found)",
                "Bob use 1 64 1 -> allowed", "§9Staff§7 claims: §f1 chunks in this dimension");
    }

    @Test
    void trustAddRemoveAndList() throws Exception {
        // Bob has joined and so can be resolved, while Zed never joined. Adding Bob twice and
        // removing him twice covers the duplicate and absent cases, and the shop list is empty
        // from the start.
        String output = StandInServer.run(server, "join Bob", "/adminclaim trust list",
                "/adminclaim trust add spawn Bob", "/adminclaim trust add spawn Bob", "/adminclaim trust add spawn Zed",
                "/adminclaim trust list spawn", "/adminclaim trust list", "/adminclaim trust remove spawn Bob",
                "/adminclaim trust remove spawn Bob", "/adminclaim trust list shop");
        assertShows(output, "No trusted players for any claim type.", "Trusted §fBob§a for §aSpawn§a claims",
                "Bob is already trusted for §aSpawn", "Could not resolve player: Unknown player 'Zed'",
                "§aSpawn§7: §f1 player(s)", "  §fBob", "Removed §fBob§a from §aSpawn§a trusted list",
                "Bob was not trusted for §aSpawn", "No trusted players.");
    }

    @Test
    void claimsTeamsOverridesAndTrustSurviveARestart() throws Exception {
        // First life of the server: the claim, the override and the trust entry are made before
        // "stop" ends it.
        StandInServer.run(server, "join Bob", "/adminclaim create spawn at 0 64 0",
                "/adminclaim setperm spawn pvp true", "/adminclaim trust add spawn Bob", "stop");
        // Second start on the same folder. The spawn team must be found, not made again, and
        // claiming block 1, 1 (chunk [0, 0]) fails because the first claim was loaded.
        String output = StandInServer.run(server, "/adminclaim list spawn", "/adminclaim permissions spawn",
                "/adminclaim trust list spawn", "/adminclaim create spawn at 1 64 1");
        assertShows(output, "Found SPAWN team: Spawn", "§aSpawn§7 claims: §f1 chunks", "(in-game override active)",
                "PvP: §a✓ Allowed", "  §fBob", "Failed to claim chunk: already_claimed");
        assertFalse(output.contains("Creating server team"), output);
        // indexOf gives -1 when the text is missing, so "configured > 0" requires both that the
        // saved PvP override is applied and that this happens before the startup "Re-applied"
        // message.
        int configured = output.indexOf("Set ALLOW_PVP to true");
        assertTrue(configured > 0 && configured < output.indexOf("Re-applied admin team properties"), output);
    }

    @Test
    void onlyLevelTwoMayUseAdminclaimAndCompletionFollowsTheTree() throws Exception {
        // Bob is no op. "complete" lines ask for completions of the typed text. Alice, made op,
        // gets the literal for "/admin" and then the word lists for the partial arguments that
        // follow.
        String output = StandInServer.run(server, "join Bob", "Bob /adminclaim info", "Bob complete /adminclaim ",
                "join Alice", "op Alice", "Alice complete /admin", "Alice complete /adminclaim create ",
                "Alice complete /adminclaim setperm spawn bl", "Alice complete /adminclaim trust add s");
        // "Completions: \n" is Bob's empty list, since /adminclaim needs level two. "bl" narrows
        // the flags to those starting with it, and "s" narrows the types to spawn, shop and staff.
        assertShows(output, "[Bob] Unknown or incomplete command", "Completions: \n", "Completions: adminclaim",
                "Completions: admin, spawn, shop, event, staff, public", "Completions: blockInteract, blockBreak, blockPlace",
                "Completions: spawn, shop, staff");
        // Bob's attempt must not run at all, so the info header never appears under his prefix.
        assertFalse(output.contains("[Bob] §6=== FTB Admin Claims Info"), output);
    }
}
