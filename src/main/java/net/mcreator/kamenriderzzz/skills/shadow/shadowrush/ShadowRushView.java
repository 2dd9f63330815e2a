/*
 * Server-side view that lets one player's client see the area around a moving point other than the
 * player's body. Each update() keeps a 7 by 7 chunk square around the point held by tickets and
 * sent to the client, and on every second call pairs the owner with nearby living entities the
 * vanilla tracker is not sending it, refreshing their position and data. Entities the vanilla
 * tracker starts sending are handed back to it. close() undoes the extra pairings, drops every
 * ticket and resends the chunks around the player's own body.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowrush;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.mixin.ChunkMapAccessor;
import net.mcreator.kamenriderzzz.mixin.ChunkMapTrackedEntityAccessor;
import net.mcreator.kamenriderzzz.mixin.Shadow.ShadowRushTrackingAccessor;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheCenterPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class ShadowRushView {
    /**
     * Tickets are keyed by the owner's UUID, so each add in update() is matched by a remove with
     * the same key.
     */
    private static final TicketType<UUID> TICKET = TicketType.create("shadow_rush_view", UUID::compareTo);
    private final ServerPlayer owner;
    private final ServerLevel level;
    /**
     * Chunks that currently hold one of this view's tickets and have been sent to the owner.
     */
    private final Set<ChunkPos> chunks = new HashSet<>();
    private ChunkPos center;
    /**
     * Entities paired with the owner by this view rather than by the vanilla tracker, keyed by
     * entity id.
     */
    private final Map<Integer, Remote> remote = new HashMap<>();
    private int updates;

    ShadowRushView(ServerPlayer player) {
        owner = player;
        level = player.serverLevel();
    }

    void update(Vec3 position) {
        // Entity refresh runs on even calls only: the first call skips it and the second runs it.
        if (++updates % 2 == 0) updateEntities(position);
        ChunkPos next = new ChunkPos(BlockPos.containing(position));
        // center starts null, so the first call always sends chunks; later calls return here until
        // the point crosses into another chunk.
        if (next.equals(center)) return;
        center = next;
        owner.connection.send(new ClientboundSetChunkCacheCenterPacket(next.x, next.z));
        Set<ChunkPos> wanted = new HashSet<>();
        for (int x = next.x - 3; x <= next.x + 3; x++)
            for (int z = next.z - 3; z <= next.z + 3; z++) {
                ChunkPos pos = new ChunkPos(x, z);
                wanted.add(pos);
                // Only chunks new to the set get a ticket and a chunk packet, so moving by one
                // chunk sends just the 7 chunks of the new edge.
                if (chunks.add(pos)) {
                    level.getChunkSource().addRegionTicket(TICKET, pos, 2, owner.getUUID());
                    LevelChunk chunk = level.getChunk(x, z);
                    owner.connection.send(new ClientboundLevelChunkWithLightPacket(chunk, level.getLightEngine(), null, null));
                }
            }
        // Chunks outside the new square lose their ticket and leave the set; no packet is sent to
        // the client for them.
        Iterator<ChunkPos> it = chunks.iterator();
        while (it.hasNext()) {
            ChunkPos p = it.next();
            if (!wanted.contains(p)) {
                level.getChunkSource().removeRegionTicket(TICKET, p, 2, owner.getUUID());
                it.remove();
            }
        }
    }

    // True when the vanilla tracker already sends this entity to the owner
    private boolean normallyTracked(Object tracker) {
        return tracker != null && ((ShadowRushTrackingAccessor) tracker).shadowrush$viewers().contains(owner.connection);
    }

    private void updateEntities(Vec3 position) {
        Int2ObjectMap<Object> trackers = ((ChunkMapAccessor) level.getChunkSource().chunkMap).kamenriderzzz$getEntityMap();
        Set<Integer> visible = new HashSet<>();
        // Takes living entities in a cube reaching 40 blocks from the view point along each axis.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(position, position).inflate(40))) {
            if (e == owner) continue;
            int id = e.getId();
            Object tracker = trackers.get(id);
            // Entities without a tracker entry cannot be paired and are skipped.
            if (tracker == null) continue;
            visible.add(id);
            // The vanilla tracker already sends this entity, so any entry here is dropped without
            // unpairing, leaving vanilla in charge.
            if (normallyTracked(tracker)) {
                remote.remove(id);
                continue;
            }
            if (!remote.containsKey(id)) {
                ServerEntity serverEntity = ((ChunkMapTrackedEntityAccessor) tracker).kamenriderzzz$getServerEntity();
                // Pairing happens once per entity; addPairing sends the entity's spawn data to the
                // owner.
                serverEntity.addPairing(owner);
                remote.put(id, new Remote(e, serverEntity));
            }
            // Position and non-default synced data are pushed again on every refresh, that is
            // every second update call.
            owner.connection.send(new ClientboundTeleportEntityPacket(e));
            List<SynchedEntityData.DataValue<?>> data = e.getEntityData().getNonDefaultValues();
            if (data != null && !data.isEmpty()) owner.connection.send(new ClientboundSetEntityDataPacket(id, data));
        }
        Iterator<Map.Entry<Integer, Remote>> it = remote.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Remote> entry = it.next();
            // Entries stay while the entity is still in range and not removed from the world.
            if (visible.contains(entry.getKey()) && !entry.getValue().entity.isRemoved()) continue;
            // Unpairs only when vanilla is not sending the entity, so the client does not lose one
            // that vanilla still shows.
            if (!normallyTracked(trackers.get(entry.getKey()))) entry.getValue().tracking.removePairing(owner);
            it.remove();
        }
    }

    void close() {
        // Undoes every pairing this view made unless vanilla now tracks that entity, then removes
        // every ticket.
        Int2ObjectMap<Object> trackers = ((ChunkMapAccessor) level.getChunkSource().chunkMap).kamenriderzzz$getEntityMap();
        for (Map.Entry<Integer, Remote> entry : remote.entrySet())
            if (!normallyTracked(trackers.get(entry.getKey()))) entry.getValue().tracking.removePairing(owner);
        remote.clear();
        for (ChunkPos p : chunks) level.getChunkSource().removeRegionTicket(TICKET, p, 2, owner.getUUID());
        chunks.clear();
        // The resend only applies while the owner is still in this level and not removed.
        if (owner.level() != level || owner.isRemoved()) return;
        // Re-center the client on the player's body and resend the chunks around it
        ChunkPos body = owner.chunkPosition();
        owner.connection.send(new ClientboundSetChunkCacheCenterPacket(body.x, body.z));
        // Covers the server's view distance in chunks around the body; chunks not loaded right now
        // are skipped rather than loaded.
        int radius = owner.server.getPlayerList().getViewDistance();
        for (int x = body.x - radius; x <= body.x + radius; x++)
            for (int z = body.z - radius; z <= body.z + radius; z++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                if (chunk != null) owner.connection.chunkSender.markChunkPendingToSend(chunk);
            }
    }

    private record Remote(Entity entity, ServerEntity tracking) {
    }
}
