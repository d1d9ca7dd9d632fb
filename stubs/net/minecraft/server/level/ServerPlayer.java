// Stand-in for Minecraft's ServerPlayer: a logged-in player on the server; it keeps every message it is sent.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final int permissionLevel;
    private CompoundTag persistentData = new CompoundTag();
    private final List<String> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    public void setServerLevel(ServerLevel level) {
        this.level = level;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public boolean hasPermissions(int level) {
        // The permission level is fixed when the player is made, while Minecraft looks it up from
        // the server's operator list on each call.
        return permissionLevel >= level;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    public boolean setGameMode(GameType gameType) {
        // NeoForge's ServerPlayer.setGameMode first posts a cancelable game mode change event;
        // this stub changes the mode directly.
        return gameMode.changeGameModeForPlayer(gameType);
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        String text = (overlay ? "[action bar] " : "") + message.getString();
        messages.add(text);
        server.getPlayerList().log(getGameProfile().getName(), text);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), permissionLevel, server, this);
    }

    public void teleportTo(ServerLevel target, double x, double y, double z, float yaw, float pitch) {
        ServerLevel from = serverLevel();
        this.level = target;
        setPos(x, y, z);
        this.yRot = yaw;
        this.xRot = pitch;
        if (from != target) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), target.dimension()));
        }
    }

    /** One server tick of the player's own state. */
    public void tick() {
        // Only the portal cooldown and food are ticked here, a small part of Minecraft's player
        // tick.
        processPortalCooldown();
        getFoodData().tick();
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putString("Dimension", level.dimension().location().toString());
        // These X, Y, Z and YRot keys are this stub's own, so its player files do not match
        // Minecraft's "Pos" and "Rotation" lists or the rest of its entity data.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putFloat("YRot", yRot);
        tag.putString("playerGameType", gameMode.getGameModeForPlayer().name());
        tag.put("NeoForgeData", persistentData);
        return tag;
    }

    public void load(CompoundTag tag) {
        for (ServerLevel saved : server.getAllLevels()) {
            if (saved.dimension().location().toString().equals(tag.getString("Dimension"))) level = saved;
        }
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        yRot = tag.getFloat("YRot");
        gameMode.changeGameModeForPlayer(GameType.valueOf(tag.getString("playerGameType")));
        persistentData = tag.getCompound("NeoForgeData");
    }
}
