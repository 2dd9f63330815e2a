/*
 * Merges two player-animation layers, an action animation and a riding animation, into one that
 * the animation library can play. Both layers are ticked and set up every frame so neither falls
 * behind. While the player's vehicle is a MotorcycleEntity, leg bones always take the riding pose.
 * Other bones take the riding pose only when the action is idle, and otherwise follow the action.
 * First-person mode and configuration come from the action whenever it is active, else from the
 * ride layer.
 */
package net.mcreator.kamenriderzzz.bike;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.Locale;

import net.minecraft.client.player.AbstractClientPlayer;

public final class MotorcycleActionAnimation implements IAnimation {
	private final AbstractClientPlayer player;
	private final IAnimation action;
	private final IAnimation ride;

	public MotorcycleActionAnimation(AbstractClientPlayer player, IAnimation action, IAnimation ride) {
		this.player = player;
		this.action = action;
		this.ride = ride;
	}

	@Override
	public void tick() {
		this.action.tick();
		this.ride.tick();
	}

	@Override
	public boolean isActive() {
		// Since && binds tighter than ||, riding only gates the ride term; an active action keeps
		// the layer alive even off the bike.
		return this.action.isActive() || this.isRiding() && this.ride.isActive();
	}

	@Override
	public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value) {
		// Legs stay on the ride pose so an action cannot pull them off the bike; when not riding,
		// the action answers for every bone even while inactive.
		if (this.isRiding() && (isLockedLeg(modelName) || !this.action.isActive())) {
			return this.ride.get3DTransform(modelName, type, tickDelta, value);
		}
		return this.action.get3DTransform(modelName, type, tickDelta, value);
	}

	@Override
	public void setupAnim(float tickDelta) {
		this.action.setupAnim(tickDelta);
		this.ride.setupAnim(tickDelta);
	}

	@Override
	public FirstPersonMode getFirstPersonMode(float tickDelta) {
		return this.action.isActive() ? this.action.getFirstPersonMode(tickDelta) : this.ride.getFirstPersonMode(tickDelta);
	}

	@Override
	public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
		return this.action.isActive() ? this.action.getFirstPersonConfiguration(tickDelta)
				: this.ride.getFirstPersonConfiguration(tickDelta);
	}

	private boolean isRiding() {
		return this.player.getVehicle() instanceof MotorcycleEntity;
	}

	private static boolean isLockedLeg(String modelName) {
		// Lower-casing with Locale.ROOT and dropping underscores makes "right_leg" and "RightLeg"
		// both match "rightleg".
		String normalized = modelName.toLowerCase(Locale.ROOT).replace("_", "");
		return "rightleg".equals(normalized)
				|| "rightforeleg".equals(normalized)
				|| "leftleg".equals(normalized)
				|| "leftforeleg".equals(normalized);
	}
}
