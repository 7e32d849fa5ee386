// Stand-in for FTB Teams' Team: a team's id, name and properties; marking it dirty saves it with its manager.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.api.property.TeamPropertyCollection;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.saveddata.SavedData;

public class Team {
    private final SavedData owner;
    private final UUID id;
    private final String name;
    private final TeamPropertyCollection properties = new TeamPropertyCollection();

    public Team(SavedData owner, UUID id, String name) {
        this.owner = owner;
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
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
