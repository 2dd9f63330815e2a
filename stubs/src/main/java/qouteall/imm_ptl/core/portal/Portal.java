// Stand-in for Immersive Portals' Portal: not its code. A flat rectangle that sends what crosses it to its
// destination, unrotated; it keeps the frame and target the mod sets and reads.
package qouteall.imm_ptl.core.portal;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import qouteall.imm_ptl.core.portal.shape.SpecialFlatPortalShape;

public class Portal extends Entity {
	public static final EntityType<Portal> ENTITY_TYPE = new EntityType<>(Portal::new, MobCategory.MISC, EntityDimensions.scalable(0F, 0F));
	public String portalTag;
	public Vec3 axisW = new Vec3(1, 0, 0);
	public Vec3 axisH = new Vec3(0, 1, 0);
	public double width;
	public double height;
	public ResourceKey<Level> dimensionTo;
	public Vec3 destination = Vec3.ZERO;
	public SpecialFlatPortalShape shape;

	public Portal(EntityType<?> type, Level level) {
		super(type, level);
	}

	public void setOriginPos(Vec3 origin) {
		setPos(origin);
	}

	public void setOrientationAndSize(Vec3 axisW, Vec3 axisH, double width, double height) {
		this.axisW = axisW.normalize();
		this.axisH = axisH.normalize();
		this.width = width;
		this.height = height;
	}

	public void setPortalShape(SpecialFlatPortalShape shape) {
		this.shape = shape;
	}

	public void setDestinationDimension(ResourceKey<Level> dimension) {
		this.dimensionTo = dimension;
	}

	public qouteall.q_misc_util.my_util.DQuaternion otherSideOrientation;

	public void setOtherSideOrientation(qouteall.q_misc_util.my_util.DQuaternion orientation) {
		this.otherSideOrientation = orientation;
	}

	public void setDestination(Vec3 destination) {
		this.destination = destination;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public Vec3 getNormal() {
		return axisW.cross(axisH);
	}

	/** Signed distance from the plane, positive on the side the normal points to. */
	public double getDistanceToPlane(Vec3 point) {
		return point.subtract(position()).dot(getNormal());
	}

	public Vec3 getPointProjectedToPlane(Vec3 point) {
		return point.subtract(getNormal().scale(getDistanceToPlane(point)));
	}

	public Vec3 transformFromWorldToPortalLocal(Vec3 point) {
		Vec3 v = point.subtract(position());
		return new Vec3(v.dot(axisW), v.dot(axisH), v.dot(getNormal()));
	}

	/**
	 * Only translates by origin and destination, with no rotation or scale, unlike Immersive
	 * Portals, which applies the portal's full transform.
	 */
	public Vec3 transformPoint(Vec3 point) {
		return point.subtract(position()).add(destination);
	}

	/**
	 * Vectors pass through unchanged; neither otherSideOrientation nor scale is applied here.
	 */
	public Vec3 transformLocalVec(Vec3 v) {
		return v;
	}

	public Vec3 transformLocalVecNonScale(Vec3 v) {
		return v;
	}

	/**
	 * Always true in this stub, whatever the entity.
	 */
	public boolean canTeleportEntity(Entity entity) {
		return true;
	}

	public void onEntityTeleportedOnServer(Entity entity) {
	}
}
