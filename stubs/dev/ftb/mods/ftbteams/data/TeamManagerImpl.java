// Stand-in for FTB Teams' runtime team manager: every player has a player team, and may be in one party at a time; saved to and loaded from <world>/ftbteams/teams.json.
package dev.ftb.mods.ftbteams.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.ftb.mods.ftbteams.api.event.PlayerJoinedPartyTeamEvent;
import dev.ftb.mods.ftbteams.api.event.TeamEvent;
import dev.ftb.mods.ftbteams.api.event.TeamPropertiesChangedEvent;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;
import dev.ftb.mods.ftbteams.api.property.TeamPropertyCollection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class TeamManagerImpl implements TeamManager {
    private static TeamManagerImpl current = new TeamManagerImpl();

    private final Map<UUID, TeamImpl> teams = new HashMap<>();
    private final Map<UUID, UUID> teamOfPlayer = new HashMap<>();
    private Path teamsFile;

    public static TeamManagerImpl get() {
        return current;
    }

    /** Starts with no teams; called when a server starts. */
    public static void reset() {
        current = new TeamManagerImpl();
    }

    /** Reads the teams file under the world folder, if there is one: a player's team is their party, else their player team. */
    public void load(Path worldFolder) {
        teamsFile = worldFolder.resolve("ftbteams").resolve("teams.json");
        if (!Files.exists(teamsFile)) {
            return;
        }
        try {
            for (JsonElement element : JsonParser.parseString(Files.readString(teamsFile)).getAsJsonArray()) {
                JsonObject json = element.getAsJsonObject();
                TeamImpl team = new TeamImpl(UUID.fromString(json.get("id").getAsString()), TeamImpl.Type.valueOf(json.get("type").getAsString()),
                        UUID.fromString(json.get("owner").getAsString()), json.get("displayName").getAsString());
                json.getAsJsonArray("members").forEach(member -> team.members.add(UUID.fromString(member.getAsString())));
                teams.put(team.getId(), team);
                for (UUID member : team.members) {
                    if (team.getType() == TeamImpl.Type.PARTY) {
                        teamOfPlayer.put(member, team.getId());
                    } else {
                        teamOfPlayer.putIfAbsent(member, team.getId());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + teamsFile, e);
        }
    }

    /** Writes every team to the teams file; called when the server stops. */
    public void save() {
        JsonArray root = new JsonArray();
        for (TeamImpl team : teams.values()) {
            JsonArray members = new JsonArray();
            team.members.forEach(member -> members.add(member.toString()));
            JsonObject json = new JsonObject();
            json.addProperty("id", team.getId().toString());
            json.addProperty("type", team.getType().name());
            json.addProperty("owner", team.getOwner().toString());
            json.add("members", members);
            json.addProperty("displayName", team.getProperty(TeamProperties.DISPLAY_NAME));
            root.add(json);
        }
        try {
            Files.createDirectories(teamsFile.getParent());
            Files.writeString(teamsFile, new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + teamsFile, e);
        }
    }

    @Override
    public Optional<Team> getTeamForPlayer(ServerPlayer player) {
        return Optional.of(teamOf(player));
    }

    @Override
    public Optional<Team> getTeamByID(UUID teamId) {
        return Optional.ofNullable(teams.get(teamId));
    }

    /** The description and colour are accepted but not kept: nothing here shows them. */
    @Override
    public Team createPartyTeam(ServerPlayer player, String name, String description, Color4I color) {
        TeamImpl team = teamOf(player);
        if (team.getType() == TeamImpl.Type.PARTY) {
            throw new IllegalStateException(player.getGameProfile().getName() + " is already in a party");
        }
        TeamImpl party = new TeamImpl(UUID.randomUUID(), TeamImpl.Type.PARTY, player.getUUID(), name);
        teams.put(party.getId(), party);
        teamOfPlayer.put(player.getUUID(), party.getId());
        return party;
    }

    /** The player's party owner removes a member (by the name the server knows them by); the member goes back to their player team. */
    public void kick(ServerPlayer owner, String memberName) {
        TeamImpl party = ownedParty(owner);
        UUID member = null;
        for (UUID id : party.members) {
            if (owner.server.getProfileCache().get(id).filter(profile -> memberName.equalsIgnoreCase(profile.getName())).isPresent()) {
                member = id;
            }
        }
        if (member == null) {
            throw new IllegalStateException(memberName + " is not in your party");
        }
        if (member.equals(owner.getUUID())) {
            throw new IllegalStateException("The owner can't kick themselves");
        }
        party.members.remove(member);
        teamOfPlayer.put(member, member);
    }

    /** The player leaves their player team for the party that the other player is in. */
    public TeamImpl join(ServerPlayer player, ServerPlayer partyMember) {
        TeamImpl party = teamOf(partyMember);
        if (party.getType() != TeamImpl.Type.PARTY) {
            throw new IllegalStateException(partyMember.getGameProfile().getName() + " is not in a party");
        }
        if (teamOf(player).getType() == TeamImpl.Type.PARTY) {
            throw new IllegalStateException("You are already in a party");
        }
        party.members.add(player.getUUID());
        teamOfPlayer.put(player.getUUID(), party.getId());
        TeamEvent.PLAYER_JOINED_PARTY.invoke(new PlayerJoinedPartyTeamEvent(party, player));
        return party;
    }

    public void setDisplayName(ServerPlayer owner, String name) {
        TeamImpl party = ownedParty(owner);
        TeamPropertyCollection previous = party.properties.copy();
        party.properties.set(TeamProperties.DISPLAY_NAME, name);
        TeamEvent.PROPERTIES_CHANGED.invoke(new TeamPropertiesChangedEvent(party, previous));
    }

    private TeamImpl ownedParty(ServerPlayer player) {
        TeamImpl team = teamOf(player);
        if (team.getType() != TeamImpl.Type.PARTY || !team.getOwner().equals(player.getUUID())) {
            throw new IllegalStateException("You don't own a party");
        }
        return team;
    }

    /** The player's current team, making their player team the first time the player is seen. */
    private TeamImpl teamOf(ServerPlayer player) {
        UUID id = player.getUUID();
        if (!teams.containsKey(id)) {
            teams.put(id, new TeamImpl(id, TeamImpl.Type.PLAYER, id, player.getGameProfile().getName()));
            teamOfPlayer.put(id, id);
        }
        return teams.get(teamOfPlayer.get(id));
    }
}
