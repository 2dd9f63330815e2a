/*
 * Draws a skill bar HUD at a fixed offset left of and below the screen centre before the game GUI
 * renders each frame. The bar shows the local player's suit skill icons, a highlight on the
 * selected skill, per-slot cooldown numbers, a three-star counter, a final-skill slot and optional
 * energy bars. The handler first decides which full armor set is worn, with helmet, chestplate and
 * boots all matching. When ExdreamOthersManager reports the Exdream helmet, the wheel selection
 * decides instead. It then picks the bar texture and layers icons over it, reading values from the
 * player's attached PlayerVariables. Blended, depth-free render state is set at the start and
 * restored at the end, so every draw in between shares it.
 */
package net.mcreator.kamenriderzzz.client.screens;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.mcreator.kamenriderzzz.gui.lunpan.MidnightShadowWheel;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.barrier.barriersheld.BarrierShieldClientEvents;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Subscribed for the client distribution only, so the static handler below is registered only on
 * the client.
 */
@EventBusSubscriber(Dist.CLIENT)
public class SkillbarOverlay {
	/**
	 * Star textures used by drawStars: the filled image for earned stars and the empty image for
	 * the rest of the three positions.
	 */
	private static final ResourceLocation EMPTY_STAR_TEXTURE = ResourceLocation.parse("kamen_rider_zzz:textures/screens/emptystar.png");
	private static final ResourceLocation FILLED_STAR_TEXTURE = ResourceLocation.parse("kamen_rider_zzz:textures/screens/star.png");
	/**
	 * Full source size in pixels, passed as region and texture size so the whole 21×21 image is
	 * scaled down to STAR_RENDER_SIZE, 10×10 on screen.
	 */
	private static final int STAR_TEXTURE_SIZE = 21;
	private static final int STAR_RENDER_SIZE = 10;

