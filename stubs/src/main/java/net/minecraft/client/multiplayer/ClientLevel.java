// Stand-in for Minecraft's ClientLevel: not its code. It sees the server level's entities and blocks, with the
// local player in place of its server copy.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	private final ServerLevel source;
	private LocalPlayer localPlayer;

	public ClientLevel(ServerLevel source) {
		super(source.dimension(), true, source);
		this.source = source;
	}

	public ServerLevel source() {
		return source;
	}

	public void setLocalPlayer(LocalPlayer player) {
		this.localPlayer = player;
	}

	@Override
	public MinecraftServer getServer() {
		return null;
	}

	@Override
	protected Map<Integer, Entity> entityStore() {
		Map<Integer, Entity> view = new LinkedHashMap<>();
		for (Entity e : source.entityList())
			view.put(e.getId(), localPlayer != null && e.getUUID().equals(localPlayer.getUUID()) ? localPlayer : e);
		return view;
	}

	@Override
	public boolean addFreshEntity(Entity entity) {
		entity.setLevel(this);
		return true;
	}

	@Override
	public void removeEntity(Entity entity) {
	}

	/** The client's own tick: its entities are the server's, ticked there, so only its clock moves. */
	public void tick(java.util.function.BooleanSupplier hasTimeLeft) {
		tickEntities();
	}

	@Override
	public void tickEntities() {
	}

	public void animateTick(int x, int y, int z) {
	}

	@Override
	protected void tickPassenger(Entity vehicle, Entity passenger) {
	}

	public Iterable<Entity> entitiesForRendering() {
		return entityList();
	}

	@Override
	public long getGameTime() {
		return source.getGameTime();
	}

	@Override
	public long getDayTime() {
		return source.getDayTime();
	}

	/** The players as the client sees them: the local player in place of its server copy. */
	@Override
	public java.util.List<net.minecraft.client.player.AbstractClientPlayer> players() {
		// Only the local player here; Minecraft's list also holds the other players.
		java.util.List<net.minecraft.client.player.AbstractClientPlayer> list = new java.util.ArrayList<>();
		if (localPlayer != null)
			list.add(localPlayer);
		return list;
	}

	private final net.minecraft.world.level.lighting.LevelLightEngine lightEngine = new net.minecraft.world.level.lighting.LevelLightEngine();

	/** The client's chunk source: every chunk is there, and its light engine has no work. */
	public ClientChunkCache getChunkSource() {
		return new ClientChunkCache(lightEngine);
	}

	public boolean hasChunk(int chunkX, int chunkZ) {
		// Always true here; Minecraft's is true only for chunks the client has loaded.
		return true;
	}

	public void setSectionDirtyWithNeighbors(int sectionX, int sectionY, int sectionZ) {
	}

	private net.minecraft.client.renderer.DimensionSpecialEffects effects;

	/** The sky of the dimension type the level's data pack names (data/NS/dimension/PATH.json, its "type"), by the type's "effects". */
	public net.minecraft.client.renderer.DimensionSpecialEffects effects() {
		if (effects == null) {
			String id = "minecraft:overworld";
			com.google.gson.JsonObject dimension = json("dimension", dimension().location());
			com.google.gson.JsonObject type = dimension == null ? null : json("dimension_type", net.minecraft.resources.ResourceLocation.parse(dimension.get("type").getAsString()));
			if (type != null && type.has("effects"))
				id = type.get("effects").getAsString();
			effects = net.minecraft.client.renderer.DimensionSpecialEffects.forType(net.minecraft.resources.ResourceLocation.parse(id));
		}
		return effects;
	}

	private static com.google.gson.JsonObject json(String folder, net.minecraft.resources.ResourceLocation id) {
		try (java.io.InputStream in = ClientLevel.class.getClassLoader().getResourceAsStream("data/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + ".json")) {
			return in == null ? null : com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** A clear day sky. */
	public net.minecraft.world.phys.Vec3 getSkyColor(net.minecraft.world.phys.Vec3 pos, float partialTick) {
		// A fixed colour here; Minecraft's follows biome, time of day and weather.
		return new net.minecraft.world.phys.Vec3(0.47, 0.65, 1.0);
	}
}
