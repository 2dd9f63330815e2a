/*
 * Draws each Nox bullet entity as two nested square prisms of flat-colored quads lined up with its
 * velocity, with no texture and no shadow. render builds a right-handed frame (forward, right, up)
 * from the motion direction, and each prism emits six faces through quad. The vertices go into one
 * custom render type that writes position and color only. That type blends additively, is
 * depth-tested, and does not write depth.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings.noxweapon;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.mcreator.kamenriderzzz.entity.NoxbulletEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class NoxBulletRenderer extends EntityRenderer<NoxbulletEntity> {
	public NoxBulletRenderer(EntityRendererProvider.Context context) {
		super(context);
		// A radius of zero means no ground shadow is drawn under the bullet.
		this.shadowRadius = 0.0F;
	}

	@Override
	public ResourceLocation getTextureLocation(NoxbulletEntity entity) {
		// The render type uses a position-color shader that samples no texture, so this value only
		// satisfies the abstract method.
		return TextureAtlas.LOCATION_BLOCKS;
	}

	@Override
	public void render(NoxbulletEntity entity, float yaw, float partialTicks, PoseStack pose,
			MultiBufferSource buffer, int packedLight) {
		// Vec3.normalize returns the zero vector for a near-zero motion, so a stationary bullet
		// fails the squared-length test and is pointed along +Z instead.
		Vec3 forward = entity.getDeltaMovement().normalize();
		if (forward.lengthSqr() < 0.001) forward = new Vec3(0.0, 0.0, 1.0);
		// Crossing with world up gives near zero when the bullet flies straight up or down, so +X
		// is used then; for forward (0,0,1) the product is (-1,0,0).
		Vec3 right = forward.cross(new Vec3(0.0, 1.0, 0.0));
		if (right.lengthSqr() < 0.001) right = new Vec3(1.0, 0.0, 0.0);
		right = right.normalize();
		// Both inputs are unit length and perpendicular, so normalize here only absorbs rounding.
		Vec3 up = forward.cross(right).normalize();
		VertexConsumer consumer = buffer.getBuffer(Types.BULLET);
		// Wide translucent glow first, then the thin bright core
		prism(consumer, pose.last(), forward, right, up, 0.45, 0.08, 255, 125, 12, 70);
		// Each prism runs from length behind the entity to 0.4 × length ahead of it. The glow
		// spans -0.45 to +0.18 with half-width 0.08 and alpha 70. The core spans -0.35 to +0.14
		// with half-width 0.028 and is fully opaque.
		prism(consumer, pose.last(), forward, right, up, 0.35, 0.028, 255, 230, 85, 255);
		super.render(entity, yaw, partialTicks, pose, buffer, packedLight);
	}

	/**
	 * The cross-section is a square of half-width `width` in the right/up plane. Its corners are
	 * listed in order around the square, so each neighbouring pair spans one side face, and the
	 * tip and tail faces close the ends. Because culling is off, face winding does not affect
	 * visibility.
	 */
	private static void prism(VertexConsumer consumer, PoseStack.Pose pose,
			Vec3 axis, Vec3 right, Vec3 up, double length, double width, int red, int green, int blue, int alpha) {
		Vec3 tail = axis.scale(-length);
		Vec3 tip = axis.scale(length * 0.4);
		Vec3 rightScaled = right.scale(width);
		Vec3 upScaled = up.scale(width);
		Vec3[] corners = {
			rightScaled.add(upScaled),
			rightScaled.subtract(upScaled),
			rightScaled.scale(-1.0).subtract(upScaled),
			upScaled.subtract(rightScaled)
		};
		// (i + 1) % 4 wraps corner 3 back to corner 0, which closes the fourth side.
		for (int i = 0; i < 4; i++) {
			quad(consumer, pose, tail.add(corners[i]), tip.add(corners[i]), tip.add(corners[(i + 1) % 4]), tail.add(corners[(i + 1) % 4]), red, green, blue, alpha);
		}
		quad(consumer, pose, tip.add(corners[0]), tip.add(corners[1]), tip.add(corners[2]), tip.add(corners[3]), red, green, blue, alpha);
		quad(consumer, pose, tail.add(corners[3]), tail.add(corners[2]), tail.add(corners[1]), tail.add(corners[0]), red, green, blue, alpha);
	}

	/**
	 * QUADS mode groups every four consecutive vertices into one face, so each call must add
	 * exactly four. Positions are transformed by the pose matrix, and no UV, normal or light is
	 * written because the format is POSITION_COLOR.
	 */
	private static void quad(VertexConsumer consumer, PoseStack.Pose pose,
			Vec3 a, Vec3 b, Vec3 c, Vec3 d, int red, int green, int blue, int alpha) {
		for (Vec3 vertex : new Vec3[]{a, b, c, d}) {
			consumer.addVertex(pose.pose(), (float)vertex.x, (float)vertex.y, (float)vertex.z)
					.setColor(red, green, blue, alpha);
		}
	}

	/**
	 * Subclassing RenderType only gives access to its protected create method and state constants;
	 * the private constructor is not called anywhere.
	 */
	private static final class Types extends RenderType {
		/**
		 * The buffer holds 4096 bytes and sorting is on, so translucent quads are ordered before
		 * drawing. LEQUAL depth testing hides the bullet behind blocks. COLOR_WRITE leaves depth
		 * unwritten, so the glow does not hide what lies behind it.
		 */
		static final RenderType BULLET = create("nox_bullet_glow",
				DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 4096, false, true,
				CompositeState.builder()
						.setShaderState(POSITION_COLOR_SHADER)
						.setTransparencyState(LIGHTNING_TRANSPARENCY)
						.setDepthTestState(LEQUAL_DEPTH_TEST)
						.setCullState(NO_CULL)
						.setWriteMaskState(COLOR_WRITE)
						.createCompositeState(false));
		private Types(String name, VertexFormat format, VertexFormat.Mode mode, int buffer,
				boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
			super(name, format, mode, buffer, crumbling, sort, setup, clear);
		}
	}
}
