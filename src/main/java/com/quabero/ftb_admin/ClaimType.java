package com.quabero.ftb_admin;

/**
 * Claim types that map to FTB Teams
 */
public enum ClaimType {

    // Claim types: teamName, description, colorCode, defaultPermissions
    ADMIN("Admin", "General admin claims", "§c", new ClaimPermissions(false, false, false, true, true, false, false, false)),
    SPAWN("Spawn", "Server spawn area", "§a", new ClaimPermissions(false, false, false, true, true, false, false, false)),
    SHOP("Shop", "Server shops", "§e", new ClaimPermissions(false, false, false, true, true, false, false, false)),
    EVENT("Event", "Event areas", "§d", new ClaimPermissions(false, false, true, true, true, false, false, true)),
    STAFF("Staff", "Staff-only areas", "§9", new ClaimPermissions(false, false, false, false, false, false, false, false)),
    PUBLIC("Public", "Public builds", "§b", new ClaimPermissions(false, false, false, true, true, false, false, false));


    private final String teamName;
    private final String description;
    private final String colorCode;
    private final ClaimPermissions defaultPermissions;

    ClaimType(String teamName, String description, String colorCode, ClaimPermissions defaultPermissions) {
        this.teamName = teamName;
        this.description = description;
        this.colorCode = colorCode;
        this.defaultPermissions = defaultPermissions;
    }

    /**
     * Get the team name for this claim type (e.g., "Admin")
     */
    public String getTeamName() {
        return teamName;
    }

    /**
     * Get the description of this claim type
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get the color code for this claim type
     */
    public String getColorCode() {
        return colorCode;
    }

    /**
     * Get the formatted display name with color code (e.g., "§cAdmin")
     */
    public String getDisplayName() {
        return colorCode + teamName;
    }

    /**
     * Get the default permissions for this claim type
     */
    public ClaimPermissions getDefaultPermissions() {
        return defaultPermissions;
    }

    /**
     * Get ClaimType from enum name or team name
     */
    public static ClaimType fromName(String name) {
        for (ClaimType type : values()) {
            if (type.name().equalsIgnoreCase(name) || type.teamName.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }


}
