// Stand-in for FTB Ranks' per-player data: the permissions set on one player (callers reach the field "permissions" by reflection).
package dev.ftb.mods.ftbranks.impl;

import dev.ftb.mods.ftbranks.api.PermissionValue;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerRankData {
    final UUID id;
    String name;
    final Map<String, PermissionValue> permissions = new HashMap<>();

    PlayerRankData(UUID id, String name) {
        this.id = id;
        this.name = name;
    }
}
