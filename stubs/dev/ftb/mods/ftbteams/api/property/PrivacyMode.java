// Stand-in for FTB Teams' PrivacyMode: who may do something in a team's claims.
package dev.ftb.mods.ftbteams.api.property;

public enum PrivacyMode {
    ALLIES,
    PUBLIC
}
