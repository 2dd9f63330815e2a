/*
 * Keeps the client's record of which entities are enlarged and draws them larger. Packets with
 * action 1 add an entry and packets with action 0 remove it. Each entry's age rises by one per
 * client tick. The render handlers use that age to scale the player model from 1 to 10 over 10
 * ticks, then draw a purple, translucent, oversized copy of the model that grows faster and fades
 * out by tick 18. While the local player is enlarged, use and attack clicks are swallowed, and
 * each attack click sends a packet with action 2 to the server.
 */
package net.mcreator.kamenriderzzz.skills.wonder.wonderbig;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class WonderBigClient {
private static final ResourceLocation WHITE_TEXTURE = ResourceLocation.withDefaultNamespace("textures/misc/white.png");
private static final int GHOST_LIFETIME_TICKS = 18;
private static final float GHOST_MAX_SCALE = 13.0F;
private static final float GHOST_MIN_BODY_RATIO = 1.25F;
private static final float GHOST_GROW_TICKS = 7.0F;
/**
 * Only the RGB bytes are set; the ghost alpha is shifted into the top byte when rendering.
 */
private static final int PURPLE = 0x00B020F0;
/**
 * Keyed by the entity's network id; an entry being present is what marks an entity as enlarged on
 * this client.
 */
private static final Map<Integer, Visual> ACTIVE = new HashMap<>();

private WonderBigClient() {
}

public static boolean isLocalPlayerBig() {
Minecraft minecraft = Minecraft.getInstance();
return minecraft.player != null && ACTIVE.containsKey(minecraft.player.getId());
}

/**
 * A repeated action 1 replaces the entry with a fresh Visual, which restarts the growth animation
 * at age 0. Any other action leaves the map alone but still refreshes the entity's size.
 */
static void receive(WonderBigPacket packet) {
Minecraft mc = Minecraft.getInstance();
if (packet.action() == 0)
ACTIVE.remove(packet.entityId());
else if (packet.action() == 1)
ACTIVE.put(packet.entityId(), new Visual());
if (mc.level != null && mc.level.getEntity(packet.entityId()) != null)
mc.level.getEntity(packet.entityId()).refreshDimensions();
}

// 残影不是真实实体，由客户端自己推进其生命周期。
@SubscribeEvent
public static void onTick(ClientTickEvent.Post event) {
// Ages are never capped, so a long-lived entry keeps counting until it is removed.
ACTIVE.values().forEach(v -> v.age++);
Minecraft mc = Minecraft.getInstance();
// While growing, the local hitbox must follow the visual size; refreshing every second tick keeps
// it close without recomputing each tick.
if (mc.player != null && ACTIVE.containsKey(mc.player.getId()) && mc.player.tickCount % 2 == 0)
mc.player.refreshDimensions();
}

@SubscribeEvent
public static void onInput(InputEvent.InteractionKeyMappingTriggered event) {
Minecraft mc = Minecraft.getInstance();
if (mc.player == null || !ACTIVE.containsKey(mc.player.getId()))
return;
if (event.isUseItem()) {
event.setCanceled(true);
event.setSwingHand(false);
} else if (event.isAttack()) {
event.setCanceled(true);
event.setSwingHand(false);
// The use click is only swallowed, while the attack click is also forwarded to the server as
// action 2.
PacketDistributor.sendToServer(new WonderBigPacket(mc.player.getId(), 2));
}
}

@SubscribeEvent
public static void onRenderPre(RenderPlayerEvent.Pre event) {
Visual visual = ACTIVE.get(event.getEntity().getId());
if (visual == null)
return;
float scale = bodyScale(visual, event.getPartialTick());
// The push here is popped in onRenderPost, so both handlers must keep the same map lookup to keep
// the pose stack balanced.
event.getPoseStack().pushPose();
event.getPoseStack().scale(scale, scale, scale);
}

@SubscribeEvent
public static void onRenderPost(RenderPlayerEvent.Post event) {
Visual visual = ACTIVE.get(event.getEntity().getId());
if (visual == null)
return;
// Popping before the ghost is drawn means the ghost scale is absolute rather than multiplied by
// the body scale.
event.getPoseStack().popPose();
if (!(event.getEntity() instanceof AbstractClientPlayer))
return;
GhostRenderState ghost = ghostRenderState(event.getEntity().getId(), event.getPartialTick());
if (ghost == null)
return;
// 残影用玩家模型配白色贴图渲染，统一染成半透明紫色。
PoseStack pose = event.getPoseStack();
@SuppressWarnings("unchecked") var model = (PlayerModel<AbstractClientPlayer>) (Object) event
.getRenderer().getModel();
// A white texture leaves the vertex colour alone to decide the tint.
VertexConsumer consumer = event.getMultiBufferSource().getBuffer(RenderType.entityTranslucentEmissive(WHITE_TEXTURE));
pose.pushPose();
// The living renderer has already popped its transforms, so body yaw, model flip and feet offset
// are applied again here.
float bodyYaw = Mth.rotLerp(event.getPartialTick(), event.getEntity().yBodyRotO, event.getEntity().yBodyRot);
pose.mulPose(Axis.YP.rotationDegrees(180.0F - bodyYaw));
pose.scale(-ghost.scale(), -ghost.scale(), ghost.scale());
pose.translate(0.0F, -1.501F, 0.0F);
// The packed ARGB colour is alpha in the top byte with purple below it, so at full fade-in this is
// 205 << 24 | 0xB020F0.
model.renderToBuffer(pose, consumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, ghost.alpha() << 24 | PURPLE);
pose.popPose();
}

@SubscribeEvent
public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
// Entity ids are only meaningful within one connection, so every entry is dropped on logout.
ACTIVE.clear();
}

/**
 * Smoothstep over 10 ticks, using partial ticks for smooth frames; for example, age 5 gives p =
 * 0.5, which stays 0.5 after easing, so the scale is 5.5.
 */
private static float bodyScale(Visual visual, float partial) {
float p = Mth.clamp((visual.age + partial) / 10.0F, 0.0F, 1.0F);
p = p * p * (3 - 2 * p);
return 1.0F + 9.0F * p;
}

/**
 * Returns null when the entity is not enlarged, is older than 18 ticks, or has faded to alpha 0.
 * The armour layer uses the same state so armour and body ghosts match.
 */
public static GhostRenderState ghostRenderState(int entityId, float partial) {
Visual visual = ACTIVE.get(entityId);
if (visual == null || visual.age > GHOST_LIFETIME_TICKS)
return null;
float age = visual.age + partial;
float body = bodyScale(visual, partial);
float lead = Mth.clamp(age / GHOST_GROW_TICKS, 0.0F, 1.0F);
lead = lead * lead * (3 - 2 * lead);
float leadingScale = 1.0F + (GHOST_MAX_SCALE - 1.0F) * lead;
// 残影始终至少比本体大 GHOST_MIN_BODY_RATIO 倍。
float scale = Math.max(leadingScale, body * GHOST_MIN_BODY_RATIO);
// Fading starts at age 8 and reaches zero at age 18. At age 13, fade is 0.5, so alpha is 102.
float fade = 1.0F - Mth.clamp((age - 10.0F + 2.0F) / 10.0F, 0.0F, 1.0F);
int alpha = Mth.clamp((int) (205.0F * fade), 0, 205);
return alpha <= 0 ? null : new GhostRenderState(scale, body, alpha);
}

public record GhostRenderState(float scale, float bodyScale, int alpha) {
}

private static final class Visual {
private int age;
}
}
