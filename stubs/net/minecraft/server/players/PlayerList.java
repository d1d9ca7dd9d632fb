// Stand-in for Minecraft's PlayerList: logging players in and out (their data kept in <world>/playerdata), respawning, and a log of every message players get.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private ServerPlayer localPlayer;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** A player logs in (an offline-mode profile from the name); the first to join is the local client's player. */
    public ServerPlayer placeNewPlayer(String name, int permissionLevel) {
        if (getPlayerByName(name) != null) throw new IllegalStateException(name + " is already online");
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, permissionLevel);
        Path file = playerFile(profile.getId());
        try {
            if (Files.exists(file)) {
                player.load(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
            } else {
                moveToWorldSpawn(player);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        players.add(player);
        server.getProfileCache().add(profile);
        if (localPlayer == null && FMLEnvironment.dist == Dist.CLIENT) {
            localPlayer = player;
            Minecraft.getInstance().setLocalPlayer(player);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        players.remove(player);
        if (player == localPlayer) {
            localPlayer = null;
            Minecraft.getInstance().setLocalPlayer(null);
        }
    }

    public void removeAll() {
        for (ServerPlayer player : new ArrayList<>(players)) remove(player);
    }

    /** The player respawns at the world spawn, then the respawn event lets mods move them. */
    public ServerPlayer respawn(ServerPlayer player, boolean endConquered) {
        // Minecraft makes a new ServerPlayer on respawn and copies data into it; here the same
        // object is moved and returned, so code holding the old instance still sees the respawned
        // player.
        moveToWorldSpawn(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
        return player;
    }

    private void moveToWorldSpawn(ServerPlayer player) {
        ServerLevel overworld = server.overworld();
        BlockPos spawn = overworld.getSharedSpawnPos();
        player.setServerLevel(overworld);
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
    }

    private void save(ServerPlayer player) {
        try {
            Files.createDirectories(playerFile(player.getUUID()).getParent());
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), playerFile(player.getUUID()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path playerFile(UUID id) {
        return server.getWorldPath(LevelResource.ROOT).resolve("playerdata").resolve(id + ".dat");
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        // The name match ignores case, so "Steve" and "steve" count as the same online player.
        return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getLocalPlayer() {
        return localPlayer;
    }

    public void log(String name, String text) {
        log.add(name + ": " + text);
    }

    /** Every message players (and the server console) got, as "name: text", in order. */
    public List<String> getLog() {
        return log;
    }
}
