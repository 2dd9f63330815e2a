/*
 * Draws a decoy by dressing a client-side player entity (Body) as the owner and passing it to the
 * normal player renderer. Each decoy gets one Body, built lazily from the synced appearance tag
 * and held in a WeakHashMap keyed by the decoy. Every frame the decoy's equipment, position, swing
 * state and look angles are copied onto the Body. A captured decoy aims live at its owner's target
 * with partial-tick precision, while a domain copy uses the stored yaw, a walk animation stepped
 * by domainWalk, and fades through MidnightTelePlayerFade at domainAlpha.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightinvible;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.midnight.midnighttele.MidnightTelePlayerFade;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class MidnightDecoyRenderer extends EntityRenderer<MidnightDecoyEntity> {
    /**
     * Both hands plus the four armour slots, the same set the entity fills.
     */
    private static final EquipmentSlot[] SLOTS = { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
    /**
     * Weak keys let an entry be released once its decoy is no longer referenced elsewhere.
     */
    private final Map<MidnightDecoyEntity, Body> bodies = new WeakHashMap<>();

    public MidnightDecoyRenderer(EntityRendererProvider.Context context) { super(context); shadowRadius = .5f; }

    private Body body(MidnightDecoyEntity decoy) {
        return bodies.computeIfAbsent(decoy, d -> {
            // The profile uses the decoy's UUID, while the owner's UUID is kept separately for
            // skin lookups. An empty DecoyName falls back to "MidnightDecoy". The appearance is
            // read only when the Body is first created.
            Body body = new Body((ClientLevel) d.level(), new GameProfile(d.getUUID(), d.appearance().getString("DecoyName").isEmpty() ? "MidnightDecoy" : d.appearance().getString("DecoyName")), d.ownerId());
            body.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).deserializeNBT(body.registryAccess(), d.appearance());
            body.setMainArm(d.appearance().getBoolean("DecoyLeftHand") ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
            return body;
        });
    }

    @Override public void render(MidnightDecoyEntity decoy, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        Body body = body(decoy);
        for (EquipmentSlot slot : SLOTS) body.setItemSlot(slot, decoy.getItemBySlot(slot));
        body.setPos(decoy.position());
        // The old positions are set equal to the current one so interpolation never draws the body
        // sliding in from an earlier spot.
        body.xo = body.getX(); body.yo = body.getY(); body.zo = body.getZ();
        body.xOld = body.getX(); body.yOld = body.getY(); body.zOld = body.getZ();
        // Only a captured decoy whose owner is loaded in this client level tracks aim live;
        // otherwise owner and aim stay null.
        Player owner = decoy.domainVisual || decoy.ownerId() == null ? null : decoy.level().getPlayerByUUID(decoy.ownerId());
        Vec3 aim = owner == null ? null : MidnightDecoyAim.target(owner, partial).subtract(decoy.lookOrigin());
        // A domain copy uses its stored yaw. With no aim, or a degenerate one, the yaw is
        // interpolated from the last tick, so partial 0.5 between yRotO 80 and lookYaw 100 gives
        // 90. Otherwise it is computed from the aim vector.
        float lookYaw = decoy.domainVisual ? decoy.lookYaw() : aim == null || aim.lengthSqr() < 1.0E-8 ? Mth.rotLerp(partial, decoy.yRotO, decoy.lookYaw()) : MidnightDecoyAim.yaw(aim);
        // Pitch has no domain branch; a domain copy has a null aim, so it takes the interpolated
        // path.
        float lookPitch = aim == null || aim.lengthSqr() < 1.0E-8 ? Mth.lerp(partial, decoy.xRotO, decoy.lookPitch()) : MidnightDecoyAim.pitch(aim);
        // Current and previous rotations are set to the same value so the player renderer's own
        // interpolation reproduces exactly these angles.
        body.setYRot(lookYaw); body.yRotO = lookYaw; body.yHeadRotO = lookYaw; body.yHeadRot = lookYaw; body.yBodyRotO = lookYaw; body.yBodyRot = lookYaw;
        body.setXRot(lookPitch); body.xRotO = lookPitch;
        body.tickCount = decoy.tickCount;
        body.attackAnim = decoy.attackAnim; body.oAttackAnim = decoy.oAttackAnim; body.swinging = decoy.swinging; body.swingingArm = decoy.swingingArm;
        body.setOnGround(true); body.setPose(Pose.STANDING);
        // The walk animation steps once per whole-tick change. For example, domainWalk 12.3 and
        // then 12.9 both give 12 and step only once, while 13.0 steps again.
        if (decoy.domainVisual) { int tick = (int) decoy.domainWalk; if (body.lastWalkTick != tick) { body.walkAnimation.update(.22f, 1); body.lastWalkTick = tick; } body.tickCount = tick; }
        EntityRenderer<? super Body> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(body);
        // A domain copy at alpha .005 or below is skipped entirely; above that it is drawn through
        // wrapped buffers at that opacity, and other decoys draw at full opacity.
        if (decoy.domainVisual) if (decoy.domainAlpha <= .005f) return; else MidnightTelePlayerFade.withOpacity(body, decoy.domainAlpha, () -> renderer.render(body, lookYaw, partial, pose, MidnightTelePlayerFade.wrap(body, buffers), light));
        else renderer.render(body, lookYaw, partial, pose, buffers, light);
    }
    /**
     * Uses the body's skin so the texture matches what the player renderer draws.
     */
    @Override public ResourceLocation getTextureLocation(MidnightDecoyEntity decoy) { return body(decoy).getSkin().texture(); }

    private static final class Body extends RemotePlayer {
        private int lastWalkTick = -1; private final UUID owner;
        Body(ClientLevel level, GameProfile profile, UUID owner) { super(level, profile); this.owner = owner; }
        @Override public boolean isLocalPlayer() { return true; }
        /**
         * Takes the owner's skin from the connection's player info when it is available; otherwise
         * uses the default skin for the owner's UUID, or for the body's own UUID if there is no
         * owner.
         */
        @Override public PlayerSkin getSkin() { ClientPacketListener connection = Minecraft.getInstance().getConnection(); PlayerInfo info = connection == null || owner == null ? null : connection.getPlayerInfo(owner); return info == null ? DefaultPlayerSkin.get(owner == null ? getUUID() : owner) : info.getSkin(); }
    }
}
