// Stand-in for FTB Teams' Team: a team's id, name and properties, and whether it is a server team or a player's
// party; marking it dirty saves it with its manager.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.api.property.TeamPropertyCollection;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.saveddata.SavedData;

public class Team {
    private final SavedData owner;
    private final UUID id;
    private final String name;
    private final UUID partyOwner;
    private final TeamPropertyCollection properties = new TeamPropertyCollection();

    /** partyOwner: the player who made a party team, or null for a server team. */
    public Team(SavedData owner, UUID id, String name, UUID partyOwner) {
        this.owner = owner;
        this.id = id;
        this.name = name;
        this.partyOwner = partyOwner;
    }

    public UUID getId() {
        return id;
    }

    public boolean isServerTeam() {
        return partyOwner == null;
    }

    public UUID getOwner() {
        return partyOwner;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public TeamPropertyCollection getProperties() {
        return properties;
    }

    public void markDirty() {
        owner.setDirty();
    }
}
