/*
 * Finds a horizontal wall face beside a player and turns movement input into a velocity that
 * slides along that face. findWall casts one short ray per horizontal direction from the player's
 * mid-height. It returns the hit whose face matches the requested side, or else the nearest hit.
 * wallMotion takes such a hit and builds the per-tick motion from it.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowdark;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ShadowDarkMovement {
    private ShadowDarkMovement(){}

    public static BlockHitResult findWall(Player player,int preferredSide){
        // Rays start at half the bounding-box height, but never lower than 0.08 above the feet.
        Vec3 center=player.position().add(0,Math.max(0.08,player.getBbHeight()*0.5),0);
        BlockHitResult best=null;
        double bestDistance=Double.POSITIVE_INFINITY;
        for(Direction direction:Direction.Plane.HORIZONTAL){
            // Each ray reaches half the body width plus 0.24, so a width of 0.6 gives a ray 0.54
            // blocks long.
            Vec3 end=center.add(direction.getStepX()*(player.getBbWidth()/2.0F+0.24),0,
                    direction.getStepZ()*(player.getBbWidth()/2.0F+0.24));
            BlockHitResult hit=player.level().clip(new ClipContext(center,end,
                    ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,player));
            // Misses and floor or ceiling faces are skipped, so the result is null when no ray
            // hits a wall.
            if(hit.getType()!=HitResult.Type.BLOCK||hit.getDirection().getAxis().isVertical()){
                continue;
            }
            // preferredSide is compared with the face's 3D data value, and a match returns at
            // once; a negative value never matches, so the nearest hit wins.
            if(hit.getDirection().get3DDataValue()==preferredSide){
                return hit;
            }
            double distance=hit.getLocation().distanceToSqr(center);
            if(distance<bestDistance){
                bestDistance=distance;
                best=hit;
            }
        }
        return best;
    }

    public static Vec3 wallMotion(BlockHitResult hit,float forward,float left){
        Direction side=hit.getDirection();
        Vec3 normal=new Vec3(side.getStepX(),0,side.getStepZ());
        // along is the outward normal turned 90 degrees in the horizontal plane; left input moves
        // along the wall and forward input moves straight up.
        Vec3 along=new Vec3(-normal.z,0,normal.x);
        Vec3 desired=along.scale(left).add(0,forward,0);
        if(desired.lengthSqr()>1){
            desired=desired.normalize();
        }
        // The input vector is capped at length 1 and scaled to 0.18, and a 0.035 push into the
        // wall is added. For example, normal (1,0,0) with forward=1 and left=1 gives (0,1,1),
        // which normalizes to about (0,0.707,0.707); that scales to about (0,0.127,0.127) and ends
        // as about (-0.035,0.127,0.127).
        return desired.scale(0.18).add(normal.scale(-0.035));
    }
}