	/**
	 * Runs on the Pre phase, so this overlay is drawn before the vanilla GUI layers of the same
	 * frame.
	 */
	@SubscribeEvent(priority = EventPriority.NORMAL)
	public static void eventHandler(RenderGuiEvent.Pre event) {
		// Scaled GUI dimensions; every position below is an offset from the centre point (w / 2, h
		// / 2).
		int w = event.getGuiGraphics().guiWidth();
		int h = event.getGuiGraphics().guiHeight();
		Level world = null;
		double x = 0;
		double y = 0;
		double z = 0;
		// With no player, all flags stay false and texture and variables stay null, so only the
		// barrier energy bar can still be drawn.
		Player entity = Minecraft.getInstance().player;
		KamenRiderZzzModVariables.PlayerVariables playerVariables = null;
		ResourceLocation skillbarTexture = null;
		boolean wearingImpactArmor = false;
		boolean wearingPlasmaArmor = false;
		boolean wearingCataArmor = false;
		boolean wearingOrdermArmor = false;
		boolean wearingExdreamArmor = false;
		boolean wearingTransformArmor = false;
		boolean wearingWingArmor = false;
		boolean wearingStreamArmor = false;
		boolean wearingMachineryArmor = false;
		boolean wearingProjectionArmor = false;
		boolean wearingRecoveryArmor = false;
		boolean wearingBarrierArmor = false;
		boolean wearingWonderArmor = false;
		boolean wearingGravityArmor = false;
		boolean wearingRealizeArmor = false;
		// Stays null unless the Exdream helmet is detected; later comparisons against WING and
		// BARRIER rely on this to pick the single-icon layouts.
		ExdreamOthersManager.Armor exdreamArmorWheel = null;
		if (entity != null) {
			world = entity.level();
			x = entity.getX();
			y = entity.getY();
			z = entity.getZ();
			playerVariables = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			// Each flag needs the exact helmet, chestplate and boots of one set; the legs slot is
			// never checked.
			wearingImpactArmor = isWearingArmor(entity, KamenRiderZzzModItems.IMPACTARMOR_HELMET.get(), KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.IMPACTARMOR_BOOTS.get());
			wearingPlasmaArmor = isWearingArmor(entity, KamenRiderZzzModItems.PLASMAARMOR_HELMET.get(), KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get());
			wearingCataArmor = isWearingArmor(entity, KamenRiderZzzModItems.CATAARMOR_HELMET.get(), KamenRiderZzzModItems.CATAARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.CATAARMOR_BOOTS.get());
			wearingOrdermArmor = isWearingArmor(entity, KamenRiderZzzModItems.ORDERMARMOR_HELMET.get(), KamenRiderZzzModItems.ORDERMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.ORDERMARMOR_BOOTS.get());
			wearingExdreamArmor = isWearingArmor(entity, KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get(), KamenRiderZzzModItems.EXDREAMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get());
			wearingTransformArmor = isWearingArmor(entity, KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get(), KamenRiderZzzModItems.TRANSFORMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.TRANSFORMARMOR_BOOTS.get());
			wearingWingArmor = isWearingArmor(entity, KamenRiderZzzModItems.WINGARMOR_HELMET.get(), KamenRiderZzzModItems.WINGARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.WINGARMOR_BOOTS.get());
			wearingStreamArmor = isWearingArmor(entity, KamenRiderZzzModItems.STREAMARMOR_HELMET.get(), KamenRiderZzzModItems.STREAMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.STREAMARMOR_BOOTS.get());
			wearingMachineryArmor = isWearingArmor(entity, KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get(), KamenRiderZzzModItems.MACHINERYARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.MACHINERYARMOR_BOOTS.get());
			wearingProjectionArmor = isWearingArmor(entity, KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get(), KamenRiderZzzModItems.PROJECTIONARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.PROJECTIONARMOR_BOOTS.get());
			wearingRecoveryArmor = isWearingArmor(entity, KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get(), KamenRiderZzzModItems.RECOVERYARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.RECOVERYARMOR_BOOTS.get());
			wearingBarrierArmor = isWearingArmor(entity, KamenRiderZzzModItems.BARRIERARMOR_HELMET.get(), KamenRiderZzzModItems.BARRIERARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.BARRIERARMOR_BOOTS.get());
			wearingWonderArmor = isWearingArmor(entity, KamenRiderZzzModItems.WONDERARMOR_HELMET.get(), KamenRiderZzzModItems.WONDERARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.WONDERARMOR_BOOTS.get());
			wearingGravityArmor = isWearingArmor(entity, KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get(), KamenRiderZzzModItems.GRAVITYARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.GRAVITYARMOR_BOOTS.get());
			wearingRealizeArmor = isWearingArmor(entity, KamenRiderZzzModItems.REALIZEARMOR_HELMET.get(), KamenRiderZzzModItems.REALIZEARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.REALIZEARMOR_BOOTS.get());
			// First match in getSkillbarTexture's fixed order wins; null when no listed set is
			// worn, which hides the bar and its icons.
			skillbarTexture = getSkillbarTexture(entity);
			// With the Exdream helmet on, the wheel selection overrides the worn armor. Every flag
			// is cleared and only the one matching the selection is set again. The switch has no
			// case for Transform, Cata or Realize, so any selection without a case leaves all
			// flags false.
			if (ExdreamOthersManager.isWearingExdreamHelmet(entity)) {
				exdreamArmorWheel = ExdreamOthersManager.getSelection(entity);
				wearingImpactArmor = false;
				wearingPlasmaArmor = false;
				wearingCataArmor = false;
				wearingOrdermArmor = false;
				wearingExdreamArmor = false;
				wearingTransformArmor = false;
				wearingWingArmor = false;
				wearingStreamArmor = false;
				wearingMachineryArmor = false;
				wearingProjectionArmor = false;
				wearingRecoveryArmor = false;
				wearingBarrierArmor = false;
				wearingWonderArmor = false;
				wearingGravityArmor = false;
				wearingRealizeArmor = false;
				switch (exdreamArmorWheel) {
					case EXDREAM -> wearingExdreamArmor = true;
					case IMPACT -> wearingImpactArmor = true;
					case WING -> wearingWingArmor = true;
					case STREAM -> wearingStreamArmor = true;
					case MACHINERY -> wearingMachineryArmor = true;
					case PROJECTION -> wearingProjectionArmor = true;
					case RECOVERY -> wearingRecoveryArmor = true;
					case BARRIER -> wearingBarrierArmor = true;
					case WONDER -> wearingWonderArmor = true;
					case GRAVITY -> wearingGravityArmor = true;
					case PLASMA -> wearingPlasmaArmor = true;
					case ORDERM -> wearingOrdermArmor = true;
				}
				// Replaces the worn-armor texture; only EXDREAM, PLASMA and ORDERM get their own
				// bar, every other selection gets the impact bar.
				skillbarTexture = getExdreamWheelSkillbarTexture(exdreamArmorWheel);
			}
		}
		// Depth test and depth writes are off so the overlay draws on top regardless of depth.
		// Colour uses standard alpha blending while alpha is written as the source alpha (ONE,
		// ZERO). Shader colour is reset to opaque white so textures are not tinted. All of this is
		// undone at the end of the handler.
		RenderSystem.disableDepthTest();
		RenderSystem.depthMask(false);
		RenderSystem.enableBlend();
		RenderSystem.setShader(GameRenderer::getPositionTexShader);
		RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
		RenderSystem.setShaderColor(1, 1, 1, 1);
		// Realize armor swaps the whole skill bar for the energy bar. getSkillbarTexture has no
		// Realize case, so this branch is what shows anything for that set.
		if (wearingRealizeArmor && playerVariables != null) {
			drawRealizeEnergyBar(event.getGuiGraphics(), w, h, playerVariables.agentdream);
		} else if (skillbarTexture != null) {
			// Shadow and midnight bars get a solid dark rectangle behind the icon area first. It
			// spans 9 to 52 px right of the bar's left edge and 4 to 15 px below its top. flush()
			// pushes that fill out before the bar texture is blitted over it.
			if (skillbarTexture.getPath().equals("textures/screens/shadowskillbar.png") || skillbarTexture.getPath().equals("textures/screens/midnightskillbar.png")) {
				event.getGuiGraphics().fill(w / 2 - (212 - 9), h / 2 + 104 + 3, w / 2 - (212 - 52), h / 2 + 104 + 14, -16250094);
				event.getGuiGraphics().flush();
			}
			// The 60×17 bar image is drawn 1:1 with its top-left at (w/2 - 212, h/2 + 103); every
			// icon, star and number position is measured from here.
			event.getGuiGraphics().blit(skillbarTexture, w / 2 - (212), h / 2 + 103, 0, 0, 60, 17, 60, 17);
			// Impact icons sit 8, 18 and 30 px right of the bar's left edge. Only the third gets a
			// 0.25 px pose nudge, kept to that one blit by the push/pop pair.
			if (wearingImpactArmor) {
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/impactskill1.png"), w / 2 - (212 - 8), h / 2 + 108, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/impactskill2.png"), w / 2 - (212 - 18), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(0.25f, 0, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/impactskill3.png"), w / 2 - (212 - 30), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
			}
			// Each icon has its own push/pop so each sub-pixel nudge applies to one blit only:
			// slot 1 up 0.75 px, slot 2 right 1 px, slot 3 right 0.25 px. This is the same layout
			// drawArmorSkills produces.
			if (wearingPlasmaArmor) {
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(0, -0.75f, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/plasmaskill1.png"), w / 2 - (212 - 8), h / 2 + 108, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(1, 0, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/plasmaskill2.png"), w / 2 - (212 - 18), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(0.25f, 0, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/plasmaskill3.png"), w / 2 - (212 - 30), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
			}
			// Cata, like Orderm and Exdream below, has a fourth icon 40 px right of the bar's
			// edge, nudged 1.25 px. drawArmorSkills stops at three icons, so these four-icon sets
			// are written out inline.
			if (wearingCataArmor) {
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(0, -0.75f, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/cataskill1.png"), w / 2 - (212 - 8), h / 2 + 108, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(1, 0, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/cataskill2.png"), w / 2 - (212 - 18), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(0.25f, 0, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/cataskill3.png"), w / 2 - (212 - 30), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(1.25f, 0, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/cataskill4.png"), w / 2 - (212 - 40), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
			}
			if (wearingOrdermArmor) {
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(0, -0.75f, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/ordermskill1.png"), w / 2 - (212 - 8), h / 2 + 108, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(1, 0, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/ordermskill2.png"), w / 2 - (212 - 18), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(0.25f, 0, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/ordermskill3.png"), w / 2 - (212 - 30), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(1.25f, 0, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/ordermskill4.png"), w / 2 - (212 - 40), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
			}
			if (wearingExdreamArmor) {
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(0, -0.75f, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/exdreamskill1.png"), w / 2 - (212 - 8), h / 2 + 108, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(1, 0, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/exdreamskill2.png"), w / 2 - (212 - 18), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(0.25f, 0, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/exdreamskill3.png"), w / 2 - (212 - 30), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
				event.getGuiGraphics().pose().pushPose();
				event.getGuiGraphics().pose().translate(1.25f, 0, 0);
				event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/exdreamskill4.png"), w / 2 - (212 - 40), h / 2 + 107, 0, 0, 10, 10, 10, 10);
				event.getGuiGraphics().pose().popPose();
			}
			// Sets with two or three skills go through drawArmorSkills, which builds each texture
			// path from the name and the slot number.
			if (wearingTransformArmor) {
				drawArmorSkills(event.getGuiGraphics(), w, h, "transform", 3);
			}
			if (wearingWingArmor) {
				// When Wing comes from the Exdream wheel, only wingskill2 is drawn, into slot 2
				// and without a pose nudge. A full Wing set draws icons 1 and 2.
				if (exdreamArmorWheel == ExdreamOthersManager.Armor.WING) {
					drawArmorSkill(event.getGuiGraphics(), w, h, "wing", 2);
				} else {
					drawArmorSkills(event.getGuiGraphics(), w, h, "wing", 2);
				}
			}
			if (wearingStreamArmor) {
				drawArmorSkills(event.getGuiGraphics(), w, h, "stream", 3);
			}
			if (wearingMachineryArmor) {
				drawArmorSkills(event.getGuiGraphics(), w, h, "machinery", 2);
			}
			if (wearingProjectionArmor) {
				drawArmorSkills(event.getGuiGraphics(), w, h, "projection", 2);
			}
			if (wearingRecoveryArmor) {
				drawArmorSkills(event.getGuiGraphics(), w, h, "recovery", 2);
			}
			if (wearingBarrierArmor) {
				// Barrier chosen on the wheel shows cataskill3 in slot 1 and barrierskill2 in slot
				// 2; a full Barrier set draws barrier icons 1 and 2.
				if (exdreamArmorWheel == ExdreamOthersManager.Armor.BARRIER) {
					drawArmorSkill(event.getGuiGraphics(), w, h, "cata", 3, 1);
					drawArmorSkill(event.getGuiGraphics(), w, h, "barrier", 2);
				} else {
					drawArmorSkills(event.getGuiGraphics(), w, h, "barrier", 2);
				}
			}
			if (wearingWonderArmor) {
				drawArmorSkills(event.getGuiGraphics(), w, h, "wonder", 2);
			}
			if (wearingGravityArmor) {
				drawArmorSkills(event.getGuiGraphics(), w, h, "gravity", 3);
			}
			// Checked separately from the flags above, so these icons draw over whatever bar is
			// present. Shadow, whether borrowed via MidnightShadowWheel or worn, takes precedence
			// over Midnight, in the same order as getSkillbarTexture.
			if (entity != null) {
				if (MidnightShadowWheel.borrowingShadow(entity) || isWearingArmor(entity, KamenRiderZzzModItems.SHADOWARMOR_HELMET.get(), KamenRiderZzzModItems.SHADOWARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.SHADOWARMOR_BOOTS.get())) {
					drawNoxSkills(event.getGuiGraphics(), w, h, "shadow", 4);
				} else if (isWearingArmor(entity, KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get(), KamenRiderZzzModItems.MIDNIGHTARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.MIDNIGHTARMOR_BOOTS.get())) {
					drawNoxSkills(event.getGuiGraphics(), w, h, "midnight", 3);
				}
			}
			// The selection highlight matches the bar's size and position and is drawn after the
			// icons so it sits on top. Only skills values 1 to 4 draw one; any other value draws
			// no highlight.
			if (playerVariables != null) {
				if (playerVariables.skills == 1) {
					event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/zzzskill1choose.png"), w / 2 - (212), h / 2 + 103, 0, 0, 60, 17, 60, 17);
				}
			}
			if (playerVariables != null) {
				if (playerVariables.skills == 2) {
					event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/zzzskill2choose.png"), w / 2 - (212), h / 2 + 103, 0, 0, 60, 17, 60, 17);
				}
			}
			if (playerVariables != null) {
				if (playerVariables.skills == 3) {
					event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/zzzskill3choose.png"), w / 2 - (212), h / 2 + 103, 0, 0, 60, 17, 60, 17);
				}
			}
			if (playerVariables != null) {
				if (playerVariables.skills == 4) {
					event.getGuiGraphics().blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/zzzskill4choose.png"), w / 2 - (212), h / 2 + 103, 0, 0, 60, 17, 60, 17);
				}
			}
			if (playerVariables != null) {
				// Base positions line up with the four icon slots (bar edge plus 8, 18, 28, 38
				// px). The last two arguments shift the text for one-digit and two-digit numbers
				// respectively.
				drawCooldown(event.getGuiGraphics(), playerVariables.cooling1, w / 2 - 204, h / 2 + 108, 2, 1, -0.5f, 0);
				drawCooldown(event.getGuiGraphics(), playerVariables.cooling2, w / 2 - 194, h / 2 + 107, 2, 2, 0.75f, 0);
				drawCooldown(event.getGuiGraphics(), playerVariables.cooling3, w / 2 - 184, h / 2 + 107, 3, 2, 0.5f, 0.25f);
				drawCooldown(event.getGuiGraphics(), playerVariables.cooling4, w / 2 - 174, h / 2 + 107, 4, 2, 0.5f, 0.25f);
				drawStars(event.getGuiGraphics(), w, h, playerVariables.stars);
			}
		}
		// Independent of the if/else above, so the final slot shows beside either the skill bar or
		// the Realize bar, but only when player variables exist.
		if (playerVariables != null && (skillbarTexture != null || wearingRealizeArmor)) {
			drawFinalSlot(event.getGuiGraphics(), w, h, playerVariables.finalcooling);
		}
		// The barrier energy bar does not depend on armor or player; it sits 20 px above the skill
		// bar's top edge.
		if (BarrierShieldClientEvents.isActive()) {
			drawBarrierEnergyBar(event.getGuiGraphics(), w, h);
		}
		// Restores default depth and blend state; without this, the vanilla GUI drawn after the
		// Pre event would inherit disabled depth testing and this blend setup.
		RenderSystem.depthMask(true);
		RenderSystem.defaultBlendFunc();
		RenderSystem.enableDepthTest();
		RenderSystem.disableBlend();
		RenderSystem.setShaderColor(1, 1, 1, 1);
	}

	/**
	 * Draws a 12×12 framed box 4 px right of the bar's right edge (w/2 - 152). It has 1 px top,
	 * bottom and side borders, the final-skill icon in the 10×10 interior, a dark overlay while
	 * cooling is positive, the cooldown number, and a half-scale shadowed "X" over the top-right
	 * corner.
	 */
	private static void drawFinalSlot(GuiGraphics graphics, int w, int h, double cooling) {
		int x = w / 2 - 148;
		int y = h / 2 + 106;
		graphics.fill(x, y, x + 12, y + 12, -15724005);
		graphics.fill(x, y, x + 12, y + 1, -1652875);
		graphics.fill(x, y + 11, x + 12, y + 12, -7770044);
		graphics.fill(x, y, x + 1, y + 12, -4941217);
		graphics.fill(x + 11, y, x + 12, y + 12, -4941217);
		// Draws the whole 21×21 source region scaled into the 10×10 interior inside the border.
		graphics.blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/finalskill.png"), x + 1, y + 1, 10, 10, 0, 0, 21, 21, 21, 21);
		if (cooling > 0) {
			graphics.fill(x + 1, y + 1, x + 11, y + 11, -2013265920);
		}
		// Offsets of 1 in each direction centre the number over the interior. drawCooldown returns
		// at once when cooling is zero or below, so a ready slot shows only the icon.
		drawCooldown(graphics, cooling, x + 1, y + 1, 1, 1, 0, 0);
		graphics.pose().pushPose();
		// The translate moves the origin to the label position before scaling, so the label lands
		// at (x+9, y-3) at half size instead of having its coordinates halved.
		graphics.pose().translate(x + 9, y - 3, 0);
		graphics.pose().scale(0.5f, 0.5f, 1);
		graphics.drawString(Minecraft.getInstance().font, "X", 0, 0, -1, true);
		graphics.pose().popPose();
	}

	/**
	 * Draws a 60×7 bar with two 1 px frame layers around a 56 px track (width - 4). The filled
	 * length is round(56 × energyRatio()), so a ratio of 0.5 fills 28 px. A result of 0 or less
	 * draws only the empty track; otherwise a lighter 1 px line runs along the top of the fill.
	 */
	private static void drawBarrierEnergyBar(GuiGraphics graphics, int w, int h) {
		int x = w / 2 - 212;
		int y = h / 2 + 83;
		int width = 60;
		int height = 7;
		int filled = (int) Math.round((width - 4) * BarrierShieldClientEvents.energyRatio());
		graphics.fill(x, y, x + width, y + height, -301587693);
		graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, -15249366);
		graphics.fill(x + 2, y + 2, x + width - 2, y + height - 2, -16047853);
		if (filled > 0) {
			graphics.fill(x + 2, y + 2, x + 2 + filled, y + height - 2, -14165673);
			graphics.fill(x + 2, y + 2, x + 2 + filled, y + 3, -6750291);
		}
	}

	/**
	 * The ratio is agentdream / 3600 clamped to [0, 1]: 1800 gives 0.5 and round(56 × 0.5) = 28
	 * filled columns, a negative value gives none, and anything from 3600 up fills all 56. Each
	 * column is a separate 1 px fill so the colour can follow realizeGradientColor. The top row of
	 * each column is brightened by 54, and a light 1 px tip one pixel taller than the track marks
	 * the last filled column.
	 */
	private static void drawRealizeEnergyBar(GuiGraphics guiGraphics, int w, int h, double agentdream) {
		final int barX = w / 2 - 212;
		final int barY = h / 2 + 107;
		final int barWidth = 60;
		final int barHeight = 9;
		final int innerX = barX + 2;
		final int innerY = barY + 2;
		final int innerWidth = barWidth - 4;
		final int innerHeight = barHeight - 4;
		double ratio = Math.max(0, Math.min(1, agentdream / 3600.0));
		int filledWidth = (int) Math.round(innerWidth * ratio);
		guiGraphics.fill(barX, barY, barX + barWidth, barY + barHeight, 0xDC050510);
		guiGraphics.fill(barX + 1, barY + 1, barX + barWidth - 1, barY + barHeight - 1, 0xFF11132A);
		guiGraphics.fill(innerX, innerY, innerX + innerWidth, innerY + innerHeight, 0xD9222038);
		for (int column = 0; column < filledWidth; column++) {
			// Dividing by innerWidth - 1 (55) makes the first column 0.0 and the 56th column
			// exactly 1.0, so a full bar reaches the gradient's end colour.
			float position = column / (float) (innerWidth - 1);
			int color = realizeGradientColor(position, 0xFF);
			guiGraphics.fill(innerX + column, innerY, innerX + column + 1, innerY + innerHeight, color);
			guiGraphics.fill(innerX + column, innerY, innerX + column + 1, innerY + 1, realizeGradientColor(position, 0xFF, 54));
		}
		if (filledWidth > 0) {
			int tipX = innerX + filledWidth - 1;
			guiGraphics.fill(tipX, innerY - 1, tipX + 1, innerY + innerHeight + 1, 0xD8E9FFFF);
		}
	}

	/**
	 * Opaque-or-given-alpha gradient colour with no brightening.
	 */
	private static int realizeGradientColor(float position, int alpha) {
		return realizeGradientColor(position, alpha, 0);
	}

	/**
	 * Two-segment linear gradient split at 0.5, with each half rescaled to 0..1. At position 0.25,
	 * amount is 0.5, so red = round(0x30 + (0xAE - 0x30) × 0.5) = 111, green = round(0x67 + (0x43
	 * - 0x67) × 0.5) = 85, and blue stays 255. brighten is added per channel and capped at 255.
	 * The result is packed as ARGB with alpha in the top byte; alpha 0xFF makes the int negative,
	 * which is the opaque form fill expects.
	 */
	private static int realizeGradientColor(float position, int alpha, int brighten) {
		int red;
		int green;
		int blue;
		if (position < 0.5f) {
			float amount = position * 2.0f;
			red = lerpColor(0x30, 0xAE, amount);
			green = lerpColor(0x67, 0x43, amount);
			blue = lerpColor(0xFF, 0xFF, amount);
		} else {
			float amount = (position - 0.5f) * 2.0f;
			red = lerpColor(0xAE, 0x26, amount);
			green = lerpColor(0x43, 0xE8, amount);
			blue = lerpColor(0xFF, 0xFF, amount);
		}
		red = Math.min(255, red + brighten);
		green = Math.min(255, green + brighten);
		blue = Math.min(255, blue + brighten);
		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}

	/**
	 * Linear interpolation rounded to the nearest int: amount 0 returns start, 1 returns end, 0.5
	 * of 48 to 174 returns 111.
	 */
	private static int lerpColor(int start, int end, float amount) {
		return Math.round(start + (end - start) * amount);
	}

	/**
	 * Floors and clamps to 0..3 filled stars: 2.7 gives two filled and one empty, and a negative
	 * value gives three empty. The stars are 11 px apart, starting 1 px right of the bar's left
	 * edge and 10 px above its top.
	 */
	private static void drawStars(GuiGraphics guiGraphics, int w, int h, double stars) {
		int filledStars = Math.max(0, Math.min(3, (int) Math.floor(stars)));
		int firstX = w / 2 - (212 - 1);
		int y = h / 2 + 93;
		for (int index = 0; index < 3; index++) {
			ResourceLocation texture = index < filledStars ? FILLED_STAR_TEXTURE : EMPTY_STAR_TEXTURE;
			guiGraphics.blit(texture, firstX + index * 11, y, STAR_RENDER_SIZE, STAR_RENDER_SIZE, 0, 0, STAR_TEXTURE_SIZE, STAR_TEXTURE_SIZE, STAR_TEXTURE_SIZE, STAR_TEXTURE_SIZE);
		}
	}

	/**
	 * Slot 1 is always drawn and slots 2 and 3 only when skillCount reaches 2 and 3, so counts
	 * above 3 draw nothing more. Texture paths are armorName + "skill" + slot number, and each
	 * icon keeps the same sub-pixel nudge as the inline blocks in the handler.
	 */
	private static void drawArmorSkills(GuiGraphics guiGraphics, int w, int h, String armorName, int skillCount) {
		guiGraphics.pose().pushPose();
		guiGraphics.pose().translate(0, -0.75f, 0);
		guiGraphics.blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/" + armorName + "skill1.png"), w / 2 - (212 - 8), h / 2 + 108, 0, 0, 10, 10, 10, 10);
		guiGraphics.pose().popPose();
		if (skillCount >= 2) {
			guiGraphics.pose().pushPose();
			guiGraphics.pose().translate(1, 0, 0);
			guiGraphics.blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/" + armorName + "skill2.png"), w / 2 - (212 - 18), h / 2 + 107, 0, 0, 10, 10, 10, 10);
			guiGraphics.pose().popPose();
		}
		if (skillCount >= 3) {
			guiGraphics.pose().pushPose();
			guiGraphics.pose().translate(0.25f, 0, 0);
			guiGraphics.blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/" + armorName + "skill3.png"), w / 2 - (212 - 30), h / 2 + 107, 0, 0, 10, 10, 10, 10);
			guiGraphics.pose().popPose();
		}
	}

	/**
	 * Draws icon number sourceSkill into the slot with the same number.
	 */
	private static void drawArmorSkill(GuiGraphics guiGraphics, int w, int h, String armorName, int sourceSkill) {
		drawArmorSkill(guiGraphics, w, h, armorName, sourceSkill, sourceSkill);
	}

	/**
	 * Slot 1 maps to x offset -204 and y 108; slot 2 to -193; any other value to -182, with y 107
	 * for both. These integer positions stand in for the nudged ones in drawArmorSkills; for
	 * example, slot 2 there is -194 plus a 1 px translate. No pose change is made here.
	 */
	private static void drawArmorSkill(GuiGraphics guiGraphics, int w, int h, String armorName, int sourceSkill, int targetSlot) {
		int x = targetSlot == 1 ? -204 : targetSlot == 2 ? -193 : -182;
		int y = targetSlot == 1 ? 108 : 107;
		guiGraphics.blit(ResourceLocation.parse("kamen_rider_zzz:textures/screens/" + armorName + "skill" + sourceSkill + ".png"), w / 2 + x, h / 2 + y, 0, 0, 10, 10, 10, 10);
	}

	/**
	 * Shows round(cooling / 20): cooling 50 gives 2.5 and displays "3", while cooling 5 displays
	 * "0" but is still drawn because only values of 0 or below are skipped. The text is centred in
	 * a 10 px box at 0.75 scale; for example, an 8 px wide string scales to 6 px, leaving (10 - 6)
	 * / 2 = 2 px each side.
	 */
	private static void drawCooldown(GuiGraphics guiGraphics, double cooling, int baseX, int baseY, int xOffset, int yOffset, float singleDigitOffset, float doubleDigitOffset) {
		if (cooling <= 0) {
			return;
		}
		String text = "" + Math.round(cooling / 20.0);
		float scale = 0.75f;
		int textX = (int) (baseX + (10 - Minecraft.getInstance().font.width(text) * scale) / 2 + xOffset);
		int textY = (int) (baseY + (10 - Minecraft.getInstance().font.lineHeight * scale) / 2 + yOffset);
		// One digit uses singleDigitOffset, two digits doubleDigitOffset, and three or more no
		// shift. It is applied before the scale, so it is measured in unscaled screen pixels.
		float digitOffset = text.length() == 1 ? singleDigitOffset : text.length() == 2 ? doubleDigitOffset : 0;
		guiGraphics.pose().pushPose();
		guiGraphics.pose().translate(digitOffset, 0, 0);
		guiGraphics.pose().scale(scale, scale, 1);
		// Coordinates are divided by scale because the pose is already scaled by 0.75, which
		// brings the text back to the computed screen position. The text is opaque yellow with no
		// shadow.
		guiGraphics.drawString(Minecraft.getInstance().font, text, (int) (textX / scale), (int) (textY / scale), 0xFFFFFF00, false);
		guiGraphics.pose().popPose();
	}

	/**
	 * Draws count icons across four fixed slots 11 px apart at y h/2 + 107, each scaled from a
	 * 21×21 source to 10×10. count ranges up to the four entries in offsets. The midnight set is
	 * shifted 1 px right of the shadow set.
	 */
	private static void drawNoxSkills(GuiGraphics graphics, int w, int h, String armor, int count) {
		int[] offsets = {-204, -193, -182, -171};
		int shiftX = "midnight".equals(armor) ? 1 : 0;
		for (int index = 0; index < count; index++) {
			ResourceLocation texture = ResourceLocation.parse("kamen_rider_zzz:textures/screens/" + armor + "skill" + (index + 1) + ".png");
			graphics.blit(texture, w / 2 + offsets[index] + shiftX, h / 2 + 107, 10, 10, 0, 0, 21, 21, 21, 21);
		}
	}

	/**
	 * Returns the first match in a fixed order: borrowed shadow, shadow, midnight, impact, cata,
	 * plasma, orderm and exdream. Nine further sets share the impact bar. Any other armor,
	 * including Realize, returns null, which hides the icon bar in the handler.
	 */
	private static ResourceLocation getSkillbarTexture(Player player) {
		if (MidnightShadowWheel.borrowingShadow(player)) {
			return ResourceLocation.parse("kamen_rider_zzz:textures/screens/shadowskillbar.png");
		}
		if (isWearingArmor(player, KamenRiderZzzModItems.SHADOWARMOR_HELMET.get(), KamenRiderZzzModItems.SHADOWARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.SHADOWARMOR_BOOTS.get())) {
			return ResourceLocation.parse("kamen_rider_zzz:textures/screens/shadowskillbar.png");
		}
		if (isWearingArmor(player, KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get(), KamenRiderZzzModItems.MIDNIGHTARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.MIDNIGHTARMOR_BOOTS.get())) {
			return ResourceLocation.parse("kamen_rider_zzz:textures/screens/midnightskillbar.png");
		}
		if (isWearingArmor(player, KamenRiderZzzModItems.IMPACTARMOR_HELMET.get(), KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.IMPACTARMOR_BOOTS.get())) {
			return ResourceLocation.parse("kamen_rider_zzz:textures/screens/impactskillbar.png");
		}
		if (isWearingArmor(player, KamenRiderZzzModItems.CATAARMOR_HELMET.get(), KamenRiderZzzModItems.CATAARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.CATAARMOR_BOOTS.get())) {
			return ResourceLocation.parse("kamen_rider_zzz:textures/screens/cataskillbar.png");
		}
		if (isWearingArmor(player, KamenRiderZzzModItems.PLASMAARMOR_HELMET.get(), KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get())) {
			return ResourceLocation.parse("kamen_rider_zzz:textures/screens/plasmaskillbar.png");
		}
		if (isWearingArmor(player, KamenRiderZzzModItems.ORDERMARMOR_HELMET.get(), KamenRiderZzzModItems.ORDERMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.ORDERMARMOR_BOOTS.get())) {
			return ResourceLocation.parse("kamen_rider_zzz:textures/screens/ordermskillbar.png");
		}
		if (isWearingArmor(player, KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get(), KamenRiderZzzModItems.EXDREAMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get())) {
			return ResourceLocation.parse("kamen_rider_zzz:textures/screens/exdreamskillbar.png");
		}
		if (isWearingArmor(player, KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get(), KamenRiderZzzModItems.TRANSFORMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.TRANSFORMARMOR_BOOTS.get())
				|| isWearingArmor(player, KamenRiderZzzModItems.WINGARMOR_HELMET.get(), KamenRiderZzzModItems.WINGARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.WINGARMOR_BOOTS.get())
				|| isWearingArmor(player, KamenRiderZzzModItems.STREAMARMOR_HELMET.get(), KamenRiderZzzModItems.STREAMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.STREAMARMOR_BOOTS.get())
				|| isWearingArmor(player, KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get(), KamenRiderZzzModItems.MACHINERYARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.MACHINERYARMOR_BOOTS.get())
				|| isWearingArmor(player, KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get(), KamenRiderZzzModItems.PROJECTIONARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.PROJECTIONARMOR_BOOTS.get())
				|| isWearingArmor(player, KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get(), KamenRiderZzzModItems.RECOVERYARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.RECOVERYARMOR_BOOTS.get())
				|| isWearingArmor(player, KamenRiderZzzModItems.BARRIERARMOR_HELMET.get(), KamenRiderZzzModItems.BARRIERARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.BARRIERARMOR_BOOTS.get())
				|| isWearingArmor(player, KamenRiderZzzModItems.WONDERARMOR_HELMET.get(), KamenRiderZzzModItems.WONDERARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.WONDERARMOR_BOOTS.get())
				|| isWearingArmor(player, KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get(), KamenRiderZzzModItems.GRAVITYARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.GRAVITYARMOR_BOOTS.get())) {
			return ResourceLocation.parse("kamen_rider_zzz:textures/screens/impactskillbar.png");
		}
		return null;
	}

	/**
	 * Maps only EXDREAM, PLASMA and ORDERM to their own bars; the default branch gives every other
	 * selection the impact bar.
	 */
	private static ResourceLocation getExdreamWheelSkillbarTexture(ExdreamOthersManager.Armor armor) {
		String name = switch (armor) {
			case EXDREAM -> "exdream";
			case PLASMA -> "plasma";
			case ORDERM -> "orderm";
			default -> "impact";
		};
		return ResourceLocation.parse("kamen_rider_zzz:textures/screens/" + name + "skillbar.png");
	}

	/**
	 * True only when all three slots hold exactly the given items; the legs slot is ignored. A
	 * missing piece, such as an empty head slot, makes the whole set false.
	 */
	private static boolean isWearingArmor(Player player, Item helmet, Item chestplate, Item boots) {
		return player.getItemBySlot(EquipmentSlot.HEAD).is(helmet)
				&& player.getItemBySlot(EquipmentSlot.CHEST).is(chestplate)
				&& player.getItemBySlot(EquipmentSlot.FEET).is(boots);
	}
}
