// Stand-in for Minecraft's GameProfileCache: the profiles of players who have joined, kept in usercache.json in the game folder.
package net.minecraft.server.players;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    private final Map<UUID, GameProfile> profiles = new HashMap<>();
    private final Path file;

    /** Reads the cache file, if there is one. */
    public GameProfileCache(Path file) {
        this.file = file;
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (JsonElement element : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                JsonObject json = element.getAsJsonObject();
                UUID id = UUID.fromString(json.get("uuid").getAsString());
                // Entries are kept by UUID only, with no name lookup and no "expiresOn" date as in
                // Minecraft's cache file.
                profiles.put(id, new GameProfile(id, json.get("name").getAsString()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
    }

    /** Keeps the profile and writes the cache file. */
    public void add(GameProfile profile) {
        profiles.put(profile.getId(), profile);
        JsonArray root = new JsonArray();
        for (GameProfile known : profiles.values()) {
            JsonObject json = new JsonObject();
            json.addProperty("name", known.getName());
            json.addProperty("uuid", known.getId().toString());
            root.add(json);
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + file, e);
        }
    }

    public Optional<GameProfile> get(UUID id) {
        return Optional.ofNullable(profiles.get(id));
    }
}
