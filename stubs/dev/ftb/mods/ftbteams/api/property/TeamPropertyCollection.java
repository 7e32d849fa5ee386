// Stand-in for FTB Teams' TeamPropertyCollection: a team's property values.
package dev.ftb.mods.ftbteams.api.property;

import java.util.LinkedHashMap;
import java.util.Map;

public class TeamPropertyCollection {
    private final Map<TeamProperty<?>, Object> values = new LinkedHashMap<>();

    public <T> void set(TeamProperty<T> property, T value) {
        values.put(property, value);
    }
}
