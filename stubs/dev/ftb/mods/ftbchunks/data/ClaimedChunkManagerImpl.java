// Stand-in for FTB Chunks' claim manager: which team holds which chunk, per dimension; saved to and loaded from <world>/ftbchunks/claims.json.
package dev.ftb.mods.ftbchunks.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ftb.mods.ftbchunks.api.ClaimResult;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ClaimedChunkManagerImpl {
    private static ClaimedChunkManagerImpl current = new ClaimedChunkManagerImpl();

    private final Map<ClaimedChunk, UUID> claims = new HashMap<>();
    private final Map<UUID, ChunkTeamDataImpl> teamData = new HashMap<>();
    private Path claimsFile;

    public static ClaimedChunkManagerImpl get() {
        return current;
    }

    /** Starts with no claims; called when a server starts. */
    public static void reset() {
        current = new ClaimedChunkManagerImpl();
    }

    /** Reads the claims file under the world folder, if there is one. */
    public void load(Path worldFolder) {
        claimsFile = worldFolder.resolve("ftbchunks").resolve("claims.json");
        if (!Files.exists(claimsFile)) {
            return;
        }
        try {
            for (JsonElement element : JsonParser.parseString(Files.readString(claimsFile)).getAsJsonArray()) {
                JsonObject json = element.getAsJsonObject();
                claims.put(new ClaimedChunk(json.get("dimension").getAsString(), json.get("x").getAsInt(), json.get("z").getAsInt()),
                        UUID.fromString(json.get("team").getAsString()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + claimsFile, e);
        }
    }

    /** Writes every claim to the claims file; called when the server stops. */
    public void save() {
        JsonArray root = new JsonArray();
        claims.forEach((chunk, team) -> {
            JsonObject json = new JsonObject();
            json.addProperty("dimension", chunk.dimension());
            json.addProperty("x", chunk.x());
            json.addProperty("z", chunk.z());
            json.addProperty("team", team.toString());
            root.add(json);
        });
        try {
            Files.createDirectories(claimsFile.getParent());
            Files.writeString(claimsFile, new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + claimsFile, e);
        }
    }

    /** The data of the player's FTB Teams team. */
    public ChunkTeamDataImpl getOrCreateData(ServerPlayer player) {
        Team team = FTBTeamsAPI.api().getManager().getTeamForPlayer(player).orElseThrow();
        return teamData.computeIfAbsent(team.getId(), id -> new ChunkTeamDataImpl(this, id));
    }

    public ClaimResult claim(ServerPlayer player, ResourceKey<Level> dimension, ChunkPos pos, boolean checkOnly) {
        ChunkTeamDataImpl data = getOrCreateData(player);
        ClaimedChunk chunk = new ClaimedChunk(dimension.location().toString(), pos.x, pos.z);
        UUID holder = claims.get(chunk);
        if (holder != null) {
            String by = holder.equals(data.getTeamId()) ? "your team" : "another team";
            return ClaimResult.problem("already_claimed", "Chunk " + pos + " is already claimed by " + by);
        }
        if (data.getClaimedChunks().size() >= data.getMaxClaimChunks()) {
            return ClaimResult.problem("not_enough_power", "Claim limit reached (" + data.getMaxClaimChunks() + " chunks)");
        }
        if (!checkOnly) {
            claims.put(chunk, data.getTeamId());
            data.clearClaimCaches();
        }
        return ClaimResult.success();
    }

    /** Unclaims the team's chunks that match; returns how many. */
    public int unclaim(ChunkTeamDataImpl data, Predicate<ClaimedChunk> which) {
        int before = claims.size();
        claims.entrySet().removeIf(e -> e.getValue().equals(data.getTeamId()) && which.test(e.getKey()));
        data.clearClaimCaches();
        return before - claims.size();
    }

    Set<ClaimedChunk> chunksOf(UUID teamId) {
        Set<ClaimedChunk> chunks = new HashSet<>();
        claims.forEach((chunk, holder) -> {
            if (holder.equals(teamId)) {
                chunks.add(chunk);
            }
        });
        return chunks;
    }
}
