// Stand-in for FTB Chunks' team properties: who may edit, interact and attack in a team's claims, and whether
// PvP, explosions and mob griefing happen there.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbteams.api.property.PrivacyMode;
import dev.ftb.mods.ftbteams.api.property.TeamProperty;

public class FTBChunksProperties {
    public static final TeamProperty<PrivacyMode> BLOCK_EDIT_MODE = new TeamProperty<>("ftbchunks:block_edit_mode");
    public static final TeamProperty<PrivacyMode> BLOCK_INTERACT_MODE = new TeamProperty<>("ftbchunks:block_interact_mode");
    public static final TeamProperty<PrivacyMode> BLOCK_EDIT_AND_INTERACT_MODE = new TeamProperty<>("ftbchunks:block_edit_and_interact_mode");
    public static final TeamProperty<PrivacyMode> ENTITY_INTERACT_MODE = new TeamProperty<>("ftbchunks:entity_interact_mode");
    public static final TeamProperty<PrivacyMode> NONLIVING_ENTITY_ATTACK_MODE = new TeamProperty<>("ftbchunks:nonliving_entity_attack_mode");
    public static final TeamProperty<Boolean> ALLOW_PVP = new TeamProperty<>("ftbchunks:allow_pvp");
    public static final TeamProperty<Boolean> ALLOW_EXPLOSIONS = new TeamProperty<>("ftbchunks:allow_explosions");
    public static final TeamProperty<Boolean> ALLOW_MOB_GRIEFING = new TeamProperty<>("ftbchunks:allow_mob_griefing");
}
