package net.mcreator.kamenriderzzz.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.systems.RenderSystem;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.scan.ScanWaveRenderer;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionClient;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareTeleportPacket;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldConstants;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldManager;
import net.mcreator.kamenriderzzz.world.nightmareworld.battle.NightmareBattleState;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/** What the host's client frame runs of the mod: the dream transition's filter, the dimension skies, the scan wave and the skill bar. */
class FrameTest {
	/**
	 * The battle tint is drawn with the plain white texture.
	 */
	private static final ResourceLocation BATTLE_TINT = ResourceLocation.withDefaultNamespace("textures/misc/white.png");
	/**
	 * Drawing the moon shows that the sky was drawn at all.
	 */
	private static final ResourceLocation MOON = ResourceLocation.withDefaultNamespace("textures/environment/moon_phases.png");
	private static GuiGraphics lastGui;
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();

	static {
		// Registered once per class load. Lowest priority plus receiving cancelled events means it
		// sees the GUI graphics of every frame, after the other listeners.
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, RenderGuiEvent.Post.class, e -> lastGui = e.getGuiGraphics());
	}

	/**
	 * Clears every slot and puts the player back in survival, standing in the overworld, for the
	 * tests that follow.
	 */
	@AfterEach
	void cleanUp() {
		host.onServer(() -> {
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.setGameMode(GameType.SURVIVAL);
			player.setPose(Pose.STANDING);
			player.teleportTo(host.overworld(), 0.5, 64, 0.5, 0, 0);
		});
		host.tick(1);
	}

	private String dimension() {
		return host.onServer(() -> player.level().dimension().location().toString());
	}

	/** The textures the frame's draws used over one tick. */
	private Set<ResourceLocation> texturesOfAFrame() {
		// Cleared on the client thread before the tick, so the set holds only that tick's
		// textures.
		host.onClient(RenderSystem.TEXTURES_USED::clear);
		host.tick(1);
		// Copied, since the live set keeps changing with later frames.
		return Set.copyOf(RenderSystem.TEXTURES_USED);
	}

	@Test
	void afterArrivingInTheDreamTheTransitionEndsAndTheKeysMoveThePlayer() {
		// The belt must be worn for sleeping to lead into the dream.
		host.run("equip legs kamen_rider_zzz:zzzbelt_leggings");
		host.run("sleep");
		host.tick(10);
		assertTrue(DreamTransitionClient.isActive());
		// Waits up to 300 ticks for the transition to end.
		for (int t = 0; t < 300 && DreamTransitionClient.isActive(); t++)
			host.tick(1);
		assertEquals("kamen_rider_zzz:dream", dimension());
		assertFalse(DreamTransitionClient.isActive());
		assertEquals(CameraType.FIRST_PERSON, Minecraft.getInstance().options.getCameraType());
		Vec3 before = host.onServer(player::position);
		host.run("key forward 10");
		assertTrue(host.onServer(player::position).distanceTo(before) > 1.0, () -> "moved from " + before + " to " + host.onServer(player::position));
	}

	@Test
	void aSpectatorKeepsViewingThroughTheEntityItSpectates() {
		host.run("command gamemode spectator");
		host.run("spawn minecraft:armor_stand 40 64 40");
		var stand = host.onServer(() -> player.serverLevel().getEntitiesOfClass(net.minecraft.world.entity.decoration.ArmorStand.class,
				new net.minecraft.world.phys.AABB(39, 63, 39, 41, 66, 41), e -> true).get(0));
		// as the game does when a spectator clicks an entity: the client views through it
		host.onClient(() -> Minecraft.getInstance().setCameraEntity(host.clientLevel().getEntity(stand.getId())));
		host.tick(5);
		assertEquals(stand, Minecraft.getInstance().getCameraEntity());
		host.onServer(stand::discard);
	}

	@Test
	void theNightmareSkyDrawsTheBattleTintOnlyWhileABattleRuns() {
		host.run("command gamemode creative");
		host.run("place kamen_rider_zzz:teleboard 2 64 0");
		host.onClient(() -> PacketDistributor.sendToServer(new NightmareTeleportPacket(new BlockPos(2, 64, 0))));
		host.tick(2);
		assertEquals("kamen_rider_zzz:nightmareworld", dimension());
		// outside a battle the sky is drawn (its moon) without the battle tint
		Set<ResourceLocation> calm = texturesOfAFrame();
		assertTrue(calm.contains(MOON) && !calm.contains(BATTLE_TINT), calm::toString);
		// two clicks on the Catastrom statue start the battle: each frame the sky draws its tint
		host.run("useon -4 226 -5");
		host.run("useon -4 226 -5");
		ServerLevel nightmare = host.server().getLevel(NightmareWorldConstants.NIGHTMARE_LEVEL);
		assertTrue(host.onServer(() -> NightmareBattleState.get(nightmare).isBattleRunning()));
		// One tick lets the battle state reach the client before the frames are read.
		host.tick(1);
		for (int frame = 0; frame < 3; frame++)
			assertTrue(texturesOfAFrame().contains(BATTLE_TINT));
		// leaving the arena fails the battle; the sky goes back to its plain colour
		host.onServer(() -> {
			// The base spot lies outside the arena.
			Vec3 base = NightmareWorldManager.teleboardDestination(host.server());
			player.teleportTo(nightmare, base.x, base.y, base.z, 0, 0);
		});
		host.tick(2);
		assertFalse(host.onServer(() -> NightmareBattleState.get(nightmare).isBattleRunning()));
		Set<ResourceLocation> after = texturesOfAFrame();
		assertTrue(after.contains(MOON) && !after.contains(BATTLE_TINT), after::toString);
	}

	@Test
	void anOrdermScanDrawsItsWaveEachFrameForItsLifetimeAndTheSkillBarItsCooldown() throws InterruptedException {
		for (String part : new String[] {"head ordermarmor_helmet", "chest ordermarmor_chestplate", "feet ordermarmor_boots"})
			host.run("equip " + part.split(" ")[0] + " kamen_rider_zzz:" + part.split(" ")[1]);
		host.onServer(() -> {
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.skills = 4;
			// No cooldown, so the skill fires at once.
			vars.cooling4 = 0;
			vars.syncPlayerVariables(player);
		});
		host.tick(1);
		host.run("key zzzskills");
		host.tick(1);
		// the skill bar drawn in the frame shows the form's skills and the cooldown the skill set: 400 ticks, 20 s
		assertTrue(lastGui.drawnParts.contains("kamen_rider_zzz:textures/screens/ordermskill4.png") && lastGui.drawnParts.contains("20"), lastGui.drawnParts::toString);
		// the wave reaches the client with the cast; its radius grows frame by frame
		host.tick(15);
		float[] radius = ScanWaveRenderer.SCAN_SHADER.safeGetUniform("radius").getValues().clone();
		assertEquals(1, radius.length);
		// The radius grows with wall-clock time, so real time must pass between the two reads.
		Thread.sleep(100);
		host.tick(1);
		assertTrue(ScanWaveRenderer.SCAN_SHADER.safeGetUniform("radius").getValues()[0] > radius[0]);
		// after its 2.5 s the wave is gone and no frame draws it
		Thread.sleep(2600);
		host.tick(1);
		// -1 acts as a marker: any frame that still drew the wave would overwrite it.
		ScanWaveRenderer.SCAN_SHADER.safeGetUniform("radius").set(-1.0F);
		host.tick(20);
		assertEquals(-1.0F, ScanWaveRenderer.SCAN_SHADER.safeGetUniform("radius").getValues()[0]);
		// each frame reads the cooldown again
		assertTrue(lastGui.drawnParts.contains("18"), lastGui.drawnParts::toString);
	}
}
