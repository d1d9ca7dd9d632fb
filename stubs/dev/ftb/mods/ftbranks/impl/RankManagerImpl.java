// Stand-in for FTB Ranks' rank manager: per-player permissions, saved to and loaded from <world>/ftbranks/players.json.
package dev.ftb.mods.ftbranks.impl;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftbranks.api.PermissionValue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class RankManagerImpl {
    private static RankManagerImpl current = new RankManagerImpl();

    private final Map<UUID, PlayerRankData> players = new LinkedHashMap<>();
    private Path playersFile;
    private boolean dirty;

    public static RankManagerImpl get() {
        return current;
    }

    /** Starts with no player data; called when a server starts. */
    public static void reset() {
        current = new RankManagerImpl();
    }

    /** Reads the players file under the world folder, if there is one. */
    public void load(Path worldFolder) {
        playersFile = worldFolder.resolve("ftbranks").resolve("players.json");
        if (!Files.exists(playersFile)) {
            return;
        }
        try {
            JsonObject root = JsonParser.parseString(Files.readString(playersFile)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                JsonObject json = entry.getValue().getAsJsonObject();
                PlayerRankData data = new PlayerRankData(UUID.fromString(entry.getKey()), json.get("name").getAsString());
                for (Map.Entry<String, JsonElement> permission : json.getAsJsonObject("permissions").entrySet()) {
                    data.permissions.put(permission.getKey(), PermissionValue.parse(permission.getValue().getAsString()));
                }
                players.put(data.id, data);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + playersFile, e);
        }
    }

    public PlayerRankData getOrCreatePlayerData(GameProfile profile) {
        PlayerRankData data = players.computeIfAbsent(profile.getId(), id -> new PlayerRankData(id, profile.getName()));
        data.name = profile.getName();
        return data;
    }

    public PermissionValue getPermission(UUID player, String permission) {
        PlayerRankData data = players.get(player);
        PermissionValue value = data == null ? null : data.permissions.get(permission);
        return value == null ? PermissionValue.MISSING : value;
    }

    public void markPlayerDataDirty() {
        dirty = true;
    }

    /** Writes the players file now if anything was marked dirty. */
    public void savePlayersNow() {
        if (!dirty) {
            return;
        }
        if (playersFile == null) {
            throw new IllegalStateException("FTB Ranks has no world folder yet (the server has not started)");
        }
        JsonObject root = new JsonObject();
        for (PlayerRankData data : players.values()) {
            JsonObject permissions = new JsonObject();
            data.permissions.forEach((key, value) -> permissions.addProperty(key, value.toString()));
            JsonObject json = new JsonObject();
            json.addProperty("name", data.name);
            json.add("permissions", permissions);
            root.add(data.id.toString(), json);
        }
        try {
            Files.createDirectories(playersFile.getParent());
            Files.writeString(playersFile, new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + playersFile, e);
        }
        dirty = false;
    }
}
