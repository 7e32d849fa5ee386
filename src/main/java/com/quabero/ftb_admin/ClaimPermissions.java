/*
 * Holds eight mutable on/off flags that control what is allowed inside a claim. The static presets
 * build fixed combinations through the positional constructor, and copy() produces an independent
 * instance that can be changed freely. The setters return the same object, so several changes can
 * be chained onto a preset or a copy. toString lists every flag in constructor order for log
 * output.
 */
package com.quabero.ftb_admin;

/**
 * Container for claim permission flags
 */
public class ClaimPermissions {

    /**
     * The fields are not final, so every holder of a reference sees changes made through the
     * setters.
     */
    private boolean allowExplosions;
    private boolean allowMobGriefing;
    private boolean allowPvP;
    private boolean allowBlockInteract;
    private boolean allowEntityInteract;
    private boolean allowBlockBreak;
    private boolean allowBlockPlace;
    private boolean allowMobSpawning;

    /**
     * Arguments are positional, in the order explosions, mob griefing, PvP, block interact, entity
     * interact, block break, block place, mob spawning; the presets, copy() and
     * PermissionSavedData.load all depend on this order.
     */
    public ClaimPermissions(boolean allowExplosions, boolean allowMobGriefing, boolean allowPvP,
                           boolean allowBlockInteract, boolean allowEntityInteract,
                           boolean allowBlockBreak, boolean allowBlockPlace, boolean allowMobSpawning) {
        this.allowExplosions = allowExplosions;
        this.allowMobGriefing = allowMobGriefing;
        this.allowPvP = allowPvP;
        this.allowBlockInteract = allowBlockInteract;
        this.allowEntityInteract = allowEntityInteract;
        this.allowBlockBreak = allowBlockBreak;
        this.allowBlockPlace = allowBlockPlace;
        this.allowMobSpawning = allowMobSpawning;
    }

    /**
     * Preset: Restrictive (only block and entity interactions allowed)
     */
    public static ClaimPermissions restrictive() {
        // Only the fourth and fifth arguments are true, which enables block interaction and entity
        // interaction and leaves the other six flags false.
        return new ClaimPermissions(false, false, false, true, true, false, false, false);
    }

    /**
     * Preset: Partially permissive (interactions and PvP allowed)
     */
    public static ClaimPermissions permissive() {
        // This differs from restrictive() only in the third argument (PvP), which is true here.
        return new ClaimPermissions(false, false, true, true, true, false, false, false);
    }

    /**
     * Preset: Everything blocked
     */
    public static ClaimPermissions locked() {
        return new ClaimPermissions(false, false, false, false, false, false, false, false);
    }

    /**
     * Create a new instance with the same values
     */
    public ClaimPermissions copy() {
        // All fields are primitives, so the new object shares no state with this one, and setters
        // called on the copy leave the original unchanged.
        return new ClaimPermissions(
            allowExplosions, allowMobGriefing, allowPvP, allowBlockInteract,
            allowEntityInteract, allowBlockBreak, allowBlockPlace, allowMobSpawning
        );
    }

    // Getters
    public boolean allowExplosions() { return allowExplosions; }
    public boolean allowMobGriefing() { return allowMobGriefing; }
    public boolean allowPvP() { return allowPvP; }
    public boolean allowBlockInteract() { return allowBlockInteract; }
    public boolean allowEntityInteract() { return allowEntityInteract; }
    public boolean allowBlockBreak() { return allowBlockBreak; }
    public boolean allowBlockPlace() { return allowBlockPlace; }
    public boolean allowMobSpawning() { return allowMobSpawning; }

    // Setters
    public ClaimPermissions setAllowExplosions(boolean allow) {
        // Returning this allows chaining: restrictive().setAllowPvP(true) ends with the same eight
        // flags as permissive().
        this.allowExplosions = allow;
        return this;
    }

    public ClaimPermissions setAllowMobGriefing(boolean allow) {
        this.allowMobGriefing = allow;
        return this;
    }

    public ClaimPermissions setAllowPvP(boolean allow) {
        this.allowPvP = allow;
        return this;
    }

    public ClaimPermissions setAllowBlockInteract(boolean allow) {
        this.allowBlockInteract = allow;
        return this;
    }

    public ClaimPermissions setAllowEntityInteract(boolean allow) {
        this.allowEntityInteract = allow;
        return this;
    }

    public ClaimPermissions setAllowBlockBreak(boolean allow) {
        this.allowBlockBreak = allow;
        return this;
    }

    public ClaimPermissions setAllowBlockPlace(boolean allow) {
        this.allowBlockPlace = allow;
        return this;
    }

    public ClaimPermissions setAllowMobSpawning(boolean allow) {
        this.allowMobSpawning = allow;
        return this;
    }

    @Override
    public String toString() {
        // The order matches the constructor's parameter order, and PermissionSavedData.setOverride
        // uses this text in its log line.
        return String.format("Explosions=%s, MobGrief=%s, PvP=%s, BlockInteract=%s, EntityInteract=%s, BlockBreak=%s, BlockPlace=%s, MobSpawn=%s",
            allowExplosions, allowMobGriefing, allowPvP, allowBlockInteract,
            allowEntityInteract, allowBlockBreak, allowBlockPlace, allowMobSpawning);
    }
}
