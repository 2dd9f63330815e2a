/*
 * Client-side state for the final kick: a height-control flag, a countdown for the on-screen hint,
 * and looping sounds keyed by entity id. Two package-level setters change this state, and the
 * event handlers act on it. setHeightControl is called from CataFinalControlPacket's handler.
 * While the flag is set, the local player's movement input is zeroed, and each mouse scroll is
 * cancelled and sent to the server as a CataFinalHeightPacket. The hint shows for 40 client ticks
 * after height control is turned on. Logging out clears the flag and stops every tracked sound.
 */
package net.mcreator.kamenriderzzz.skills.cata.catafinal;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client side of the final kick: height control input, the on-screen hint and the looping kick sound
 * that follows a player. Scroll input is forwarded to the server while height control is active.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class CataFinalClientEvents {
	/**
	 * A looping sound that follows a player by entity id. Its position is refreshed every tick,
	 * and it stops itself once the level is gone or the id no longer resolves to a live Player.
	 */
	private static final class CataFinalLoopSoundInstance extends AbstractTickableSoundInstance {
		private final int entityId;

		private CataFinalLoopSoundInstance(SoundEvent sound, int entityId) {
			super(sound, SoundSource.PLAYERS, RandomSource.create());
			this.entityId = entityId;
			this.looping = true;
			this.delay = 0;
			this.volume = 3.0F;
			this.pitch = 1.0F;
			this.attenuation = SoundInstance.Attenuation.LINEAR;
			// Positioning in the constructor places the first playback at the entity. If the
			// entity is already gone, the sound is stopped before it is played.
			this.updatePosition();
		}

		@Override
		public void tick() {
			this.updatePosition();
		}

		/**
		 * Gives the enclosing class a way to call stop(), which is protected in
		 * AbstractTickableSoundInstance.
		 */
		private void stopSound() {
			this.stop();
		}

		private void updatePosition() {
			var minecraft = Minecraft.getInstance();
			if (minecraft.level == null) {
				this.stop();
				return;
			}
			Entity entity = minecraft.level.getEntity(this.entityId);
			// Non-player entities also stop the sound, so it only ever follows players.
			if (!(entity instanceof Player) || entity.isRemoved()) {
				this.stop();
				return;
			}
			this.x = entity.getX();
			this.y = entity.getY();
			this.z = entity.getZ();
		}
	}

	/**
	 * Holds at most one loop per entity id, because setLoopSound always removes the old entry
	 * before adding a new one.
	 */
	private static final Map<Integer, CataFinalLoopSoundInstance> LOOP_SOUNDS = new HashMap<>();
	/**
	 * Forty client ticks is about two seconds at the normal 20 ticks per second.
	 */
	private static final int HEIGHT_CONTROL_HINT_TICKS = 40;
	private static final String HEIGHT_CONTROL_HINT = "Scroll to adjust height; press X again to unleash the flying kick";
	private static boolean heightControl;
	private static int heightControlHintTicks;

	private CataFinalClientEvents() {
	}

	/**
	 * Turning control on restarts the hint countdown, and turning it off hides the hint at once.
	 */
	static void setHeightControl(boolean active) {
		heightControl = active;
		heightControlHintTicks = active ? HEIGHT_CONTROL_HINT_TICKS : 0;
	}

	/**
	 * Any existing loop for the id is stopped first. A call with true therefore restarts the sound
	 * from the beginning, and a call with false only stops it. Both the sound manager and the
	 * instance itself are told to stop.
	 */
	static void setLoopSound(int entityId, boolean active) {
		var minecraft = Minecraft.getInstance();
		CataFinalLoopSoundInstance old = LOOP_SOUNDS.remove(entityId);
		if (old != null) {
			minecraft.getSoundManager().stop(old);
			old.stopSound();
		}
		if (!active || minecraft.level == null) {
			return;
		}

		Entity entity = minecraft.level.getEntity(entityId);
		// An entity not loaded on this client gets no sound and no map entry. A later call can
		// still start it.
		if (entity == null) {
			return;
		}

		CataFinalLoopSoundInstance sound = new CataFinalLoopSoundInstance(
				KamenRiderZzzModSounds.CATAFINAL2.get(), entityId);
		LOOP_SOUNDS.put(entityId, sound);
		minecraft.getSoundManager().play(sound);
	}

	@SubscribeEvent
	public static void onMovementInput(MovementInputUpdateEvent event) {
		// Only the local player's own input is changed; events for other entities pass through
		// untouched.
		if (!heightControl || event.getEntity() != Minecraft.getInstance().player) {
			return;
		}
		Input input = event.getInput();
		// Clearing both the impulses and the key flags stops walking, jumping and sneaking.
		// Zeroing the velocity below stops any leftover drift while the height is being adjusted.
		input.leftImpulse = 0.0F;
		input.forwardImpulse = 0.0F;
		input.up = false;
		input.down = false;
		input.left = false;
		input.right = false;
		input.jumping = false;
		input.shiftKeyDown = false;
		LocalPlayer player = Minecraft.getInstance().player;
		if (player != null) {
			player.setSprinting(false);
			player.setDeltaMovement(Vec3.ZERO);
		}
	}

	@SubscribeEvent
	public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
		if (!heightControl) {
			return;
		}
		// Cancelling the event keeps the scroll from also changing the hotbar slot. The raw delta
		// is forwarded, and the server decides how it maps to height.
		event.setCanceled(true);
		PacketDistributor.sendToServer(new CataFinalHeightPacket(event.getScrollDeltaY()));
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		// Counts down once per tick and stops at zero.
		if (heightControlHintTicks > 0) {
			heightControlHintTicks--;
		}
	}

	@SubscribeEvent
	public static void onRenderGui(RenderGuiEvent.Post event) {
		var minecraft = Minecraft.getInstance();
		if (!heightControl || heightControlHintTicks <= 0 || minecraft.player == null) {
			return;
		}
		GuiGraphics graphics = event.getGuiGraphics();
		Font font = minecraft.font;
		String hint = ZzzText.get(HEIGHT_CONTROL_HINT);
		// Centres the text horizontally and places it 68 pixels above the bottom edge, drawn
		// opaque with no shadow.
		int x = (graphics.guiWidth() - font.width(hint)) / 2;
		int y = graphics.guiHeight() - 68;
		graphics.drawString(font, hint, x, y, 0xFFFFD21F, false);
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		// Resetting here keeps height control and sounds from carrying over into the next session.
		heightControl = false;
		heightControlHintTicks = 0;
		var minecraft = Minecraft.getInstance();
		for (CataFinalLoopSoundInstance sound : LOOP_SOUNDS.values()) {
			minecraft.getSoundManager().stop(sound);
			sound.stopSound();
		}
		LOOP_SOUNDS.clear();
	}
}
