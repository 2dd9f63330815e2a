/*
 * Draws a phone-style capsule guide with two modes: a scrollable two-column list of capsule
 * buttons, and a detail page for one capsule showing an enlarged item icon, its name and wrapped
 * description text. All layout is in a fixed 300x360 design space. render, mouseClicked and
 * mouseScrolled each work out the same centred origin and scale, and convert the mouse into that
 * space. Hover animation state lives in parallel arrays: slot 0 is the back button and slot i+1 is
 * capsule i. render updates these arrays each frame and the draw methods read them. Navigation
 * never changes a screen in place; it always opens a new instance, so scroll and hover state start
 * fresh on every page.
 */
package net.mcreator.kamenriderzzz.item.phone;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.List;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * The constructor is private, so outside code can only reach the list page through openList;
 * detail pages are created by clicks inside this class.
 */
public final class PhoneCapsuleScreen extends Screen {
   private static final ResourceLocation PHONE_TEXTURE = ResourceLocation.parse("kamen_rider_zzz:textures/gui/phone/phone_frame.png");
   private static final ResourceLocation BAR_TEXTURE = ResourceLocation.parse("kamen_rider_zzz:textures/gui/phone/phone_long_button.png");
   private static final ResourceLocation BACK_TEXTURE = ResourceLocation.parse("kamen_rider_zzz:textures/gui/phone/phone_back_button.png");
   /**
    * The design size that every coordinate below is measured in; render scales it uniformly to fit
    * the window.
    */
   private static final int DESIGN_WIDTH = 300;
   private static final int DESIGN_HEIGHT = 360;
   private static final int PHONE_TEXTURE_WIDTH = 1024;
   private static final int PHONE_TEXTURE_HEIGHT = 1536;
   /**
    * The bar art is cropped to a 1864x622 region at (100,70) of its 2064x762 texture, then
    * stretched into a 68x18 bar.
    */
   private static final int BAR_TEXTURE_WIDTH = 2064;
   private static final int BAR_TEXTURE_HEIGHT = 762;
   private static final int BAR_SOURCE_X = 100;
   private static final int BAR_SOURCE_Y = 70;
   private static final int BAR_SOURCE_WIDTH = 1864;
   private static final int BAR_SOURCE_HEIGHT = 622;
   private static final int BACK_TEXTURE_SIZE = 1254;
   private static final int BACK_SOURCE_X = 147;
   private static final int BACK_SOURCE_Y = 127;
   private static final int BACK_SOURCE_SIZE = 960;
   private static final int SCREEN_LEFT = 58;
   private static final int SCREEN_TOP = 46;
   private static final int SCREEN_RIGHT = 242;
   private static final int SCREEN_BOTTOM = 302;
   private static final int BACK_X = 76;
   private static final int BACK_Y = 60;
   private static final int BACK_SIZE = 28;
   private static final int BAR_WIDTH = 68;
   private static final int BAR_HEIGHT = 18;
   /**
    * Capsule i goes into column i & 1, so even indices sit at x 106 and odd indices at x 194.
    */
   private static final int[] COLUMN_X = new int[]{106, 194};
   /**
    * Row i >> 1 starts at y 96, and each row is 30 below the previous one, before the list scroll
    * is subtracted.
    */
   private static final int FIRST_ROW_Y = 96;
   private static final int ROW_GAP = 30;
   /**
    * Only bars inside this rectangle are drawn or can be hovered or clicked.
    */
   private static final int LIST_CLIP_LEFT = 68;
   private static final int LIST_CLIP_TOP = 82;
   private static final int LIST_CLIP_RIGHT = 232;
   private static final int LIST_CLIP_BOTTOM = 290;
   private static final int LIST_SCROLLBAR_X = 235;
   private static final int LIST_SCROLLBAR_TOP = 84;
   private static final int LIST_SCROLLBAR_BOTTOM = 288;
   private static final int LIST_SCROLLBAR_WIDTH = 3;
   private static final int DETAIL_TEXT_X = 108;
   private static final int DETAIL_TEXT_TOP = 140;
   private static final int DETAIL_TEXT_BOTTOM = 282;
   private static final int DETAIL_TEXT_WIDTH = 128;
   private static final int DETAIL_TEXT_HEIGHT = 142;
   private static final float DETAIL_TEXT_SCALE = 0.9F;
   /**
    * Text wraps at 142 and is clipped at 157 before the 0.9 scale, which gives about 128 by 141
    * design units, matching the detail text box.
    */
   private static final int DETAIL_WRAP_WIDTH = 142;
   private static final int DETAIL_VISIBLE_HEIGHT = 157;
   /**
    * Array order sets list position and hover slot. itemId is appended to the mod namespace to
    * find the item to show, and name is both the bar label and the base of the page title. With 17
    * entries the list has 9 rows, and the last row holds only the left column.
    */
   private static final CapsuleInfo[] CAPSULES = new CapsuleInfo[]{new CapsuleInfo("Shadow", "shadowball", List.of("Acquisition: Defeat the Shadow Nightmare")), new CapsuleInfo("midnightshadow", "midnightball", List.of("Acquisition: Craft a Shadow Capsule with a Phantom Medal")), new CapsuleInfo("Blank Capsule", "blankball", List.of("Abilities: ", "1. A Capsule with no special abilities", "2. However, it is required to obtain a special Capsule")), new CapsuleInfo("Impact", "impactball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Physicam Impact", "2. Draws out the user's strength to its limit (right-click to gain Strength)", "3. Acquisition: Capsule Machine")), new CapsuleInfo("Transform", "transformball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Physicam Transform", "2. Allows the user to reshape their limbs freely (right-click to use an empty hand as a tool)", "3. Acquisition: Capsule Machine")), new CapsuleInfo("Wing", "wingball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Physicam Wing", "2. Gives the user wings and the power of flight (right-click for temporary flight)", "3. Acquisition: Capsule Machine")), new CapsuleInfo("Stream", "streamball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Technolom Stream", "2. Allows the user to control the surrounding airflow (right-click to dash)", "3. Acquisition: Capsule Machine")), new CapsuleInfo("Machinery", "machineryball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Technolom Machinery", "2. Allows the user to control any machine (right-click to open the Machinery workbench)", "3. Acquisition: Capsule Machine")), new CapsuleInfo("Projection", "projectionball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Technolom Projection", "2. Generates optical camouflage (right-click to summon a clone)", "3. Acquisition: Capsule Machine")), new CapsuleInfo("Recovery", "recoveryball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Esprim Recovery", "2. Repairs damage and ailments in living beings and objects (right-click to heal a creature or repair a tool)", "3. Acquisition: Capsule Machine")), new CapsuleInfo("Barrier", "barrierball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Esprim Barrier", "2. Creates an indestructible barrier (right-click to summon a barrier)", "3. Acquisition: Capsule Machine")), new CapsuleInfo("Wonder", "wonderball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Paradigm Wonder", "2. Grants incredible fantastical power (right-click to shrink yourself)", "3. Acquisition: Capsule Machine")), new CapsuleInfo("Gravity", "gravityball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Paradigm Gravity", "2. Allows the user to control gravity freely (right-click to create a gravity field)", "3. Acquisition: Capsule Machine")), new CapsuleInfo("Plasma", "plasmaball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Lightning Plasma", "2. Accelerates the user with plasma lightning (right-click to enter time slow)", "3. Acquisition: get struck by lightning while holding a Blank Capsule")), new CapsuleInfo("Twin Nightmares", "cataball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Catastrom/Orderm", "2. Possesses the powers of Catastrom and Orderm (no right-click function yet)", "3. Acquisition: attack the Catastrom Nightmare with a Blank Capsule to absorb its energy")), new CapsuleInfo("Exdream", "exdreamball", List.of("Abilities: ", "1. Transform into Kamen Rider Zeztz Exdream", "2. Unleashes the power of the ultimate dream, surpassing even nightmares (right-click to empower yourself)", "3. Acquisition: craft using every fully upgraded base Capsule")), new CapsuleInfo("Impact Heart", "realizeball", List.of("Abilities: ", "1. A single-use Capsule with a three-stage finisher capable of defeating anything instantly (the first three left-clicks after transforming)", "2. Acquisition: hold a Blue Rose while using the capsule machine (requires 1,000 experience levels)"))};
   /**
    * Null means list mode; otherwise the detail page for this capsule is shown.
    */
   private final PhoneCapsuleScreen.CapsuleInfo selected;
   /**
    * Sized one larger than CAPSULES because slot 0 belongs to the back button.
    */
   private final float[] hoverBlend = new float[CAPSULES.length + 1];
   /**
    * -1 means the slot has never been hovered; elapsed treats that as 10 seconds, so every
    * decaying term has already died out.
    */
   private final long[] hoverStartedAt = new long[CAPSULES.length + 1];
   private final boolean[] wasHovered = new boolean[CAPSULES.length + 1];
   /**
    * Zero marks the first frame, which then uses a nominal 1/60 s step.
    */
   private long lastFrameAt;
   /**
    * Detail scroll, in the unscaled text units that drawWrappedDetails and detailContentHeight
    * use.
    */
   private double scrollOffset;
   private double listScrollOffset;

   private PhoneCapsuleScreen(PhoneCapsuleScreen.CapsuleInfo selected) {
      // The list page gets a fixed title, while a detail page is titled with the capsule name plus
      // " Capsule" where needed.
      super(ZzzText.literal(selected == null ? "Capsule Guide" : capsuleTitleKey(selected)));
      this.selected = selected;
      Arrays.fill(this.hoverStartedAt, -1L);
   }

   public static void openList() {
      Minecraft.getInstance().setScreen(new PhoneCapsuleScreen(null));
   }

   public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
      // Dims the whole window behind the phone.
      graphics.fill(0, 0, this.width, this.height, -804778473);
      // For example, a 400x300 GUI gives scale min(388/300, 292/360, 1.8) = 0.811, originX = (400
      // - 243.3) / 2 = 78.3 and originY = (300 - 292) / 2 = 4.
      float scale = this.screenScale();
      float originX = (this.width - 300.0F * scale) * 0.5F;
      float originY = (this.height - 360.0F * scale) * 0.5F;
      float localMouseX = (float)((mouseX - originX) / scale);
      float localMouseY = (float)((mouseY - originY) / scale);
      long now = System.nanoTime();
      // The frame step is capped at 0.05 s, so a long gap between frames cannot jump a hover blend
      // straight to its target.
      float delta = this.lastFrameAt == 0L ? 0.016666668F : Math.min((float)(now - this.lastFrameAt) / 1.0E9F, 0.05F);
      this.lastFrameAt = now;
      graphics.pose().pushPose();
      graphics.pose().translate(originX, originY, 0.0F);
      graphics.pose().scale(scale, scale, 1.0F);
      this.drawPhone(graphics);
      // Flushing before the scissor keeps the phone frame, which is already batched, from being
      // clipped to the display area.
      graphics.flush();
      // The scissor goes through the pose, which already holds the origin and scale, so it takes
      // the design-space rectangle as it is.
      graphics.enableScissor(58, 46, 242, 302);
      // Radius 14 is half the 28-unit back icon; mouseClicked uses the same circle.
      boolean backHovered = insideCircle(localMouseX, localMouseY, 76.0F, 60.0F, 14.0F);
      this.updateHover(0, backHovered, now, delta);
      this.drawAnimatedBack(graphics, now);
      if (this.selected == null) {
         this.renderList(graphics, localMouseX, localMouseY, now, delta, originX, originY, scale);
      } else {
         this.renderDetails(graphics, originX, originY, scale);
      }

      graphics.flush();
      graphics.disableScissor();
      graphics.pose().popPose();
   }

   private void renderList(GuiGraphics graphics, float mouseX, float mouseY, long now, float delta, float originX, float originY, float scale) {
      String title = PhoneLocalizedText.get("Capsule Guide");
      graphics.drawString(this.font, title, 150 - this.font.width(title) / 2, 68, -16312288, false);
      // Clips the bars so rows scrolled past the list area are cut off at its edges.
      enableLocalScissor(graphics, originX, originY, scale, 68, 82, 232, 290);

      for (int i = 0; i < CAPSULES.length; i++) {
         int cx = COLUMN_X[i & 1];
         int cy = this.listRowY(i);
         // The clip test stops a bar scrolled under the clip edge from highlighting. The 34 and 9
         // limits are half of the 68x18 bar. For example, i = 5 is in column 194 and row 2, so its
         // centre is y 156 minus the scroll.
         boolean hovered = insideListClip(mouseX, mouseY) && Math.abs(mouseX - cx) <= 34.0F && Math.abs(mouseY - cy) <= 9.0F;
         this.updateHover(i + 1, hovered, now, delta);
         drawAnimatedBar(graphics, i, cx, cy, now);
      }

      graphics.flush();
      graphics.disableScissor();
      // Drawn after the scissor is removed, because the scrollbar at x 235 lies right of the clip
      // edge at 232.
      this.drawListScrollbar(graphics);
   }

   private void drawListScrollbar(GuiGraphics graphics) {
      double maxScroll = maxListScroll();
      // With nothing to scroll, no scrollbar is drawn.
      if (!(maxScroll <= 0.0)) {
         int trackHeight = 204;
         int contentHeight = listContentHeight();
         int visibleHeight = 208;
         // For the 17 capsules, the content height is 258, so the thumb is max(18, round(204 * 208
         // / 258)) = 164. That leaves 40 units of travel, so at the maximum scroll of 55 the thumb
         // top reaches 124.
         int thumbHeight = Math.max(18, Math.round((float)(trackHeight * visibleHeight) / contentHeight));
         int travel = trackHeight - thumbHeight;
         int thumbTop = 84 + (int)Math.round(travel * (this.listScrollOffset / maxScroll));
         graphics.fill(235, 84, 238, 288, 2013467930);
         graphics.fill(235, thumbTop, 238, thumbTop + thumbHeight, -16721704);
         // A lighter inner strip, inset one unit on the top, bottom and left, sits inside the
         // thumb.
         graphics.fill(236, thumbTop + 1, 238, thumbTop + thumbHeight - 1, -13238323);
      }
   }

   private void renderDetails(GuiGraphics graphics, float originX, float originY, float scale) {
      String title = ZzzText.get(capsuleTitleKey(this.selected));
      graphics.drawString(this.font, title, 150 - this.font.width(title) / 2, 68, -16312288, false);
      ItemStack stack = new ItemStack((ItemLike)BuiltInRegistries.ITEM.get(ResourceLocation.parse("kamen_rider_zzz:" + this.selected.itemId())));
      graphics.pose().pushPose();
      // Item icons are 16 units, so scaling by 3 makes a 48-unit icon spanning x 60 to 108. The z
      // of 20 lifts it above the phone art.
      graphics.pose().translate(60.0F, 146.0F, 20.0F);
      graphics.pose().scale(3.0F, 3.0F, 1.0F);
      graphics.renderItem(stack, 0, 0);
      graphics.pose().popPose();
      String localizedName = PhoneLocalizedText.get(this.selected.name());
      // x 84 is the icon's centre (60 + 24), and y 197 is just under the icon's bottom at 194.
      graphics.drawString(this.font, localizedName, 84 - this.font.width(localizedName) / 2, 197, -16312288, false);
      enableLocalScissor(graphics, originX, originY, scale, 108, 140, 236, 282);
      this.drawWrappedDetails(graphics);
      graphics.flush();
      graphics.disableScissor();
   }

   private void drawWrappedDetails(GuiGraphics graphics) {
      graphics.pose().pushPose();
      graphics.pose().translate(108.0F, 140.0F, 2.0F);
      graphics.pose().scale(0.9F, 0.9F, 1.0F);
      // Text starts above the box by the scroll amount, and lines are placed relative to that
      // start.
      int y = -((int)this.scrollOffset);

      for (String paragraph : this.selected.lines()) {
         List<FormattedCharSequence> lines = this.font.split(ZzzText.literal(paragraph), 142);

         for (FormattedCharSequence line : lines) {
            // A line is drawn only if all 9 units of it fit between 0 and 157, so partly visible
            // lines are hidden instead of cut in half.
            if (y >= 0 && y + 9 <= 157) {
               graphics.drawString(this.font, line, 0, y, -16370630, false);
            }

            // Each line takes 10 units and each paragraph adds 4 more; detailContentHeight must
            // use the same steps, or scrolling will stop short of the end or run past it.
            y += 10;
         }

         y += 4;
      }

      graphics.pose().popPose();
   }

   private void drawPhone(GuiGraphics graphics) {
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();
      // The whole 1024x1536 texture is squeezed into the 300x360 design area.
      graphics.blit(PHONE_TEXTURE, 0, 0, 300, 360, 0.0F, 0.0F, 1024, 1536, 1024, 1536);
      RenderSystem.disableBlend();
   }

   /**
    * Converts a design-space rectangle to window coordinates. It floors the left and top edges and
    * ceils the right and bottom edges, so the box only grows when rounded. For example, left 68 at
    * origin 78.3 and scale 0.811 gives 133.45, which floors to 133.
    */
   private static void enableLocalScissor(GuiGraphics graphics, float originX, float originY, float scale, int left, int top, int right, int bottom) {
      int screenLeft = (int)Math.floor(originX + left * scale);
      int screenTop = (int)Math.floor(originY + top * scale);
      int screenRight = (int)Math.ceil(originX + right * scale);
      int screenBottom = (int)Math.ceil(originY + bottom * scale);
      graphics.enableScissor(screenLeft, screenTop, screenRight, screenBottom);
   }

   private void drawAnimatedBar(GuiGraphics graphics, int capsuleIndex, int cx, int cy, long now) {
      int hoverIndex = capsuleIndex + 1;
      float blend = this.hoverBlend[hoverIndex];
      float elapsed = this.elapsed(hoverIndex, now);
      // Growth is 0 at the moment hover starts, then overshoots and settles at blend.
      float spring = spring(blend, elapsed);
      float damping = (float)Math.exp(-3.1F * elapsed);
      // The angle combines a 3.2-degree shake that dies out with a steady 0.45-degree sway. Both
      // are multiplied by blend, so they fade away as the hover ends.
      float angle = blend * ((float)Math.sin(27.0F * elapsed) * 3.2F * damping + (float)Math.sin(5.5F * elapsed) * 0.45F);
      float xBounce = blend * (float)Math.sin(24.0F * elapsed) * 1.8F * damping;
      graphics.pose().pushPose();
      // The bar is moved to its centre, rotated and scaled, then moved back, so the wobble pivots
      // on the bar's centre. The z of 5 draws it above the phone.
      graphics.pose().translate(cx + xBounce, cy, 5.0F);
      graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
      graphics.pose().scale(1.0F + 0.1F * spring, 1.0F + 0.1F * spring, 1.0F);
      graphics.pose().translate(-cx, -cy, 0.0F);
      this.drawBar(graphics, cx, cy, CAPSULES[capsuleIndex].name(), hoverIndex, now);
      graphics.pose().popPose();
   }

   private void drawBar(GuiGraphics graphics, int cx, int cy, String label, int hoverIndex, long now) {
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();
      graphics.blit(BAR_TEXTURE, cx - 34, cy - 9, 68, 18, 100.0F, 70.0F, 1864, 622, 2064, 762);
      RenderSystem.disableBlend();
      // The label is drawn raw from the capsule name, unlike the localized name on the detail
      // page.
      PhoneScrollText.draw(graphics, this.font, label, cx, cy - 4, 60, -1, true, this.wasHovered[hoverIndex], this.hoverStartedAt[hoverIndex], now);
   }

   private void drawAnimatedBack(GuiGraphics graphics, long now) {
      float blend = this.hoverBlend[0];
      float elapsed = this.elapsed(0, now);
      float spring = spring(blend, elapsed);
      float damping = (float)Math.exp(-3.1F * elapsed);
      // Uses the same motion as the bars, but larger: 6 degrees of shake, 2 units of bounce and
      // 16% growth.
      float angle = blend * ((float)Math.sin(27.0F * elapsed) * 6.0F * damping + (float)Math.sin(5.5F * elapsed) * 0.8F);
      float xBounce = blend * (float)Math.sin(24.0F * elapsed) * 2.0F * damping;
      graphics.pose().pushPose();
      graphics.pose().translate(76.0F + xBounce, 60.0F, 8.0F);
      graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
      graphics.pose().scale(1.0F + 0.16F * spring, 1.0F + 0.16F * spring, 1.0F);
      graphics.pose().translate(-76.0F, -60.0F, 0.0F);
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();
      // A 28-unit icon drawn at (62,46) is centred on the (76,60) pivot and the hit circle.
      graphics.blit(BACK_TEXTURE, 62, 46, 28, 28, 147.0F, 127.0F, 960, 960, 1254, 1254);
      RenderSystem.disableBlend();
      graphics.pose().popPose();
   }

   private void updateHover(int index, boolean hovered, long now, float delta) {
      // The start time is set only when hover begins, so staying hovered does not restart the
      // animation. Moving away leaves the old time in place.
      if (hovered && !this.wasHovered[index]) {
         this.hoverStartedAt[index] = now;
      }

      this.wasHovered[index] = hovered;
      float target = hovered ? 1.0F : 0.0F;
      float speed = hovered ? 13.0F : 10.0F;
      // Approaches the target at the same rate whatever the frame rate. At 1/60 s while hovered,
      // the fraction is 1 - exp(-13/60) ≈ 0.195, so blend goes from 0 to 0.195 in one frame;
      // fading out uses the slower rate of 10.
      this.hoverBlend[index] = Mth.lerp(1.0F - (float)Math.exp(-speed * delta), this.hoverBlend[index], target);
   }

   private float elapsed(int index, long now) {
      // Seconds since the last hover began.
      return this.hoverStartedAt[index] < 0L ? 10.0F : (float)(now - this.hoverStartedAt[index]) / 1.0E9F;
   }

   private static float spring(float blend, float elapsed) {
      // At elapsed 0 this returns 0. Near 0.165 s the cosine reaches -1 and exp(-1.16) ≈ 0.31, so
      // the value peaks at about 1.31 times blend before settling.
      return blend * (1.0F - (float)Math.exp(-7.0F * elapsed) * (float)Math.cos(19.0F * elapsed));
   }

   @Override
   public boolean mouseClicked(double mouseX, double mouseY, int button) {
      // Only the left button is handled here.
      if (button != 0) {
         return super.mouseClicked(mouseX, mouseY, button);
      } else {
         float[] local = this.toLocal(mouseX, mouseY);
         // Clicks outside the phone's display rectangle are passed to the base screen.
         if (!insideScreen(local[0], local[1])) {
            return super.mouseClicked(mouseX, mouseY, button);
         } else if (insideCircle(local[0], local[1], 76.0F, 60.0F, 14.0F)) {
            if (this.selected == null) {
               // Back from the list opens the main phone screen; back from a detail page opens a
               // new list, which starts with its scroll at zero.
               PhoneScreen.open();
            } else {
               Minecraft.getInstance().setScreen(new PhoneCapsuleScreen(null));
            }

            return true;
         } else {
            if (this.selected == null) {
               for (int i = 0; i < CAPSULES.length; i++) {
                  int cx = COLUMN_X[i & 1];
                  int cy = this.listRowY(i);
                  // This is the same hit test as renderList, using the current list scroll, so a
                  // click matches the bar drawn under the pointer.
                  if (insideListClip(local[0], local[1]) && Math.abs(local[0] - cx) <= 34.0F && Math.abs(local[1] - cy) <= 9.0F) {
                     Minecraft.getInstance().setScreen(new PhoneCapsuleScreen(CAPSULES[i]));
                     return true;
                  }
               }
            }

            return super.mouseClicked(mouseX, mouseY, button);
         }
      }
   }

   @Override
   public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
      // On a detail page the wheel scrolls wherever the pointer is.
      if (this.selected != null) {
         // For example, text that wraps to 6 lines over 4 paragraphs is 6 * 10 + 4 * 4 = 76 tall,
         // below 157, so its maximum scroll is 0.
         double maxScroll = Math.max(0, this.detailContentHeight() - 157);
         // 18 units per wheel notch. deltaY is subtracted, so scrolling the wheel up moves toward
         // the top.
         this.scrollOffset = Mth.clamp(this.scrollOffset - deltaY * 18.0, 0.0, maxScroll);
         return true;
      } else {
         float[] local = this.toLocal(mouseX, mouseY);
         // In list mode the wheel scrolls only when the pointer is over the list area.
         if (insideListClip(local[0], local[1])) {
            this.listScrollOffset = Mth.clamp(this.listScrollOffset - deltaY * 18.0, 0.0, maxListScroll());
            return true;
         } else {
            return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
         }
      }
   }

   private int listRowY(int capsuleIndex) {
      // The scroll is rounded so bars sit on whole design units.
      return 96 + (capsuleIndex >> 1) * 30 - (int)Math.round(this.listScrollOffset);
   }

   private static int listContentHeight() {
      // Rounds up, so 17 capsules give 9 rows.
      int rows = (CAPSULES.length + 1) / 2;
      // This is the span from the first bar's top to the last bar's bottom: 8 * 30 + 18 = 258 for
      // 17 capsules.
      return (rows - 1) * 30 + 18;
   }

   private static double maxListScroll() {
      int rows = (CAPSULES.length + 1) / 2;
      // The last bar's bottom is 96 + 240 + 9 = 345, so the list can scroll 345 - 290 = 55 units.
      int lastRowBottom = 96 + (rows - 1) * 30 + 9;
      return Math.max(0, lastRowBottom - 290);
   }

   private static boolean insideListClip(float x, float y) {
      return x >= 68.0F && x <= 232.0F && y >= 82.0F && y <= 290.0F;
   }

   private int detailContentHeight() {
      int height = 0;

      for (String paragraph : this.selected.lines()) {
         // Wraps each paragraph just as drawWrappedDetails does, so the total matches the drawn
         // height.
         height += this.font.split(ZzzText.literal(paragraph), 142).size() * 10 + 4;
      }

      return height;
   }

   private float[] toLocal(double mouseX, double mouseY) {
      float scale = this.screenScale();
      float originX = (this.width - 300.0F * scale) * 0.5F;
      float originY = (this.height - 360.0F * scale) * 0.5F;
      // The same origin and scale as render, so a click maps to the same design point as the frame
      // that was drawn.
      return new float[]{(float)((mouseX - originX) / scale), (float)((mouseY - originY) / scale)};
   }

   private float screenScale() {
      // The phone fits inside the window with 12 units spare across and 8 units spare down, and is
      // never enlarged past 1.8x.
      return Math.min(Math.min((this.width - 12.0F) / 300.0F, (this.height - 8.0F) / 360.0F), 1.8F);
   }

   private static boolean insideCircle(float x, float y, float cx, float cy, float radius) {
      float dx = x - cx;
      float dy = y - cy;
      return dx * dx + dy * dy <= radius * radius;
   }

   private static boolean insideScreen(float x, float y) {
      return x >= 58.0F && x <= 242.0F && y >= 46.0F && y <= 302.0F;
   }

   public boolean isPauseScreen() {
      return true;
   }

   private static String capsuleTitleKey(PhoneCapsuleScreen.CapsuleInfo info) {
      // Names that already end in "Capsule" are kept, so "Blank Capsule" is unchanged, while
      // "Impact" becomes "Impact Capsule".
      return info.name().endsWith("Capsule") ? info.name() : info.name() + " Capsule";
   }

   private record CapsuleInfo(String name, String itemId, List<String> lines) {
   }
}
