/*
 * Holds one island team: a fixed team and island id, an owner that can change, and private sets of
 * member and invited player ids. Getters return copies of both sets, so callers change membership
 * only through the add and remove methods. Accepting an invite goes through addMember, which also
 * clears that player's pending invite.
 */
package belvarel.voidskyblock.team;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SkyblockTeam {
    private final UUID teamId;
    private UUID ownerId;
    private final UUID islandId;
    private final Set<UUID> members;
    private final Set<UUID> invites;
    private final long createdAt;
    
    /**
     * A new team starts with the owner as its only member, no invites, and createdAt set to the
     * current time in milliseconds.
     */
    public SkyblockTeam(UUID teamId, UUID ownerId, UUID islandId) {
        this.teamId = teamId;
        this.ownerId = ownerId;
        this.islandId = islandId;
        this.members = new HashSet<>();
        this.members.add(ownerId);
        this.invites = new HashSet<>();
        this.createdAt = System.currentTimeMillis();
    }
    
    /**
     * Rebuilds a stored team by copying the given sets, so later changes to the caller's sets do
     * not reach this team. The owner is not added to members here, so the stored member set must
     * already contain it.
     */
    public SkyblockTeam(UUID teamId, UUID ownerId, UUID islandId, Set<UUID> members, Set<UUID> invites, long createdAt) {
        this.teamId = teamId;
        this.ownerId = ownerId;
        this.islandId = islandId;
        this.members = new HashSet<>(members);
        this.invites = new HashSet<>(invites);
        this.createdAt = createdAt;
    }
    
    public UUID getTeamId() {
        return teamId;
    }
    
    public UUID getOwnerId() {
        return ownerId;
    }
    
    public UUID getIslandId() {
        return islandId;
    }
    
    public Set<UUID> getMembers() {
        return new HashSet<>(members);
    }
    
    public Set<UUID> getInvites() {
        return new HashSet<>(invites);
    }
    
    public long getCreatedAt() {
        return createdAt;
    }
    
    public boolean isOwner(UUID playerId) {
        return ownerId.equals(playerId);
    }
    
    public boolean isMember(UUID playerId) {
        return members.contains(playerId);
    }
    
    public boolean hasInvite(UUID playerId) {
        return invites.contains(playerId);
    }
    
    public void addMember(UUID playerId) {
        members.add(playerId);
        invites.remove(playerId);
    }
    
    /**
     * ownerId is left unchanged, so removing the owner's id still leaves isOwner true for that
     * player.
     */
    public void removeMember(UUID playerId) {
        members.remove(playerId);
    }
    
    public void addInvite(UUID playerId) {
        invites.add(playerId);
    }
    
    public void removeInvite(UUID playerId) {
        invites.remove(playerId);
    }
    
    public int getMemberCount() {
        return members.size();
    }
    
    /**
     * Transfer happens only when the new owner is already a member; otherwise the call does
     * nothing and gives no sign that it did nothing.
     */
    public void setOwner(UUID newOwnerId) {
        if (members.contains(newOwnerId)) {
            this.ownerId = newOwnerId;
        }
    }
}
