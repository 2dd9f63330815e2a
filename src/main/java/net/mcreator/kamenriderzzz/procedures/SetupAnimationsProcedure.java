/*
 * Client-side playback of named player animations and bending of GeckoLib armor to match the
 * animated limbs. On client setup every player gets an extra modifier layer, stored under a
 * per-player key, and two armor render listeners are added to the game event bus. A clientbound
 * payload names an animation, a target entity id and an override flag, and
 * `setAnimationClientside` resolves the name in the animation registry, wraps it in
 * `LimbBendAnimation` (and a steering wrapper for "ride"), then puts it on that layer. Before each
 * armor render, the bend of the arms or legs is applied either by rotating named lower-limb bones
 * or by slicing and rotating the cube quads around an estimated joint. The original rotations and
 * cube lists are kept in static maps keyed by renderer and put back after the render, or at the
 * next pre-render.
 */
package net.mcreator.kamenriderzzz.procedures;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IActualAnimation;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.util.Pair;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.bike.MotorcycleActionAnimation;
import net.mcreator.kamenriderzzz.bike.MotorcycleEntity;
import net.mcreator.kamenriderzzz.bike.MotorcycleSteeringAnimation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.event.GeoRenderEvent;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * Loaded only on the client and subscribed on the mod bus, so the setup handler runs once during
 * client startup.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class SetupAnimationsProcedure {
	/**
	 * Sentinel animation name: when passed to `setAnimationClientside` it stops the layer instead
	 * of looking up an animation.
	 */
	public static final String CLEAR_ANIMATION = "__clear__";
	/**
	 * Key under which each player's own modifier layer is stored in the player's associated
	 * animation data.
	 */
	private static final ResourceLocation PLAYER_ANIMATION_KEY = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
			"player_animation");
	/**
	 * Associated-data slot holding whichever layer currently drives the armor bend;
	 * `ownsGeoArmorBend` reads and claims it, and clearing an animation releases it.
	 */
	private static final ResourceLocation GEO_ARMOR_BEND_OWNER_KEY = ResourceLocation.fromNamespaceAndPath("player_animator",
			"geo_armor_bend_owner");

	/**
	 * Runs once per client start; after it, each new player gets a layer, and armor renders
	 * trigger the pre and post bend handlers.
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	@SubscribeEvent
	public static void onClientSetup(FMLClientSetupEvent event) {
		// Called by the animation library for each player it sets up; the layer made here is the
		// one every other method finds through `PLAYER_ANIMATION_KEY`.
		PlayerAnimationAccess.REGISTER_ANIMATION_EVENT.register((PlayerAnimationAccess.AnimationRegister) (player, animationStack) -> {
            ModifierLayer<IAnimation> layer = new  ModifierLayer<>();
			// 69 is the layer's priority in the player's animation stack.
			animationStack.addAnimLayer(69, layer);
			PlayerAnimationAccess.getPlayerAssociatedData(player).set(PLAYER_ANIMATION_KEY, layer);
		});
		// The armor render events fire on the game bus, not the mod bus this class is subscribed
		// to, so the two handlers are added there by hand.
		NeoForge.EVENT_BUS.addListener(SetupAnimationsProcedure::onGeoArmorPreRender);
		NeoForge.EVENT_BUS.addListener(SetupAnimationsProcedure::onGeoArmorPostRender);
	}
	/**
	 * Network payload that asks clients to start, replace or clear an animation on the player
	 * whose entity id is `target`.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public record KamenRiderZzzModAnimationMessage(String animation, int target, boolean override) implements CustomPacketPayload {
		public static final Type<KamenRiderZzzModAnimationMessage> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "setup_animations"));
		/**
		 * Writes the name, target id and override flag in that order; the reader takes them back
		 * in the same order, so both sides must change together.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, KamenRiderZzzModAnimationMessage> STREAM_CODEC = StreamCodec.of((RegistryFriendlyByteBuf buffer, KamenRiderZzzModAnimationMessage message) -> {
			buffer.writeUtf(message.animation);
			buffer.writeInt(message.target);
			buffer.writeBoolean(message.override);
		},(RegistryFriendlyByteBuf buffer) -> new KamenRiderZzzModAnimationMessage(buffer.readUtf(), buffer.readInt(), buffer.readBoolean()));

		@Override
		public Type<KamenRiderZzzModAnimationMessage> type() {
			return TYPE;
		}

		/**
		 * Acts only on packets flowing to the client; anything received on the server side is
		 * ignored.
		 */
		public static void handleData(final KamenRiderZzzModAnimationMessage message, final IPayloadContext context) {
			if (context.flow() == PacketFlow.CLIENTBOUND) {
				// The entity lookup and animation change are queued onto the main client thread
				// rather than done on the network thread.
				context.enqueueWork(() -> {
					Level level = context.player().level();
					// An id that does not resolve in the receiver's level, for example a player
					// out of range, is skipped without error.
					if (level.getEntity(message.target) != null) {
						Player player = (Player) level.getEntity(message.target);
						setAnimationClientside(player, message.animation, message.override);
					}
				}).exceptionally(e -> {
					// Any exception thrown by the queued work ends the connection, with the
					// exception message as the disconnect reason.
					context.connection().disconnect(Component.literal(e.getMessage()));
					return null;
				});
			}
		}

		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent event) {
			// Registers the codec and handler with the mod's network setup during common setup.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, KamenRiderZzzModAnimationMessage::handleData);
		}
	}

	/**
	 * True only for a client-side player whose own layer exists and is playing; server players and
	 * players without a layer give false.
	 */
	@OnlyIn(Dist.CLIENT)
	public static boolean isAnimationActive(Player player) {
		if (player instanceof AbstractClientPlayer clientPlayer) {
			@SuppressWarnings({"unchecked", "rawtypes"})
			ModifierLayer<IAnimation> animation = (ModifierLayer<IAnimation>) PlayerAnimationAccess
					.getPlayerAssociatedData(clientPlayer).get(PLAYER_ANIMATION_KEY);
			return animation != null && animation.isActive();
		}
		return false;
	}

	/**
	 * Starts, replaces or clears the animation on the player's own layer. A busy layer is only
	 * changed when `override` is true; an unknown name stops the layer; a known one is played with
	 * limb bend folding.
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	@OnlyIn(Dist.CLIENT)
	public static void setAnimationClientside(Player player, String anim, boolean override) {
		if (player instanceof AbstractClientPlayer player_) {
			// While riding a `MotorcycleEntity`, every request other than "ride" is dropped here.
			if (player_.getVehicle() instanceof MotorcycleEntity && !"ride".equals(anim))
				return;
			ModifierLayer<IAnimation> animation = (ModifierLayer<IAnimation>) PlayerAnimationAccess
					.getPlayerAssociatedData(player_).get(PLAYER_ANIMATION_KEY);
			// A missing layer means the player was never registered, so nothing happens; without
			// override an animation already playing is left to finish.
			if (animation != null && (override || !animation.isActive())) {
				if (CLEAR_ANIMATION.equals(anim)) {
					if (player_.getVehicle() instanceof MotorcycleEntity) {
						setAnimationClientside(player_, "ride", true);
						return;
					}
					PlayerAnimationAccess.PlayerAssociatedAnimationData data = PlayerAnimationAccess.getPlayerAssociatedData(player_);
					// Ownership of the armor bend is released only if this layer holds it, so
					// another owner recorded in the slot is kept.
					if (data.get(GEO_ARMOR_BEND_OWNER_KEY) == animation)
						data.set(GEO_ARMOR_BEND_OWNER_KEY, null);
					// A null animation makes the layer inactive, which `isAnimationActive` and
					// `ownsGeoArmorBend` then report.
					animation.setAnimation(null);
					return;
				}
				// Names are always looked up in the mod's own namespace, for example "ride"
				// becomes `kamen_rider_zzz:ride`.
				var registeredAnimation = PlayerAnimationRegistry
						.getAnimation(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", anim));
				// An unregistered name stops whatever the layer was playing rather than leaving it
				// running.
				if (registeredAnimation == null) {
					animation.setAnimation(null);
					return;
				}
				// Playing a new animation claims the armor bend for this layer straight away,
				// before the render handlers check it.
				PlayerAnimationAccess.getPlayerAssociatedData(player_)
						.set(GEO_ARMOR_BEND_OWNER_KEY, animation);
				IActualAnimation<? extends IActualAnimation<?>> playerAnimation = (IActualAnimation<? extends IActualAnimation<?>>) registeredAnimation
						.playAnimation();
				// First person mode NONE is set on the raw animation; the wrappers pass this value
				// through unchanged.
				playerAnimation.setFirstPersonMode(FirstPersonMode.NONE);
				// The wrapper folds the forearm and foreleg rotations into the arm and leg bends
				// that the renderer and armor bending read.
				IAnimation finalAnimation = new LimbBendAnimation(playerAnimation);
				// The riding animation gets a steering wrapper that takes the player as a second
				// input.
				if ("ride".equals(anim))
					finalAnimation = new MotorcycleSteeringAnimation(player_, finalAnimation);
				else if (player_.getVehicle() instanceof MotorcycleEntity) {
					var registeredRide = PlayerAnimationRegistry
							.getAnimation(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "ride"));
					if (registeredRide != null) {
						IActualAnimation<? extends IActualAnimation<?>> ridePlayerAnimation =
								(IActualAnimation<? extends IActualAnimation<?>>) registeredRide.playAnimation();
						ridePlayerAnimation.setFirstPersonMode(FirstPersonMode.NONE);
						IAnimation rideAnimation = new LimbBendAnimation(ridePlayerAnimation);
						rideAnimation = new MotorcycleSteeringAnimation(player_, rideAnimation);
						finalAnimation = new MotorcycleActionAnimation(player_, finalAnimation, rideAnimation);
					}
				}
				// The fade has length 0 and an easing function that returns its input, so the new
				// animation takes over the layer at once.
				animation.replaceAnimationWithFade(AbstractFadeModifier.functionalFadeIn(0, (modelName, type, value) -> value), finalAnimation);
			}
		}
	}

    /**
     * Bone rotations changed during a pre-render, keyed by renderer instance identity so
     * `restoreArmorState` can undo them for that renderer.
     */
    private static final Map<GeoArmorRenderer<?>, List<SavedBonePose>> SAVED_ARMOR_POSES =
			Collections.synchronizedMap(new IdentityHashMap<>());
	/**
	 * Original cube lists of bones whose meshes were deformed, keyed the same way as the poses.
	 */
	private static final Map<GeoArmorRenderer<?>, List<SavedBoneMesh>> SAVED_ARMOR_MESHES =
			Collections.synchronizedMap(new IdentityHashMap<>());
	/**
	 * Per bone, the undeformed cubes while a deformed mesh is in place; used to reset a bone whose
	 * deformation was never restored before deforming it again.
	 */
	private static final Map<GeoBone, List<GeoCube>> ACTIVE_ARMOR_MESHES =
			Collections.synchronizedMap(new IdentityHashMap<>());
	/**
	 * Used to inspect the current call stack to tell held-item rendering apart from other limb
	 * transform reads.
	 */
	private static final StackWalker CALLER_WALKER = StackWalker.getInstance();
	/**
	 * Distance in model units (16 pixels per unit) from a limb bone's pivot down to the estimated
	 * elbow or knee: 0.375 is 6 pixels.
	 */
	private static final float AUTO_JOINT_OFFSET = 0.375f;
	/**
	 * Half the height of the band around the joint in which the automatic bend blends from none to
	 * full; 0.125 units is 2 pixels.
	 */
	private static final float AUTO_BLEND_RADIUS = 0.125f;

	// Fade that blends rotations along the shortest angular path instead of
	// interpolating the raw wrapped angles.
	private static final class AngleAwareFadeModifier extends AbstractFadeModifier {
		private static final float PI = 3.1415927f;
		private static final float TWO_PI = 6.2831855f;
		/**
		 * Per model part, the unwrapped angle state of the outgoing and incoming animation; it
		 * persists across frames for the life of the modifier.
		 */
		private final Map<String, ContinuousRotation> sourceRotations = new HashMap<>();
		private final Map<String, ContinuousRotation> targetRotations = new HashMap<>();

		private AngleAwareFadeModifier(int length) {
			super(length);
		}

		@Override
		protected float getAlpha(String modelName, TransformType type, float progress) {
			return progress;
		}

		/**
		 * Linear blend between the outgoing and incoming transform by fade progress. Rotations are
		 * first unwrapped, and the target is placed within half a turn of the source, so the blend
		 * follows the shorter arc.
		 */
		@Override
		public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
			float progress = calculateProgress(tickDelta);
			Vec3f target = anim == null ? value0 : anim.get3DTransform(modelName, type, tickDelta, value0);
			// Past the end of the fade the incoming transform is returned as is, without touching
			// the rotation state.
			if (progress > 1.0f)
				return target;
			Vec3f source = beginAnimation != null && beginAnimation.isActive()
					? beginAnimation.get3DTransform(modelName, type, tickDelta, value0)
					: value0;
			float alpha = Math.max(0.0f, Math.min(1.0f, getAlpha(modelName, type, progress)));
			// Position, scale and bend values are mixed directly; only rotations need unwrapping.
			if (type != TransformType.ROTATION)
				return target.scale(alpha).add(source.scale(1.0f - alpha));
			// The source is unwrapped first so that, on the first frame for this part, the target
			// can start from the angle nearest to it.
			Vec3f continuousSource = unwrap(sourceRotations, modelName, source, null);
			Vec3f continuousTarget = unwrap(targetRotations, modelName, target, continuousSource);
			return continuousTarget.scale(alpha).add(continuousSource.scale(1.0f - alpha));
		}

		private static Vec3f unwrap(Map<String, ContinuousRotation> rotations, String modelName, Vec3f wrapped,
				Vec3f initialReference) {
			ContinuousRotation rotation = rotations.get(modelName);
			if (rotation == null) {
				rotation = new ContinuousRotation(wrapped, initialReference);
				rotations.put(modelName, rotation);
			} else {
				rotation.update(wrapped);
			}
			return rotation.value();
		}

		/**
		 * Difference from `from` to `to` reduced to roughly -pi..pi. Example: from 3.0 to -3.0
		 * gives -6.0, which is below -pi, so 2pi is added and the result is about 0.283.
		 */
		private static float shortestDelta(float from, float to) {
			float delta = (to - from) % TWO_PI;
			if (delta > PI)
				delta -= TWO_PI;
			else if (delta < -PI)
				delta += TWO_PI;
			return delta;
		}

		// Tracks an angle across wrap-arounds so it changes continuously.
		private static final class ContinuousRotation {
			private float lastX;
			private float lastY;
			private float lastZ;
			private float x;
			private float y;
			private float z;

			/**
			 * The first angle is taken raw, or, given a reference, placed at the equivalent angle
			 * within half a turn of that reference.
			 */
			private ContinuousRotation(Vec3f wrapped, Vec3f initialReference) {
				this.lastX = wrapped.getX();
				this.lastY = wrapped.getY();
				this.lastZ = wrapped.getZ();
				if (initialReference == null) {
					this.x = lastX;
					this.y = lastY;
					this.z = lastZ;
				} else {
					this.x = initialReference.getX() + shortestDelta(initialReference.getX(), lastX);
					this.y = initialReference.getY() + shortestDelta(initialReference.getY(), lastY);
					this.z = initialReference.getZ() + shortestDelta(initialReference.getZ(), lastZ);
				}
			}

			/**
			 * Adds the shortest step from the last raw angle, so a jump from 3.1 to -3.1 continues
			 * past pi instead of swinging back through zero.
			 */
			private void update(Vec3f wrapped) {
				x += shortestDelta(lastX, wrapped.getX());
				y += shortestDelta(lastY, wrapped.getY());
				z += shortestDelta(lastZ, wrapped.getZ());
				lastX = wrapped.getX();
				lastY = wrapped.getY();
				lastZ = wrapped.getZ();
			}

			private Vec3f value() {
				return new Vec3f(x, y, z);
			}
		}
	}

	/**
	 * A polygon corner in the bent coordinate frame (model units, after cube and bone transforms)
	 * with its texture coordinates.
	 */
	private record BendVertex(Vector3f position, float u, float v) {
	}

	// Wraps an animation and folds the lower limb's rotation into the upper
	// limb's bend transform.
	private static final class LimbBendAnimation implements IAnimation {
		private static final float EPSILON = 1.0e-5f;
		private final IAnimation delegate;

		private LimbBendAnimation(IAnimation delegate) {
			this.delegate = delegate;
		}

        @Override
		public void tick() {
			delegate.tick();
		}

        @Override
		public boolean isActive() {
			return delegate.isActive();
		}

        /**
         * For BEND on an arm or leg, the first lower-limb rotation that is not almost zero is
         * combined with the delegate's bend; other types and parts pass through unchanged.
         */
        @Override
		public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
			Vec3f transformed = delegate.get3DTransform(modelName, type, tickDelta, value0);
			if (type != TransformType.BEND)
				return transformed;

			String[] lowerPartNames = lowerPartNames(modelName);
			if (lowerPartNames == null)
				return transformed;

			Vec3f lowerRotation = null;
			for (String lowerPartName : lowerPartNames) {
				// Lower parts are queried with a zero default, so a part the animation does not
				// define reads as no rotation and is skipped.
				Vec3f candidate = delegate.get3DTransform(lowerPartName, TransformType.ROTATION, tickDelta, Vec3f.ZERO);
				if (lengthSquared(candidate) > EPSILON * EPSILON) {
					lowerRotation = candidate;
					break;
				}
			}
			if (lowerRotation == null)
				return transformed;

			Vec3f combined = combineBendAndLowerRotation(transformed, lowerRotation);
			// Inside the held item layer the arm bend is returned with its axis angle negated, so
			// this path alone sees a mirrored axis.
			if (("rightArm".equals(modelName) || "leftArm".equals(modelName)) && isHeldItemTransformCall())
				return new Vec3f(-combined.getX(), combined.getY(), combined.getZ());
			return combined;
		}

        @Override
		public void setupAnim(float tickDelta) {
			delegate.setupAnim(tickDelta);
		}

        @Override
		public FirstPersonMode getFirstPersonMode(float tickDelta) {
			return delegate.getFirstPersonMode(tickDelta);
		}

        @Override
		public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
			return delegate.getFirstPersonConfiguration(tickDelta);
		}
	}

	// Part names of the lower limb belonging to an upper arm or leg.
	private static String[] lowerPartNames(String modelName) {
		// Two spellings are listed for each lower limb; `LimbBendAnimation` uses the first that
		// carries a rotation.
		if ("rightArm".equals(modelName))
			return new String[] {"rightForearm", "rightforearm"};
		if ("leftArm".equals(modelName))
			return new String[] {"leftForearm", "leftforearm"};
		if ("rightLeg".equals(modelName))
			return new String[] {"rightForeleg", "rightforeleg"};
		if ("leftLeg".equals(modelName))
			return new String[] {"leftForeleg", "leftforeleg"};
		return null;
	}

	private static float lengthSquared(Vec3f vector) {
		return vector.getX() * vector.getX() + vector.getY() * vector.getY() + vector.getZ() * vector.getZ();
	}

	// True when called from the held item render layer.
	private static boolean isHeldItemTransformCall() {
		// Walks the whole current stack on each call and matches frames by exact class name.
		return CALLER_WALKER.walk(frames -> frames
				.anyMatch(frame -> "net.minecraft.client.renderer.entity.layers.ItemInHandLayer".equals(frame.getClassName())));
	}

	// Combine the bend with the lower limb rotation, drop the twist around the
	// limb axis and return the remaining swing as bend axis and angle.
	private static Vec3f combineBendAndLowerRotation(Vec3f bend, Vec3f lowerRotation) {
		// Builds the bend as a rotation by angle Y about the horizontal axis (cos X, 0, sin X),
		// then applies the lower limb's Euler rotation after it.
		Quaternionf total = new Quaternionf()
				.rotateAxis(bend.getY(), (float) Math.cos(bend.getX()), 0.0f, (float) Math.sin(bend.getX()))
				.mul(new Quaternionf().rotationZYX(lowerRotation.getZ(), lowerRotation.getY(), lowerRotation.getX()))
				.normalize();
		// The twist is the part of the rotation about the limb's own Y axis, found from the
		// quaternion's y and w; with both near zero there is no twist and the identity is used.
		float twistLength = (float) Math.sqrt(total.y() * total.y() + total.w() * total.w());
		Quaternionf twist = twistLength > 1.0e-5f
				? new Quaternionf(0.0f, total.y() / twistLength, 0.0f, total.w() / twistLength)
				: new Quaternionf();
		// Removing the twist leaves the swing, which has no Y component and so can be stated as a
		// horizontal axis plus an angle, the form a bend takes.
		Quaternionf swing = new Quaternionf(total).mul(new Quaternionf(twist).conjugate()).normalize();
		// Negating all four parts gives the same rotation with w at or above zero, so the angle
		// below stays between 0 and pi.
		if (swing.w() < 0.0f)
			swing.set(-swing.x(), -swing.y(), -swing.z(), -swing.w());
		float sinHalfAngle = (float) Math.sqrt(swing.x() * swing.x() + swing.z() * swing.z());
		if (sinHalfAngle < 1.0e-5f)
			return Vec3f.ZERO;
		// Example: no bend and a lower rotation of 0.5 about X gives swing (sin 0.25, 0, 0, cos
		// 0.25), axis atan2(0, 0.247) = 0 and angle 0.5, so the result is (0, 0.5, 0).
		float axis = (float) Math.atan2(swing.z(), swing.x());
		float angle = 2.0f * (float) Math.atan2(sinHalfAngle, swing.w());
		return new Vec3f(axis, angle, 0.0f);
	}

	// Only one active layer may bend the GeckoLib armor; this layer claims it
	// when no other active owner holds it.
	private static boolean ownsGeoArmorBend(AbstractClientPlayer player) {
		// Reads this class's layer and the current owner from the same per-player data that
		// `setAnimationClientside` writes.
		PlayerAnimationAccess.PlayerAssociatedAnimationData data = PlayerAnimationAccess.getPlayerAssociatedData(player);
		IAnimation ownLayer = data.get(PLAYER_ANIMATION_KEY);
		if (ownLayer == null || !ownLayer.isActive())
			return false;
		IAnimation owner = data.get(GEO_ARMOR_BEND_OWNER_KEY);
		if (owner == ownLayer)
			return true;
		// An owner other than this layer keeps the bend only while it is still playing; an idle or
		// missing owner is replaced below.
		if (owner != null && owner.isActive())
			return false;
		data.set(GEO_ARMOR_BEND_OWNER_KEY, ownLayer);
		return true;
	}

	// Bends the armor's arm and leg bones to follow the player's limb bends,
	// saving their state so the post-render event can restore it.
	private static void onGeoArmorPreRender(GeoRenderEvent.Armor.Pre event) {
		// Undoes anything left from an earlier pre-render of this renderer before bending again,
		// so bends never stack on already bent bones.
		restoreArmorState(event.getRenderer());
		if (!(event.getEntity() instanceof AbstractClientPlayer player)
				|| !(player instanceof IAnimatedPlayer animatedPlayer))
			return;
		if (!ownsGeoArmorBend(player))
			return;
		AnimationApplier animation = animatedPlayer.playerAnimator_getAnimation();
		// The player's combined animation state must be active too, not only this class's layer.
		if (!animation.isActive())
			return;

		List<SavedBonePose> savedPoses = new ArrayList<>(4);
		List<SavedBoneMesh> savedMeshes = new ArrayList<>(4);
		// Shared by the two limb calls of one slot so a bone matched for both is rotated and saved
		// once.
		Set<GeoBone> visited = Collections.newSetFromMap(new IdentityHashMap<>());

		EquipmentSlot slot = event.getRenderer().getCurrentSlot();
		// Chest armor bends the arms; leggings and boots bend the legs; other slots are left
		// untouched.
		if (slot == EquipmentSlot.CHEST) {
			// The mesh deforming fallback is used only when no named forearm bone with visible
			// geometry exists.
			if (!applyArmorBend(event.getModel(), animation, "rightArm", savedPoses, visited, "rightforearm",
					"right_forearm", "rightForearm", "armorRightForearm", "rightLowerArm", "right_lower_arm"))
				applyAutomaticArmorBend(event.getRenderer(), event.getModel(), animation, "rightArm", savedMeshes,
						"armorRightArm", "rightArm", "right_arm", "rightSleeve");
			if (!applyArmorBend(event.getModel(), animation, "leftArm", savedPoses, visited, "leftforearm",
					"left_forearm", "leftForearm", "armorLeftForearm", "leftLowerArm", "left_lower_arm"))
				applyAutomaticArmorBend(event.getRenderer(), event.getModel(), animation, "leftArm", savedMeshes,
						"armorLeftArm", "leftArm", "left_arm", "leftSleeve");
		} else if (slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET) {
			if (!applyArmorBend(event.getModel(), animation, "rightLeg", savedPoses, visited, "rightforeleg",
					"right_foreleg", "rightForeleg", "armorRightForeleg", "rightLowerLeg", "right_lower_leg"))
				applyAutomaticArmorBend(event.getRenderer(), event.getModel(), animation, "rightLeg", savedMeshes,
						"armorRightLeg", "rightLeg", "right_leg", "armorRightBoot", "rightBoot", "right_boot");
			if (!applyArmorBend(event.getModel(), animation, "leftLeg", savedPoses, visited, "leftforeleg",
					"left_foreleg", "leftForeleg", "armorLeftForeleg", "leftLowerLeg", "left_lower_leg"))
				applyAutomaticArmorBend(event.getRenderer(), event.getModel(), animation, "leftLeg", savedMeshes,
						"armorLeftLeg", "leftLeg", "left_leg", "armorLeftBoot", "leftBoot", "left_boot");
		}

		// Nothing is stored when nothing changed, so the post-render restore finds no entry.
		if (!savedPoses.isEmpty())
			SAVED_ARMOR_POSES.put(event.getRenderer(), savedPoses);
		if (!savedMeshes.isEmpty())
			SAVED_ARMOR_MESHES.put(event.getRenderer(), savedMeshes);
	}

	private static void onGeoArmorPostRender(GeoRenderEvent.Armor.Post event) {
		// Puts back the rotations and meshes saved by the matching pre-render; the entries are
		// removed, so a second restore does nothing.
		restoreArmorState(event.getRenderer());
	}

	/**
	 * Rotates named lower-limb armor bones by the player's bend. Returns false only when no such
	 * visible bone exists, which lets the caller fall back to mesh deforming; a negligible bend
	 * still returns true.
	 */
	private static boolean applyArmorBend(BakedGeoModel model, AnimationApplier animation, String playerPart,
			List<SavedBonePose> savedPoses, Set<GeoBone> visited, String... armorBoneNames) {
		List<GeoBone> bones = findArmorBones(model, armorBoneNames);
		// A bone counts when it or any descendant has cubes and is not hidden.
		bones.removeIf(bone -> !hasVisibleArmorGeometry(bone));
		if (bones.isEmpty())
			return false;

		Pair<Float, Float> bend = animation.getBend(playerPart);
		// Bends under 1e-5 radians are treated as straight and leave the bones as they are.
		if (Math.abs(bend.getRight()) < 1.0e-5f)
			return true;

		float axis = bend.getLeft();
		Quaternionf rotation = new Quaternionf().rotateAxis(bend.getRight(), (float) Math.cos(axis), 0.0f,
				(float) Math.sin(axis));
		// Converts the axis-angle bend to X, Y and Z Euler angles; the sine for Y is clamped to
		// -1..1 so rounding cannot make `asin` return NaN.
		float x = (float) Math.atan2(2.0f * (rotation.w() * rotation.x() + rotation.y() * rotation.z()),
				1.0f - 2.0f * (rotation.x() * rotation.x() + rotation.y() * rotation.y()));
		float yInput = 2.0f * (rotation.w() * rotation.y() - rotation.z() * rotation.x());
		float y = (float) Math.asin(Math.max(-1.0f, Math.min(1.0f, yInput)));
		float z = (float) Math.atan2(2.0f * (rotation.w() * rotation.z() + rotation.x() * rotation.y()),
				1.0f - 2.0f * (rotation.y() * rotation.y() + rotation.z() * rotation.z()));
		// The original rotation is recorded before the first change, and X and Y are subtracted
		// while Z is added to the bone's current rotation.
		for (GeoBone bone : bones)
			if (visited.add(bone)) {
				savedPoses.add(new SavedBonePose(bone));
				bone.updateRotation(bone.getRotX() - x, bone.getRotY() - y, bone.getRotZ() + z);
			}
		return true;
	}

	// Fallback for armor models without named lower limb bones. It deforms the
	// cube quads directly.
	private static void applyAutomaticArmorBend(GeoArmorRenderer<?> renderer, BakedGeoModel model,
			AnimationApplier animation, String playerPart, List<SavedBoneMesh> savedMeshes, String... armorBoneNames) {
		// Straight limbs, with a bend angle under 1e-5, leave the mesh as it is.
		Pair<Float, Float> bend = animation.getBend(playerPart);
		if (Math.abs(bend.getRight()) < 1.0e-5f)
			return;
		Quaternionf rotation = toGeckoBendRotation(bend);
		// Prefer the renderer's limb bones, then bones matched by name, then a guess.
		List<GeoBone> bones = findRendererLimbBones(renderer, playerPart);
		// Bones the renderer reports for this limb are used first; name matching and the pivot
		// guess run only when it reports none.
		boolean hasRendererMapping = !bones.isEmpty();
		if (!hasRendererMapping) {
			bones = findArmorBones(model, armorBoneNames);
		}
		bones.removeIf(bone -> !hasVisibleArmorGeometry(bone));
		// The pivot guess runs only when neither the renderer nor the names gave a visible bone;
		// renderer bones that are all hidden produce no deformation.
		if (bones.isEmpty() && !hasRendererMapping)
			bones = findLikelyLimbBones(model, playerPart);

		for (GeoBone bone : bones)
			deformArmorBone(bone, rotation, savedMeshes, false);
	}

	/**
	 * Legs map to both the leg and the boot bone; any other part name yields an empty list.
	 */
	private static List<GeoBone> findRendererLimbBones(GeoArmorRenderer<?> renderer, String playerPart) {
		List<GeoBone> bones = new ArrayList<>(2);
		// The raw renderer type is used so the bone getters accept the model without its generic
		// type.
		GeoArmorRenderer rawRenderer = renderer;
		GeoModel geoModel = rawRenderer.getGeoModel();
		if ("rightArm".equals(playerPart)) {
			addUniqueBone(bones, rawRenderer.getRightArmBone(geoModel));
		} else if ("leftArm".equals(playerPart)) {
			addUniqueBone(bones, rawRenderer.getLeftArmBone(geoModel));
		} else if ("rightLeg".equals(playerPart)) {
			addUniqueBone(bones, rawRenderer.getRightLegBone(geoModel));
			addUniqueBone(bones, rawRenderer.getRightBootBone(geoModel));
		} else if ("leftLeg".equals(playerPart)) {
			addUniqueBone(bones, rawRenderer.getLeftLegBone(geoModel));
			addUniqueBone(bones, rawRenderer.getLeftBootBone(geoModel));
		}
		return bones;
	}

	private static void addUniqueBone(List<GeoBone> bones, GeoBone bone) {
		// Null getter results are skipped and the same bone is not listed twice.
		if (bone != null && !bones.contains(bone))
			bones.add(bone);
	}

	/**
	 * Same Euler decomposition as `applyArmorBend`, rebuilt as a Z-Y-X quaternion with X and Y
	 * negated, matching the signs used there for bone rotations.
	 */
	private static Quaternionf toGeckoBendRotation(Pair<Float, Float> bend) {
		float axis = bend.getLeft();
		Quaternionf rotation = new Quaternionf().rotateAxis(bend.getRight(), (float) Math.cos(axis), 0.0f,
				(float) Math.sin(axis));
		float x = (float) Math.atan2(2.0f * (rotation.w() * rotation.x() + rotation.y() * rotation.z()),
				1.0f - 2.0f * (rotation.x() * rotation.x() + rotation.y() * rotation.y()));
		float yInput = 2.0f * (rotation.w() * rotation.y() - rotation.z() * rotation.x());
		float y = (float) Math.asin(Math.max(-1.0f, Math.min(1.0f, yInput)));
		float z = (float) Math.atan2(2.0f * (rotation.w() * rotation.z() + rotation.x() * rotation.y()),
				1.0f - 2.0f * (rotation.y() * rotation.y() + rotation.z() * rotation.z()));
		return new Quaternionf().rotationZYX(z, -y, -x);
	}

	/**
	 * Names are compared after normalizing, and the whole bone tree is searched, so a match
	 * anywhere under the top-level bones counts.
	 */
	private static List<GeoBone> findArmorBones(BakedGeoModel model, String... names) {
		Set<String> normalizedNames = new HashSet<>();
		for (String name : names)
			normalizedNames.add(normalizeBoneName(name));
		List<GeoBone> matches = new ArrayList<>();
		for (GeoBone root : model.topLevelBones())
			collectArmorBones(root, normalizedNames, matches);
		return matches;
	}

	/**
	 * First, visible bones with cubes whose normalized name has the side and limb words but not
	 * "fore" or "lower"; failing that, the single bone whose pivot is nearest a typical shoulder
	 * or hip position.
	 */
	private static List<GeoBone> findLikelyLimbBones(BakedGeoModel model, String playerPart) {
		String side = playerPart.startsWith("right") ? "right" : "left";
		String limb = playerPart.endsWith("Arm") ? "arm" : "leg";
		List<GeoBone> all = new ArrayList<>();
		for (GeoBone root : model.topLevelBones())
			collectRenderableBones(root, all);

		List<GeoBone> named = new ArrayList<>();
		for (GeoBone bone : all) {
			String name = normalizeBoneName(bone.getName());
			if (name.contains(side) && name.contains(limb) && !name.contains("fore") && !name.contains("lower"))
				named.add(bone);
		}
		if (!named.isEmpty())
			return named;

		// Example for the right arm: expected pivot (5, 22); a bone at (6, 20) scores 1 + 2 × 1.5
		// = 4 and is accepted, since only scores under 10 are kept.
		GeoBone best = null;
		float bestScore = Float.MAX_VALUE;
		float expectedX = side.equals("right") ? 5.0f : -5.0f;
		float expectedY = limb.equals("arm") ? 22.0f : 12.0f;
		for (GeoBone bone : all) {
			// Bones on the wrong side of the body centre, or exactly on it, are never chosen.
			if (side.equals("right") && bone.getPivotX() <= 0 || side.equals("left") && bone.getPivotX() >= 0)
				continue;
			float score = Math.abs(bone.getPivotX() - expectedX) + Math.abs(bone.getPivotY() - expectedY) * 1.5f;
			if (score < bestScore) {
				best = bone;
				bestScore = score;
			}
		}
		// A new mutable list is returned because the caller may remove bones from it.
		return best != null && bestScore < 10.0f ? new ArrayList<>(List.of(best)) : new ArrayList<>();
	}

	/**
	 * Collects, depth first, every bone that has cubes and is visible; a hidden bone's children
	 * are still visited and judged on their own.
	 */
	private static void collectRenderableBones(GeoBone bone, List<GeoBone> matches) {
		if (!bone.getCubes().isEmpty() && isArmorBoneVisible(bone))
			matches.add(bone);
		for (GeoBone child : bone.getChildBones())
			collectRenderableBones(child, matches);
	}

	/**
	 * Every matching bone is kept, parents and children alike, in depth-first order.
	 */
	private static void collectArmorBones(GeoBone bone, Set<String> names, List<GeoBone> matches) {
		if (names.contains(normalizeBoneName(bone.getName())))
			matches.add(bone);
		for (GeoBone child : bone.getChildBones())
			collectArmorBones(child, names, matches);
	}

	/**
	 * Example: "Right_Fore-arm" becomes "rightforearm".
	 */
	private static String normalizeBoneName(String name) {
		return name.toLowerCase(Locale.ROOT).replace("_", "").replace("-", "").replace(" ", "");
	}

	/**
	 * Hidden when the bone itself is hidden or any ancestor hides its children.
	 */
	private static boolean isArmorBoneVisible(GeoBone bone) {
		if (bone.isHidden())
			return false;
		for (GeoBone parent = bone.getParent(); parent != null; parent = parent.getParent())
			if (parent.isHidingChildren())
				return false;
		return true;
	}

	private static boolean hasVisibleArmorGeometry(GeoBone bone) {
		if (!bone.getCubes().isEmpty() && isArmorBoneVisible(bone))
			return true;
		for (GeoBone child : bone.getChildBones())
			if (hasVisibleArmorGeometry(child))
				return true;
		return false;
	}

	/**
	 * Deforms the bone and its whole subtree around one joint placed below the bone's pivot.
	 */
	private static void deformArmorBone(GeoBone bone, Quaternionf fullRotation, List<SavedBoneMesh> savedMeshes,
			boolean rigidHinge) {
		// Example: pivot Y of 22 pixels is 1.375 units, so the joint sits at 1.375 - 0.375 = 1.0.
		float jointY = bone.getPivotY() / 16.0f - AUTO_JOINT_OFFSET;
		Vector3f joint = new Vector3f(bone.getPivotX() / 16.0f, jointY, bone.getPivotZ() / 16.0f);
		// Fresh per call, so a bone reached twice in one tree is deformed once.
		Set<GeoBone> visited = Collections.newSetFromMap(new IdentityHashMap<>());
		deformArmorBoneTree(bone, joint, fullRotation, new Matrix4f(), savedMeshes, rigidHinge, visited);
	}

	private static void deformArmorBoneTree(GeoBone bone, Vector3f joint, Quaternionf fullRotation,
			Matrix4f boneTransform, List<SavedBoneMesh> savedMeshes, boolean rigidHinge, Set<GeoBone> visited) {
		// A bone already handled in this traversal is skipped along with its subtree.
		if (!visited.add(bone))
			return;

		List<GeoCube> originalCubes;
		// Done under the map's lock so reading and clearing the stale entry and snapshotting the
		// cubes happen as one step.
		synchronized (ACTIVE_ARMOR_MESHES) {
			List<GeoCube> stale = ACTIVE_ARMOR_MESHES.remove(bone);
			if (stale != null) {
				// A deformed mesh that was never restored is reset before caching originals.
				bone.getCubes().clear();
				bone.getCubes().addAll(stale);
			}
			// The snapshot holds the undeformed cubes, both for restoring and as the input to
			// deforming.
			originalCubes = List.copyOf(bone.getCubes());
		}
		// Visible bones with cubes are deformed; a hidden bone's children are still visited below.
		if (!originalCubes.isEmpty() && isArmorBoneVisible(bone)) {
			List<GeoCube> deformed = new ArrayList<>(originalCubes.size());
			boolean changed = false;
			for (GeoCube cube : originalCubes) {
				GeoCube result = deformArmorCube(cube, joint, fullRotation, boneTransform, rigidHinge);
				deformed.add(result);
				// A cube returned as the same instance was not touched, so a bone is only replaced
				// when at least one cube changed.
				changed |= result != cube;
			}
			// The originals are recorded both per bone, for the stale check, and in the caller's
			// list, for the post-render restore.
			if (changed) {
				synchronized (ACTIVE_ARMOR_MESHES) {
					ACTIVE_ARMOR_MESHES.put(bone, originalCubes);
				}
				savedMeshes.add(new SavedBoneMesh(bone, originalCubes));
				bone.getCubes().clear();
				bone.getCubes().addAll(deformed);
			}
		}

		for (GeoBone child : bone.getChildBones()) {
			// Each child's transform is its parent's followed by its own position, pivot rotation
			// and scale; the root bone starts from identity.
			Matrix4f childTransform = new Matrix4f(boneTransform).mul(localBoneTransform(child));
			deformArmorBoneTree(child, joint, fullRotation, childTransform, savedMeshes, rigidHinge, visited);
		}
	}

	/**
	 * Returns the same cube when no vertex falls inside or below the blend band, otherwise a new
	 * cube made of the sliced and rotated polygons.
	 */
	private static GeoCube deformArmorCube(GeoCube cube, Vector3f joint, Quaternionf fullRotation,
			Matrix4f boneTransform, boolean rigidHinge) {
		// Vertices are moved into the bent frame for slicing and rotating, then moved back with
		// the inverse so the cube keeps its own transform.
		Matrix4f cubeTransform = new Matrix4f(boneTransform).mul(cubeTransform(cube));
		Matrix4f inverseCubeTransform = new Matrix4f(cubeTransform).invert();
		Matrix3f cubeNormalTransform = new Matrix3f(cubeTransform);
		// The same rotation matrix and its inverse carry normals out and back.
		Matrix3f inverseCubeNormalTransform = new Matrix3f(cubeTransform).invert();
		List<GeoQuad> output = new ArrayList<>();
		boolean changed = false;

		for (GeoQuad quad : cube.quads()) {
			if (quad == null)
				continue;
			List<BendVertex> polygon = new ArrayList<>(quad.vertices().length);
			for (GeoVertex vertex : quad.vertices()) {
				Vector3f position = cubeTransform.transformPosition(new Vector3f(vertex.position()));
				polygon.add(new BendVertex(position, vertex.texU(), vertex.texV()));
				// A vertex needs bending when its weight is above 1e-5, that is when it lies below
				// the top of the blend band.
				changed |= rigidHinge ? position.y() < joint.y() - 1.0e-5f : bendWeight(position.y(), joint.y()) > 1.0e-5f;
			}
			// The first quad can be kept as is if nothing has bent yet; later quads are always
			// sliced, and a quad wholly above the band then comes back with weight zero and its
			// shape unchanged.
			if (!changed && output.isEmpty()) {
				output.add(quad);
				continue;
			}
			Vector3f sourceNormal = cubeNormalTransform.transform(new Vector3f(quad.normal())).normalize();
			// Each slice lies in a single band, so blending the weight per vertex inside it stays
			// smooth.
			List<List<BendVertex>> slices = rigidHinge ? slicePolygonAtJoint(polygon, joint.y())
					: slicePolygon(polygon, joint.y());
			for (List<BendVertex> slice : slices)
				emitBentPolygon(slice, sourceNormal, quad.direction(), joint, fullRotation, inverseCubeTransform,
						inverseCubeNormalTransform, output, rigidHinge);
		}
		// Both the pivot and rotation of the new cube are copied, so `cubeTransform` gives the
		// same matrix for it.
		if (!changed)
			return cube;
		return new GeoCube(output.toArray(GeoQuad[]::new), cube.pivot(), cube.rotation(), cube.size(), cube.inflate(),
				cube.mirror());
	}

	// The cube's own pivot and rotation as a matrix in model units.
	private static Matrix4f cubeTransform(GeoCube cube) {
		float px = (float) cube.pivot().x() / 16.0f;
		float py = (float) cube.pivot().y() / 16.0f;
		float pz = (float) cube.pivot().z() / 16.0f;
		// Rotates about the cube's pivot in Z, Y, X order, with pixel pivots divided by 16 into
		// model units.
		return new Matrix4f().translate(px, py, pz).rotateZ((float) cube.rotation().z())
				.rotateY((float) cube.rotation().y()).rotateX((float) cube.rotation().x()).translate(-px, -py, -pz);
	}

	/**
	 * Translation from the bone's position, with X negated, followed by rotation and scale about
	 * its pivot, all in model units.
	 */
	private static Matrix4f localBoneTransform(GeoBone bone) {
		float px = bone.getPivotX() / 16.0f;
		float py = bone.getPivotY() / 16.0f;
		float pz = bone.getPivotZ() / 16.0f;
		return new Matrix4f().translate(-bone.getPosX() / 16.0f, bone.getPosY() / 16.0f, bone.getPosZ() / 16.0f)
				.translate(px, py, pz).rotateZ(bone.getRotZ()).rotateY(bone.getRotY()).rotateX(bone.getRotX())
				.scale(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ()).translate(-px, -py, -pz);
	}

	private static List<List<BendVertex>> slicePolygon(List<BendVertex> polygon, float jointY) {
		// Five cuts at the band edges, the half-way points and the joint; with a joint at 1.0 they
		// are 0.875, 0.9375, 1.0, 1.0625 and 1.125, giving up to six bands.
		float[] cuts = {jointY - AUTO_BLEND_RADIUS, jointY - AUTO_BLEND_RADIUS / 2.0f, jointY,
				jointY + AUTO_BLEND_RADIUS / 2.0f, jointY + AUTO_BLEND_RADIUS};
		List<List<BendVertex>> slices = new ArrayList<>(cuts.length + 1);
		for (int i = 0; i <= cuts.length; i++) {
			List<BendVertex> slice = polygon;
			if (i > 0)
				slice = clipPolygonAtY(slice, cuts[i - 1], true);
			if (i < cuts.length)
				slice = clipPolygonAtY(slice, cuts[i], false);
			// Clipping can produce repeated points at the cuts; polygons left with fewer than
			// three corners are dropped.
			slice = removeDuplicateVertices(slice);
			if (slice.size() >= 3)
				slices.add(slice);
		}
		return slices;
	}

	/**
	 * Splits into the part at or below the joint and the part at or above it, each kept only with
	 * at least three corners.
	 */
	private static List<List<BendVertex>> slicePolygonAtJoint(List<BendVertex> polygon, float jointY) {
		List<List<BendVertex>> slices = new ArrayList<>(2);
		List<BendVertex> lower = removeDuplicateVertices(clipPolygonAtY(polygon, jointY, false));
		List<BendVertex> upper = removeDuplicateVertices(clipPolygonAtY(polygon, jointY, true));
		if (lower.size() >= 3)
			slices.add(lower);
		if (upper.size() >= 3)
			slices.add(upper);
		return slices;
	}

	/**
	 * Clips against one horizontal plane, keeping the side above or below. A crossing edge adds a
	 * point whose position and texture coordinates are interpolated at the boundary.
	 */
	private static List<BendVertex> clipPolygonAtY(List<BendVertex> input, float boundary, boolean keepAbove) {
		List<BendVertex> output = new ArrayList<>();
		if (input.isEmpty())
			return output;
		BendVertex previous = input.get(input.size() - 1);
		boolean previousInside = keepAbove ? previous.position().y() >= boundary - 1.0e-6f
				: previous.position().y() <= boundary + 1.0e-6f;
		for (BendVertex current : input) {
			boolean currentInside = keepAbove ? current.position().y() >= boundary - 1.0e-6f
					: current.position().y() <= boundary + 1.0e-6f;
			if (currentInside != previousInside) {
				float deltaY = current.position().y() - previous.position().y();
				// An edge that is almost flat uses t = 0, taking the previous vertex as the
				// crossing point instead of dividing by nearly zero.
				float t = Math.abs(deltaY) < 1.0e-6f ? 0.0f
						: (boundary - previous.position().y()) / deltaY;
				Vector3f intersection = new Vector3f(previous.position()).lerp(current.position(), t);
				output.add(new BendVertex(intersection, previous.u() + (current.u() - previous.u()) * t,
						previous.v() + (current.v() - previous.v()) * t));
			}
			if (currentInside)
				output.add(current);
			previous = current;
			previousInside = currentInside;
		}
		return output;
	}

	/**
	 * Drops points within 1e-5 of the previous one, then the last point when it closes back onto
	 * the first.
	 */
	private static List<BendVertex> removeDuplicateVertices(List<BendVertex> input) {
		List<BendVertex> output = new ArrayList<>(input.size());
		for (BendVertex vertex : input)
			if (output.isEmpty()
					|| output.get(output.size() - 1).position().distanceSquared(vertex.position()) > 1.0e-10f)
				output.add(vertex);
		if (output.size() > 1 && output.get(0).position().distanceSquared(output.get(output.size() - 1).position()) <= 1.0e-10f)
			output.remove(output.size() - 1);
		return output;
	}

	/**
	 * Rotates each corner about the joint by its share of the full bend, returns it to cube space
	 * and writes it out as one quad, or as a fan of quads whose last corner is repeated.
	 */
	private static void emitBentPolygon(List<BendVertex> polygon, Vector3f sourceNormal, Direction direction,
			Vector3f joint, Quaternionf fullRotation, Matrix4f inverseCubeTransform,
			Matrix3f inverseCubeNormalTransform, List<GeoQuad> output, boolean rigidHinge) {
		List<BendVertex> bent = new ArrayList<>(polygon.size());
		float averageWeight = 0.0f;
		float rigidWeight = 0.0f;
		if (rigidHinge) {
			float averageY = 0.0f;
			for (BendVertex vertex : polygon)
				averageY += vertex.position().y();
			// In rigid mode the whole slice turns fully or not at all, depending on whether its
			// mean height is below the joint.
			rigidWeight = averageY / polygon.size() < joint.y() - 1.0e-6f ? 1.0f : 0.0f;
		}
		for (BendVertex vertex : polygon) {
			float weight = rigidHinge ? rigidWeight : bendWeight(vertex.position().y(), joint.y());
			averageWeight += weight;
			// Interpolates from no rotation to the full bend; a weight of 0.5 turns the corner
			// half-way.
			Quaternionf rotation = new Quaternionf().slerp(fullRotation, weight);
			Vector3f position = new Vector3f(vertex.position()).sub(joint).rotate(rotation).add(joint);
			// The move back to cube space happens after rotating, because the joint and the
			// rotation are in the bent frame.
			inverseCubeTransform.transformPosition(position);
			bent.add(new BendVertex(position, vertex.u(), vertex.v()));
		}
		averageWeight /= polygon.size();
		// One normal per slice, rotated by the average weight of its corners.
		Vector3f normal = new Vector3f(sourceNormal).rotate(new Quaternionf().slerp(fullRotation, averageWeight));
		inverseCubeNormalTransform.transform(normal).normalize();
		if (bent.size() == 4) {
			output.add(makeGeoQuad(bent.get(0), bent.get(1), bent.get(2), bent.get(3), normal, direction));
		} else {
			// Example: five corners give fan triangles (0,1,2), (0,2,3) and (0,3,4), each stored
			// as a quad with its last corner twice.
			for (int i = 1; i + 1 < bent.size(); i++)
				output.add(makeGeoQuad(bent.get(0), bent.get(i), bent.get(i + 1), bent.get(i + 1), normal, direction));
		}
	}

	/**
	 * Copies the normal so the quads of one slice do not share the same vector object.
	 */
	private static GeoQuad makeGeoQuad(BendVertex a, BendVertex b, BendVertex c, BendVertex d, Vector3f normal,
			Direction direction) {
		return new GeoQuad(new GeoVertex[] {new GeoVertex(a.position(), a.u(), a.v()),
				new GeoVertex(b.position(), b.u(), b.v()), new GeoVertex(c.position(), c.u(), c.v()),
				new GeoVertex(d.position(), d.u(), d.v())}, new Vector3f(normal), direction);
	}

	/**
	 * Smoothstep over the band: a corner 0.125 above the joint weighs 0, one at the joint 0.5, and
	 * one 0.125 or more below it weighs 1.
	 */
	private static float bendWeight(float y, float jointY) {
		float t = (jointY + AUTO_BLEND_RADIUS - y) / (AUTO_BLEND_RADIUS * 2.0f);
		t = Math.max(0.0f, Math.min(1.0f, t));
		return t * t * (3.0f - 2.0f * t);
	}

	/**
	 * Removing the entries means each saved state is applied once, whether it comes from the
	 * post-render or from the next pre-render.
	 */
	private static void restoreArmorState(GeoArmorRenderer<?> renderer) {
		List<SavedBonePose> savedPoses = SAVED_ARMOR_POSES.remove(renderer);
		if (savedPoses != null)
			for (SavedBonePose pose : savedPoses)
				pose.restore();
		List<SavedBoneMesh> savedMeshes = SAVED_ARMOR_MESHES.remove(renderer);
		if (savedMeshes != null)
			for (SavedBoneMesh mesh : savedMeshes)
				mesh.restore();
	}

	/**
	 * Rotation of one bone as it was before `applyArmorBend` changed it.
	 */
	private static final class SavedBonePose {
		private final GeoBone bone;
		private final float x;
		private final float y;
		private final float z;

		private SavedBonePose(GeoBone bone) {
			this.bone = bone;
			this.x = bone.getRotX();
			this.y = bone.getRotY();
			this.z = bone.getRotZ();
		}

		private void restore() {
			bone.updateRotation(x, y, z);
		}
	}

	/**
	 * A bone's cube list as it was before deforming, with its entry in `ACTIVE_ARMOR_MESHES`.
	 */
	private static final class SavedBoneMesh {
		private final GeoBone bone;
		private final List<GeoCube> cubes;

		private SavedBoneMesh(GeoBone bone, List<GeoCube> originalCubes) {
			this.bone = bone;
			// Kept as its own unmodifiable copy, so later changes to the list passed in do not
			// affect the restore.
			this.cubes = List.copyOf(originalCubes);
		}

		private void restore() {
			// The bone is no longer deformed once restored, so it leaves the stale map first.
			synchronized (ACTIVE_ARMOR_MESHES) {
				ACTIVE_ARMOR_MESHES.remove(bone);
			}
			bone.getCubes().clear();
			bone.getCubes().addAll(cubes);
		}
	}

	public static void execute() {
		execute(null);
	}

	private static void execute(@Nullable Event event) {
	}
}
