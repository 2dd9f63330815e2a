/*
 * Draws a finishing-move effect each frame from a scene's packet, its ripple list and its finish
 * timing, building all geometry as coloured quads. draw resolves the owner and target entities,
 * makes every position camera-relative, then fills a translucent dark batch (a growing sphere,
 * ground puffs and spiral arms around the target) and flushes it before filling an additive glow
 * batch (ground ripples, then a gathering spiral, a kick stream and an impact burst). Shapes come
 * from mist, puff, sphere and tube, which all emit quads through vertex.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightfinal;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class MidnightFinalVisuals {
	private MidnightFinalVisuals() {}

	private static final double TAU = Math.PI * 2.0;

	// DARK blends translucently, GLOW blends additively; both skip depth writes and culling
	private static class Types extends RenderType {
		/**
		 * The create arguments give a 262144-byte buffer, no crumbling overlay and sorting on
		 * upload, so overlapping translucent quads are ordered before drawing.
		 */
		static final RenderType DARK = create("midnight_final_dark", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 262144, false, true,
				RenderType.CompositeState.builder().setShaderState(POSITION_COLOR_SHADER)
						.setTransparencyState(TRANSLUCENT_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST)
						.setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));
		static final RenderType GLOW = create("midnight_final_glow", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 262144, false, true,
				RenderType.CompositeState.builder().setShaderState(POSITION_COLOR_SHADER)
						.setTransparencyState(LIGHTNING_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST)
						.setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));
		/**
		 * Needed only so the nested class can extend RenderType and reach its protected states;
		 * nothing here constructs it.
		 */
		private Types(String n, VertexFormat f, VertexFormat.Mode m, int s, boolean c, boolean sort, Runnable setup, Runnable clear) {
			super(n, f, m, s, c, sort, setup, clear);
		}
	}

	/**
	 * Returns without drawing when either entity id no longer resolves in the client level.
	 */
	public static void draw(MidnightFinalClient.Scene s, PoseStack stack, Camera camera, float partial) {
		Minecraft mc = Minecraft.getInstance();
		MidnightFinalPacket p = s.packet;
		Entity owner = mc.level.getEntity(p.owner());
		Entity target = mc.level.getEntity(p.target());
		if (owner == null || target == null) return;

		MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
		Vec3 cam = camera.getPosition();
		PoseStack.Pose pose = stack.last();

		// age follows the packet's tick count, while now follows world game time, the clock used
		// for ripple starts and finishStartedAt; adding partial smooths both between ticks.
		double age = p.age() + partial;
		double now = mc.level.getGameTime() + partial;
		// camera-facing billboard axes
		Vector3f rv = new Vector3f(1, 0, 0).rotate(camera.rotation());
		Vector3f uv = new Vector3f(0, 1, 0).rotate(camera.rotation());
		Vec3 right = new Vec3(rv.x, rv.y, rv.z);
		Vec3 up = new Vec3(uv.x, uv.y, uv.z);
		// Subtracting the camera position puts every vertex in the camera-relative space the pose
		// is applied to.
		Vec3 base = target.getPosition(partial).subtract(cam);
		Vec3 chest = owner.getPosition(partial).add(0, owner.getBbHeight() * 0.7, 0).subtract(cam);

		VertexConsumer out = buffers.getBuffer(Types.DARK);
		if (age < 40) {
			if (!MidnightFinalExpansion.available()) {
				// Example: owner and target 6 blocks apart at age 19 gives reveal 0.5^1.25 ≈ 0.42
				// and radius ≈ 4.25; from age 38 reveal stays at 1, so the sphere reaches the
				// distance plus 4.05.
				double reveal = Math.pow(Math.min(1, age / 38.0), 1.25);
				double radius = 0.05 + reveal * (owner.distanceTo(target) + 4.0F);
				sphere(out, pose, chest, radius, 0, 0, 0, 255);
			}
		}
		for (int i = 0; i < 36; i++) {
			// A step of 2.399 rad spreads the 36 puffs without lining them up, radii cycle 0.2 to
			// 1.24 with i % 9, and the pattern turns 0.012 rad per tick.
			double a = i * 2.399 + age * 0.012; double r = 0.2 + (i % 9) * 0.13;
			// The x and z axes lay these puffs flat, raised 0.045 above the target's feet.
			puff(out, pose, base.add(Math.cos(a) * r, 0.045, Math.sin(a) * r), new Vec3(1, 0, 0), new Vec3(0, 0, 1), 0.55, 2, 3, 10, 210);
		}
		double h = target.getBbHeight(), rad = target.getBbWidth() * 0.6 + 0.2;
		for (int arm = 0; arm < 4; arm++) {
			Vec3 last = null;
			for (int i = 0; i <= 40; i++) {
				// Arms start a quarter turn apart, wind 1.65 turns from feet to 0.9 of the height,
				// and wobble by up to 0.12 rad.
				double t = i / 40.0, a = arm * TAU / 4.0 + t * TAU * 1.65 + Math.sin(age * 0.045 + t * 8) * 0.12;
				// Radius narrows quadratically from rad + 0.8 at the bottom to rad at the top.
				double rr = rad + (1 - t) * (1 - t) * 0.8;
				Vec3 pt = base.add(Math.cos(a) * rr, t * h * 0.9, Math.sin(a) * rr);
				// The first point only seeds last, so each arm gets 40 tube segments.
				if (last != null) tube(out, pose, last, pt, 0.055, 4, 7, 20, 255);
				// Every fourth point (11 per arm) gets a camera-facing puff.
				if (i % 4 == 0) puff(out, pose, pt, right, up, 0.22, 3, 6, 16, 125);
				last = pt;
			}
		}
		// Flushing here draws all dark geometry before any glow, so the additive layer lands on
		// top.
		buffers.endBatch(Types.DARK);
		out = buffers.getBuffer(Types.GLOW);
		for (MidnightFinalClient.Ripple ripple : s.ripples) {
			double t = (now - ripple.started()) / 22.0;
			// Each ripple lives 22 ticks; at t = 0.5 its radius is 0.25 + 0.75 * 1.3 = 1.225 with
			// half alpha.
			if (t >= 0 && t < 1) rippleRing(out, pose, ripple.position().subtract(cam).add(0, 0.04, 0), 0.25 + (1 - Math.pow(1 - t, 2)) * 1.3, t * 3.8, 1 - t);
		}
		if (p.finish() >= 0) {
			// Clamping to zero treats a start time still ahead of now as the first frame.
			double f = Math.max(0, now - s.finishStartedAt);
			double travel = Math.min(1, f / 15.0);
			// At f = 7.5, travel is 0.5 and collapse 0.75; at f = 15 collapse reaches 0.
			double collapse = 1.0 - Math.pow(travel, 2.0);
			Vec3 forward = owner.getLookAngle();
			Vec3 focus = chest.add(forward.scale(1.0));
			Vec3 foot = s.foot != null ? s.foot.subtract(cam) : owner.getPosition(partial).subtract(cam).add(0,0.15,0);
			// Easing with travel squared keeps the centre near the chest early and speeds its move
			// to the foot.
			Vec3 center = focus.lerp(foot, travel * travel);
			Vec3 side = forward.cross(new Vec3(0,1,0)).normalize();
			// Normalising a unit vector gives length 1, so this only catches a zero cross product
			// when looking straight up or down.
			if (side.lengthSqr() < 0.01) side = new Vec3(1,0,0);
			Vec3 vertical = side.cross(forward).normalize();
			// From f = 15 to 20 collapse is 0, so every arm point sits on the foot as a small dim
			// mist until the kick starts.
			if (f < 20) {
				// spiral arms gathering toward the foot
				double envelope = Math.min(1.0, f / 3.0);
				for (int arm = 0; arm < 3; arm++) for (int i = 0; i < 38; i++) {
					double u = i / 37.0;
					// Three arms 120 degrees apart, each sweeping 5.6 rad and spinning 0.24 rad
					// per tick.
					double a = arm * TAU / 3.0 + u * 5.6 + f * 0.24;
					double ar = 3.7 * u * collapse;
					Vec3 pt = center.add(side.scale(Math.cos(a) * ar)).add(vertical.scale(Math.sin(a) * ar));
					pt = pt.add(forward.scale(Math.sin(u * 9.0 + arm + f * 0.08) * 0.55 * collapse));
					double size = (0.40 + 0.46 * u) * Math.sqrt(collapse) + 0.10;
					// Fades in over 3 ticks, peaks mid-arm through sin(PI * u), and keeps 30% once
					// collapsed.
					double alpha = envelope * (0.4 + 0.6 * Math.sin(Math.PI * u)) * (0.3 + 0.7 * collapse);
					mist(out, pose, pt, right, up, size, arm * 11 + u * 8 + f * 0.04, 12, 125 + arm * 22, 255, (int) (65 * alpha));
					if (i % 3 == 0) mist(out, pose, pt, right, up, size * 0.55, arm + u * 7, 95, 215, 255, (int) (58 * alpha));
				}
				mist(out, pose, center, right, up, 0.25 + 0.55 * collapse, f * 0.10, 35, 160, 255, (int) (75 * envelope));
				mist(out, pose, foot, right, up, 0.20 + 0.30 * travel, f * 0.12, 120, 225, 255, (int) (125 * travel));
			} else {
				// kick stream from the foot to the target, then the impact burst
				double ext = Math.min(1.0, (f - 20.0) / 10.0);
				Vec3 hit = base.add(0, h * 0.55, 0);
				Vec3 direction = hit.subtract(foot).normalize();
				Vec3 tangent = direction.cross(new Vec3(0,1,0)); if (tangent.lengthSqr()<0.001) tangent=new Vec3(1,0,0); tangent=tangent.normalize();
				Vec3 lift = direction.cross(tangent).normalize();
				double fade = Math.pow(1 - ext, 1.3);
				// Example: ext = 0.2 gives fade ≈ 0.75 and len = 3 + 10 * (1 - e^-1.8) ≈ 11.35;
				// len approaches 13.
				double len = 3.0 + 10.0 * (1 - Math.exp(-ext * 9.0));
				for (int layer = 0; layer < 3; layer++) for (int i = 0; i < 46; i++) {
					double u = i / 45.0;
					// Three helical layers a third of a turn apart, their phase scrolling 13 rad
					// as ext rises.
					double a = u * 8 - ext * 13 + layer * TAU / 3;
					double wide = (0.10 + 0.75 * u) * (1 + ext * 0.45);
					Vec3 pt = foot.add(direction.scale(u * len)).add(tangent.scale(Math.cos(a) * wide)).add(lift.scale(Math.sin(a) * wide));
					double size = 0.46 + 0.82 * u;
					mist(out, pose, pt, right, up, size, a + layer, 20, 145 + layer * 24, 255, (int) (62 * fade * (1 - u * 0.55)));
					// Only layer 0 adds the bright core, so the unoffset axis line is drawn once
					// per point.
					if (layer == 0) mist(out, pose, foot.add(direction.scale(u * len)), right, up, size * 0.60, a, 145, 235, 255, (int) (80 * fade * (1 - u * 0.7)));
				}
				// Cubic ease-out: burst is already 0.875 at ext = 0.5.
				double burst = 1.0 - Math.pow(1 - ext, 3.0);
				// An extra flash decays from 1 to about 0.65 on top of fade.
				double bf = fade * (0.65 + 0.35 * Math.exp(-ext * 8));
				// Three stacked discs run from large and dark to small and near white.
				mist(out, pose, hit, right, up, 1.20 + 0.45 * burst, ext * 2, 20, 145, 255, (int) (135 * bf));
				mist(out, pose, hit, right, up, 0.65 + 0.20 * burst, -ext * 3, 145, 235, 255, (int) (225 * bf));
				mist(out, pose, hit, right, up, 0.33 + 0.12 * burst, ext * 4, 245, 255, 255, (int) (255 * bf));
				for (int i = 0; i < 9; i++) {
					double a=i*TAU/9+0.23*Math.sin(i*2.7);
					Vec3 radial=tangent.scale(Math.cos(a)).add(lift.scale(Math.sin(a)));
					Vec3 twist=tangent.scale(-Math.sin(a)).add(lift.scale(Math.cos(a)));
					// Ray lengths cycle 2.1 to 4.35 with i % 4 and start at 15% before burst grows
					// them.
					double reach=(2.1+(i%4)*0.75)*(0.15+0.85*burst);
					for (int step=0; step<13; step++) {
						double u=step/12.0;
						// Each ray leans forward with burst and curls sideways by an amount
						// growing with u squared.
						Vec3 pt=hit.add(radial.scale(reach*u)).add(direction.scale((0.4+(i%3)*0.4)*u*burst)).add(twist.scale(Math.sin(u*2.8+ext*2+i)*u*u*0.55));
						double ta=fade*Math.pow(1-u*0.8,1.2);
						double size=(0.27+0.26*Math.sin(u*Math.PI))*(1+burst*0.3);
						mist(out,pose,pt,right,up,size,i+u*5+ext*2,25,155+(i%3)*20,255,(int)(65*ta));
						if (step<8) mist(out,pose,pt,right,up,size*0.45,u*6+i,140,235,255,(int)(75*ta));
					}
				}
				for (int i=0; i<52; i++) {
					double a=i*2.399;
					// y steps from -1 to 1 in eighths over i % 17, and rr is the matching circle
					// radius on a unit sphere, squashed to 0.65 along the kick direction.
					double y=(i%17)/8.0-1.0;
					double rr=Math.sqrt(Math.max(0,1-y*y));
					Vec3 dir=tangent.scale(Math.cos(a)*rr).add(lift.scale(Math.sin(a)*rr)).add(direction.scale(y*0.65));
					Vec3 pt=hit.add(dir.scale(burst*(1.2+(i%11)*0.25)));
					puff(out,pose,pt,right,up,0.018+(i%4)*0.010,155,235,255,(int)(210*fade));
				}
			}
		}
		buffers.endBatch(Types.GLOW);
	}

	/**
	 * Eighty horizontal puffs form a ring whose radius and brightness swell in three lobes.
	 */
	private static void rippleRing(VertexConsumer out, PoseStack.Pose pose, Vec3 center, double radius, double twist, double alpha) {
		Vec3 right = new Vec3(1, 0, 0), up = new Vec3(0, 0, 1);
		int n = 80;
		for (int i = 0; i < n; i++) {
			double x = i * TAU / n, a = x + twist;
			double rr = radius * (0.88 + 0.035 * Math.sin(x * 3));
			// localAlpha ranges 0.4 to 1.0.
			double localAlpha = 0.40 + 0.60 * Math.pow(0.5 + 0.5 * Math.sin(x * 3), 2);
			Vec3 pt = center.add(Math.cos(a) * rr, 0, Math.sin(a) * rr);
			puff(out, pose, pt, right, up, radius * 0.18, 5, 125, 255, (int) (105 * alpha * localAlpha));
			puff(out, pose, pt, right, up, radius * 0.06, 65, 220, 255, (int) (160 * alpha * localAlpha));
		}
	}

	// wobbly disc whose alpha fades toward the edge
	private static void mist(VertexConsumer out, PoseStack.Pose pose, Vec3 c, Vec3 right, Vec3 up, double s, double theta, int r, int g, int b, int alpha) {
		// Skipping zero alpha means faded-out layers emit no quads.
		if (alpha <= 0) return;
		int sides = 12, rings = 4;
		for (int ring = 0; ring < rings; ring++) for (int i = 0; i < sides; i++) {
			double a0=i*TAU/sides,a1=(i+1)*TAU/sides;
			double r0=ring/(double)rings,r1=(ring+1)/(double)rings;
			// The 3- and 5-lobe terms move the edge up to 25% from s, and theta shifts the wobble
			// between calls.
			double rr0=s*(1+0.16*Math.sin(a0*3+theta)+0.09*Math.cos(a0*5-theta));
			double rr1=s*(1+0.16*Math.sin(a1*3+theta)+0.09*Math.cos(a1*5-theta));
			// The up axis is scaled by 0.78, making an oval.
			Vec3 p00=right.scale(Math.cos(a0)*rr0).add(up.scale(Math.sin(a0)*rr0*0.78));
			Vec3 p01=right.scale(Math.cos(a1)*rr1).add(up.scale(Math.sin(a1)*rr1*0.78));
			// Falloff per ring edge: 1, 0.88, 0.56, 0.19 and 0 at the rim.
			double fall0=Math.pow(1-r0*r0,2),fall1=Math.pow(1-r1*r1,2);
			// In ring 0 the inner pair both sit at c, so those quads are wedges from the centre.
			vertex(out,pose,c.add(p00.scale(r0)),r,g,b,(int)(alpha*fall0));
			vertex(out,pose,c.add(p01.scale(r0)),r,g,b,(int)(alpha*fall0));
			vertex(out,pose,c.add(p01.scale(r1)),r,g,b,(int)(alpha*fall1));
			vertex(out,pose,c.add(p00.scale(r1)),r,g,b,(int)(alpha*fall1));
		}
	}

	/**
	 * Like mist but round with no wobble, two rings, and falloff 1, 0.25 and 0 from centre to rim.
	 */
	private static void puff(VertexConsumer out, PoseStack.Pose pose, Vec3 c, Vec3 right, Vec3 up, double s, int r, int g, int b, int alpha) {
		if (alpha <= 0) return;
		int sides = 10, rings = 2;
		for (int ring = 0; ring < rings; ring++) for (int i = 0; i < sides; i++) {
			double a0=i*TAU/sides,a1=(i+1)*TAU/sides;
			double r0=ring/(double)rings,r1=(ring+1)/(double)rings;
			Vec3 p00=right.scale(Math.cos(a0)*s).add(up.scale(Math.sin(a0)*s));
			Vec3 p01=right.scale(Math.cos(a1)*s).add(up.scale(Math.sin(a1)*s));
			vertex(out,pose,c.add(p00.scale(r0)),r,g,b,(int)(alpha*(1-r0)*(1-r0)));
			vertex(out,pose,c.add(p01.scale(r0)),r,g,b,(int)(alpha*(1-r0)*(1-r0)));
			vertex(out,pose,c.add(p01.scale(r1)),r,g,b,(int)(alpha*(1-r1)*(1-r1)));
			vertex(out,pose,c.add(p00.scale(r1)),r,g,b,(int)(alpha*(1-r1)*(1-r1)));
		}
	}

	/**
	 * Twenty latitude bands by forty longitude steps give 800 quads of one flat colour.
	 */
	private static void sphere(VertexConsumer out, PoseStack.Pose pose, Vec3 c, double r, int red, int gg, int b, int a) {
		int lat = 20, lon = 40;
		for (int i = 0; i < lat; i++) for (int j = 0; j < lon; j++) {
			double t0 = -Math.PI / 2 + i * Math.PI / lat, t1 = t0 + Math.PI / lat;
			double p0 = j * TAU / lon, p1 = p0 + TAU / lon;
			vertex(out,pose,c.add(Math.cos(t0)*Math.cos(p0)*r,Math.sin(t0)*r,Math.cos(t0)*Math.sin(p0)*r),red,gg,b,a);
			vertex(out,pose,c.add(Math.cos(t1)*Math.cos(p0)*r,Math.sin(t1)*r,Math.cos(t1)*Math.sin(p0)*r),red,gg,b,a);
			vertex(out,pose,c.add(Math.cos(t1)*Math.cos(p1)*r,Math.sin(t1)*r,Math.cos(t1)*Math.sin(p1)*r),red,gg,b,a);
			vertex(out,pose,c.add(Math.cos(t0)*Math.cos(p1)*r,Math.sin(t0)*r,Math.cos(t0)*Math.sin(p1)*r),red,gg,b,a);
		}
	}

	/**
	 * Six quads form an open hexagonal prism from a to b.
	 */
	private static void tube(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, double radius, int red, int gg, int blue, int alpha) {
		Vec3 axis = b.subtract(a).normalize();
		Vec3 right = axis.cross(new Vec3(0, 1, 0));
		// When the segment is vertical the cross product vanishes, so the x axis stands in.
		if (right.lengthSqr() < 0.001) right = new Vec3(1, 0, 0);
		right = right.normalize();
		Vec3 up = axis.cross(right).normalize();
		int n = 6;
		for (int i = 0; i < n; i++) {
			double x = i * TAU / n, y = (i + 1) * TAU / n;
			Vec3 o0 = right.scale(Math.cos(x) * radius).add(up.scale(Math.sin(x) * radius));
			Vec3 o1 = right.scale(Math.cos(y) * radius).add(up.scale(Math.sin(y) * radius));
			vertex(out,pose,a.add(o0),red,gg,blue,alpha); vertex(out,pose,b.add(o0),red,gg,blue,alpha);
			vertex(out,pose,b.add(o1),red,gg,blue,alpha); vertex(out,pose,a.add(o1),red,gg,blue,alpha);
		}
	}

	/**
	 * Only alpha is clamped to 0..255; callers keep colour channels in range.
	 */
	private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 p, int r, int g, int b, int a) {
		out.addVertex(pose, (float)p.x, (float)p.y, (float)p.z).setColor(r, g, b, Math.max(0, Math.min(255, a)));
	}
}
