/*
 * Shows the phone's Nightmare guide in one of two modes, chosen by the constructor argument: a
 * two-column grid of bars, one per NIGHTMARES entry, or one entry's wrapped notes beside a live
 * model of its entity. Everything except the model is laid out in a fixed 300 × 360 design space.
 * render and toLocal derive the same centred origin and scale from screenScale, so pointer
 * positions are mapped back into that space before hit tests. Per-element hover state sits in
 * three parallel arrays that updateHover writes each frame and the animated draw methods read.
 * Navigation always replaces this screen with a new instance.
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
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class PhoneNightmareScreen extends Screen {
   private static final ResourceLocation PHONE_TEXTURE = ResourceLocation.parse("kamen_rider_zzz:textures/gui/phone/phone_frame.png");
   private static final ResourceLocation BAR_TEXTURE = ResourceLocation.parse("kamen_rider_zzz:textures/gui/phone/phone_long_button.png");
   private static final ResourceLocation BACK_TEXTURE = ResourceLocation.parse("kamen_rider_zzz:textures/gui/phone/phone_back_button.png");
   /**
    * Layout values are in design units of a 300 × 360 phone, and screenScale maps one unit to
    * screen pixels. Many methods repeat these values as literals, so a change here has to be made
    * in those literals too.
    */
   private static final int DESIGN_WIDTH = 300;
   private static final int DESIGN_HEIGHT = 360;
   /**
    * The *_TEXTURE_* values are full image sizes, which blit needs to compute UVs. The *_SOURCE_*
    * values pick the sub-rectangle that is actually drawn.
    */
   private static final int PHONE_TEXTURE_WIDTH = 1024;
   private static final int PHONE_TEXTURE_HEIGHT = 1536;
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
    * Entry i uses column COLUMN_X[i & 1] and row i >> 1, each row lying ROW_GAP below FIRST_ROW_Y.
    * The eight entries therefore fill four rows at y 122, 171, 220 and 269.
    */
   private static final int[] COLUMN_X = new int[]{106, 194};
   private static final int FIRST_ROW_Y = 122;
   private static final int ROW_GAP = 49;
   private static final int LIST_CLIP_LEFT = 68;
   private static final int LIST_CLIP_TOP = 82;
   private static final int LIST_CLIP_RIGHT = 232;
   private static final int LIST_CLIP_BOTTOM = 290;
   private static final int ENTITY_LEFT = 62;
   private static final int ENTITY_TOP = 122;
   private static final int ENTITY_RIGHT = 126;
   private static final int ENTITY_BOTTOM = 244;
   private static final int ENTITY_RENDER_SCALE = 38;
   private static final int DETAIL_TEXT_X = 130;
   private static final int DETAIL_TEXT_TOP = 137;
   private static final int DETAIL_TEXT_BOTTOM = 282;
   private static final int DETAIL_TEXT_WIDTH = 98;
   private static final int DETAIL_TEXT_HEIGHT = 145;
   private static final float DETAIL_TEXT_SCALE = 0.9F;
   /**
    * Detail text is drawn at DETAIL_TEXT_SCALE, so these unscaled sizes cover about the same area
    * as the clip: 108 × 0.9 = 97.2 ≈ 98 wide and 161 × 0.9 = 144.9 ≈ 145 tall.
    */
   private static final int DETAIL_WRAP_WIDTH = 108;
   private static final int DETAIL_VISIBLE_HEIGHT = 161;
   /**
    * Array order is grid order, and entry i's hover slot is i + 1. Names serve as
    * PhoneLocalizedText labels, and entity ids are registry paths under kamen_rider_zzz. Every
    * entry uses the three-argument constructor, so every entry has a preview.
    */
   private static final PhoneNightmareScreen.NightmareInfo[] NIGHTMARES = new PhoneNightmareScreen.NightmareInfo[]{
      new PhoneNightmareScreen.NightmareInfo(
         "Gun Nightmare",
         "gunnightmare",
         List.of(
            "1. A common Nightmare with relatively low stats",
            "2. Capable of both melee and ranged combat",
            "3. A form immune to projectiles is recommended",
            "4. Appears randomly during missions"
         )
      ),
      new PhoneNightmareScreen.NightmareInfo(
         "Bomb Nightmare",
         "bombnightmare",
         List.of(
            "1. A common Nightmare with relatively low stats",
            "2. Its attacks explode and launch players; it also self-destructs on death",
            "3. Keep your distance and kite it",
            "4. Appears randomly during missions"
         )
      ),
      new PhoneNightmareScreen.NightmareInfo(
         "Cat Nightmare",
         "catnightmare",
         List.of(
            "1. Agile, with two different attack methods",
            "2. Its unique vulnerability mechanic causes players to take double damage",
            "3. Keep your distance and watch out for her backward leap",
            "4. Appears randomly during missions"
         )
      ),
      new PhoneNightmareScreen.NightmareInfo(
         "Shadow Nightmare",
         "shadownightmare",
         List.of(
            "1. A stronger Nightmare that excels at wielding the power of shadows",
            "2. Its attacks inflict Blindness, and it can teleport and bind targets with shadows",
            "3. Plasma form effectively counters its mechanics, and Skill 3 can break the bind immediately",
            "4. Appears randomly during missions"
         )
      ),
      new PhoneNightmareScreen.NightmareInfo(
         "King Nightmare",
         "kingnightmare",
         List.of(
            "1. A formidable mid-game Nightmare",
            "2. A master of weather control with a unique special skill",
            "3. High-tier equipment is recommended",
            "4. Appears randomly during missions"
         )
      ),
      new PhoneNightmareScreen.NightmareInfo(
         "Catastrom Nightmare",
         "catanightmare",
         List.of(
            "1. One of the Ferocious Nightmares, renowned for raw strength",
            "2. Grows stronger alongside the player: the stronger you are, the stronger it becomes",
            "3. It has several control skills, so take care when fighting at close range",
            "4. Summon and battle it at a Nightmare Base"
         )
      ),
      new PhoneNightmareScreen.NightmareInfo(
         "Phantom Nightmare",
         "phantomnightmare",
         List.of(
            "1. One of the Ferocious Nightmares, skilled at controlling phantoms",
            "2. It has many mechanics, but only average health and defense",
            "3. Avoid her phantom orbs unless you want the world to spin around you",
            "4. Summon and battle it at a Nightmare Base"
         )
      ),
      new PhoneNightmareScreen.NightmareInfo(
         "Forget Nightmare",
         "forgetnightmare",
         List.of(
            "1. One of the Ferocious Nightmares and the strongest among them",
            "2. Its stats are extremely high, and it can even erase every item a player carries",
            "3. A potion brewed from a Blue Rose is said to strengthen memory; crafting one may counter its mechanics",
            "4. Summon and battle it at a Nightmare Base"
         )
      )
   };
   /**
    * Null means the grid view; otherwise it holds the entry whose notes and model are shown. It is
    * fixed for the instance, because every navigation builds a new screen.
    */
   private final PhoneNightmareScreen.NightmareInfo selected;
   // Index 0 is the back button, index i + 1 is the bar of NIGHTMARES[i].
   private final float[] hoverBlend = new float[NIGHTMARES.length + 1];
   /**
    * Nanosecond time the pointer last entered each element, or -1 if it never has. The value is
    * not cleared when the pointer leaves.
    */
   private final long[] hoverStartedAt = new long[NIGHTMARES.length + 1];
   /**
    * Hover state from the previous update, used to spot the frame on which the pointer enters.
    */
   private final boolean[] wasHovered = new boolean[NIGHTMARES.length + 1];
   /**
    * Set in init for detail pages. It stays null on the grid, when no level is loaded, or when the
    * registered type does not create a LivingEntity; in those cases no model is drawn.
    */
   private LivingEntity previewEntity;
   /**
    * System.nanoTime of the previous frame, or 0 before the first frame.
    */
   private long lastFrameAt;
   /**
    * Offset in scaled text units, kept between 0 and the overflow that mouseScrolled computes.
    */
   private double scrollOffset;

   private PhoneNightmareScreen(PhoneNightmareScreen.NightmareInfo selected) {
      super(Component.literal(selected == null ? "Nightmare Guide" : selected.name()));
      this.selected = selected;
      // -1 marks an element as never hovered, which elapsed turns into a settled age of 10
      // seconds.
      Arrays.fill(this.hoverStartedAt, -1L);
   }

   public static void openList() {
      Minecraft.getInstance().setScreen(new PhoneNightmareScreen(null));
   }

   @Override
   protected void init() {
      super.init();
      // init can run more than once for the same screen, for example on resize, and each run
      // replaces previewEntity with a fresh model.
      if (this.selected != null && this.selected.previewAvailable() && this.minecraft != null && this.minecraft.level != null) {
         // The id is looked up as a path in this mod's namespace. This class never adds the
         // created entity to the level; it exists only for drawing.
         Entity entity = ((EntityType<?>) BuiltInRegistries.ENTITY_TYPE
            .get(ResourceLocation.parse("kamen_rider_zzz:" + this.selected.entityId())))
            .create(this.minecraft.level);
         if (entity instanceof LivingEntity living) {
            this.previewEntity = living;
         }
      }
   }

   @Override
   public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
      // Dims the whole game view before the phone is drawn.
      graphics.fill(0, 0, this.width, this.height, -804778473);
      float scale = this.screenScale();
      // Using the 640 × 360 example from screenScale, the origin is ((640 - 293.3) / 2, (360 -
      // 352) / 2) ≈ (173.3, 4).
      float originX = (this.width - 300.0F * scale) * 0.5F;
      float originY = (this.height - 360.0F * scale) * 0.5F;
      float localMouseX = (mouseX - originX) / scale;
      float localMouseY = (mouseY - originY) / scale;
      long now = System.nanoTime();
      // Frame time in seconds for hover easing. The first frame assumes 60 fps, and the 0.05 s cap
      // stops a stall from snapping blends straight to their targets.
      float delta = this.lastFrameAt == 0L ? 1.0F / 60.0F : Math.min((float)(now - this.lastFrameAt) / 1.0E9F, 0.05F);
      this.lastFrameAt = now;
      graphics.pose().pushPose();
      graphics.pose().translate(originX, originY, 0.0F);
      graphics.pose().scale(scale, scale, 1.0F);
      this.drawPhone(graphics);
      // Submits the buffered frame drawing before clipping starts, so the scissor does not apply
      // to it.
      graphics.flush();
      // The scissor goes through the pose, which already holds the origin and scale, so it takes
      // the design rectangle as it is.
      graphics.enableScissor(58, 46, 242, 302);
      // The back button is tested as a circle of radius 14 around (76, 60), which is half of its
      // 28-unit drawn size.
      boolean backHovered = insideCircle(localMouseX, localMouseY, 76.0F, 60.0F, 14.0F);
      this.updateHover(0, backHovered, now, delta);
      this.drawAnimatedBack(graphics, now);
      if (this.selected == null) {
         this.renderList(graphics, localMouseX, localMouseY, now, delta, originX, originY, scale);
      } else {
         this.renderDetails(graphics, originX, originY, scale);
      }

      // Submits the clipped content while the scissor is still active.
      graphics.flush();
      graphics.disableScissor();
      graphics.pose().popPose();
      // Drawn after the pose is popped because the preview takes screen-pixel bounds and raw mouse
      // coordinates. This also places it outside the phone-screen clip.
      if (this.selected != null) {
         this.renderEntityPreview(graphics, originX, originY, scale, mouseX, mouseY);
      }
   }

   /**
    * mouseX and mouseY arrive here already converted to design units.
    */
   private void renderList(
      GuiGraphics graphics, float mouseX, float mouseY, long now, float delta, float originX, float originY, float scale
   ) {
      String title = PhoneLocalizedText.get("Nightmare Guide");
      // Centres the title on x = 150, the middle of the 300-unit design.
      graphics.drawString(this.font, title, 150 - this.font.width(title) / 2, 68, -16312288, false);
      // Nested inside the phone-screen clip; the disableScissor call below returns to the outer
      // clip.
      enableLocalScissor(graphics, originX, originY, scale, 68, 82, 232, 290);

      for (int i = 0; i < NIGHTMARES.length; i++) {
         int cx = COLUMN_X[i & 1];
         int cy = 122 + (i >> 1) * 49;
         // The hit box is the drawn 68 × 18 bar centred on (cx, cy). For example, bar 0 at (106,
         // 122) counts as hovered for x in 72..140 and y in 113..131.
         boolean hovered = Math.abs(mouseX - (float)cx) <= 34.0F && Math.abs(mouseY - (float)cy) <= 9.0F;
         this.updateHover(i + 1, hovered, now, delta);
         this.drawAnimatedBar(graphics, i, cx, cy, now);
      }

      graphics.flush();
      graphics.disableScissor();
   }

   private void renderDetails(GuiGraphics graphics, float originX, float originY, float scale) {
      String title = PhoneLocalizedText.get(this.selected.name());
      graphics.drawString(this.font, title, 150 - this.font.width(title) / 2, 68, -16312288, false);
      enableLocalScissor(graphics, originX, originY, scale, 130, 137, 228, 282);
      this.drawWrappedDetails(graphics);
      graphics.flush();
      graphics.disableScissor();
   }

   /**
    * Draws nothing unless init created a model.
    */
   private void renderEntityPreview(GuiGraphics graphics, float originX, float originY, float scale, int mouseX, int mouseY) {
      if (this.previewEntity != null) {
         // Converts the design box 62..126 × 122..244 to screen pixels, rounding outward.
         int left = (int)Math.floor(originX + 62.0F * scale);
         int top = (int)Math.floor(originY + 122.0F * scale);
         int right = (int)Math.ceil(originX + 126.0F * scale);
         int bottom = (int)Math.ceil(originY + 244.0F * scale);
         // Model size follows the phone scale, with a floor of 1.
         int entityScale = Math.max(1, Math.round(38.0F * scale));
         // Submits the buffered phone drawing before the entity renderer draws.
         graphics.flush();
         InventoryScreen.renderEntityInInventoryFollowsMouse(
            graphics, left, top, right, bottom, entityScale, 0.0F, mouseX, mouseY, this.previewEntity
         );
      }
   }

   private void drawWrappedDetails(GuiGraphics graphics) {
      graphics.pose().pushPose();
      // Puts the origin at the top-left of the text area; z 2 lifts the text above the frame.
      graphics.pose().translate(130.0F, 137.0F, 2.0F);
      graphics.pose().scale(0.9F, 0.9F, 1.0F);
      // Scrolling moves every line up by the whole-unit part of the offset.
      int y = -((int)this.scrollOffset);

      for (String paragraph : this.selected.lines()) {
         List<FormattedCharSequence> lines = this.font.split(ZzzText.literal(paragraph), 108);

         for (FormattedCharSequence line : lines) {
            // Only lines fully inside the visible area are drawn.
            if (y >= 0 && y + 9 <= 161) {
               graphics.drawString(this.font, line, 0, y, -16370630, false);
            }

            // Line pitch 10 and paragraph gap 4 must match detailContentHeight; otherwise the
            // scroll limit stops short of the text or runs past it.
            y += 10;
         }

         y += 4;
      }

      graphics.pose().popPose();
   }

   private void drawPhone(GuiGraphics graphics) {
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();
      // Stretches the whole 1024 × 1536 image over 300 × 360 units, widening the image's 2:3
      // proportions to the phone's 5:6.
      graphics.blit(PHONE_TEXTURE, 0, 0, 300, 360, 0.0F, 0.0F, 1024, 1536, 1024, 1536);
      RenderSystem.disableBlend();
   }

   // Converts a rectangle in design coordinates to screen pixels and clips to it.
   private static void enableLocalScissor(
      GuiGraphics graphics, float originX, float originY, float scale, int left, int top, int right, int bottom
   ) {
      // Left and top are floored and right and bottom are ceiled, so partly covered pixels stay
      // inside the clip. Example: at scale 0.978 with origin x 173.3, left 68 becomes 239.8 and
      // then pixel 239.
      int screenLeft = (int)Math.floor(originX + left * scale);
      int screenTop = (int)Math.floor(originY + top * scale);
      int screenRight = (int)Math.ceil(originX + right * scale);
      int screenBottom = (int)Math.ceil(originY + bottom * scale);
      graphics.enableScissor(screenLeft, screenTop, screenRight, screenBottom);
   }

   private void drawAnimatedBar(GuiGraphics graphics, int nightmareIndex, int cx, int cy, long now) {
      int hoverIndex = nightmareIndex + 1;
      float blend = this.hoverBlend[hoverIndex];
      float elapsed = this.elapsed(hoverIndex, now);
      // spring is 0 at the moment of entry and overshoots before it settles at blend.
      float spring = spring(blend, elapsed);
      // Fades the fast wobbles to about 4.5% after one second (e^-3.1).
      float damping = (float)Math.exp(-3.1F * elapsed);
      // Tilt in degrees: a 3.2° wobble at 27 rad/s that dies away, plus a 0.45° sway at 5.5 rad/s
      // that lasts as long as blend stays up. Both fade as blend falls after the pointer leaves.
      float angle = blend * ((float)Math.sin(27.0F * elapsed) * 3.2F * damping + (float)Math.sin(5.5F * elapsed) * 0.45F);
      float xBounce = blend * (float)Math.sin(24.0F * elapsed) * 1.8F * damping;
      graphics.pose().pushPose();
      // Translating, rotating, scaling and translating back pivots everything on the bar centre. z
      // 5 keeps the bars above the frame.
      graphics.pose().translate(cx + xBounce, cy, 5.0F);
      graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
      graphics.pose().scale(1.0F + 0.1F * spring, 1.0F + 0.1F * spring, 1.0F);
      graphics.pose().translate(-cx, -cy, 0.0F);
      this.drawBar(graphics, cx, cy, NIGHTMARES[nightmareIndex].name(), hoverIndex, now);
      graphics.pose().popPose();
   }

   private void drawBar(GuiGraphics graphics, int cx, int cy, String label, int hoverIndex, long now) {
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();
      // Draws the 1864 × 622 region at (100, 70) of the 2064 × 762 image into the 68 × 18 bar.
      graphics.blit(BAR_TEXTURE, cx - 34, cy - 9, 68, 18, 100.0F, 70.0F, 1864, 622, 2064, 762);
      RenderSystem.disableBlend();
      // Passes the untranslated name together with this element's hover flag and entry time from
      // the hover arrays.
      PhoneScrollText.draw(graphics, this.font, label, cx, cy - 4, 60, -1, true, this.wasHovered[hoverIndex], this.hoverStartedAt[hoverIndex], now);
   }

   private void drawAnimatedBack(GuiGraphics graphics, long now) {
      float blend = this.hoverBlend[0];
      float elapsed = this.elapsed(0, now);
      float spring = spring(blend, elapsed);
      float damping = (float)Math.exp(-3.1F * elapsed);
      // Same motion as the bars but with larger amplitudes: a 6° wobble, a 0.8° sway, a 2-unit
      // bounce and 16% growth. z 8 places the back button above the bars.
      float angle = blend * ((float)Math.sin(27.0F * elapsed) * 6.0F * damping + (float)Math.sin(5.5F * elapsed) * 0.8F);
      float xBounce = blend * (float)Math.sin(24.0F * elapsed) * 2.0F * damping;
      graphics.pose().pushPose();
      graphics.pose().translate(76.0F + xBounce, 60.0F, 8.0F);
      graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
      graphics.pose().scale(1.0F + 0.16F * spring, 1.0F + 0.16F * spring, 1.0F);
      graphics.pose().translate(-76.0F, -60.0F, 0.0F);
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();
      // Draws the 960-square region at (147, 127) of the 1254-square image into a 28 × 28 square
      // at (62, 46), centred on (76, 60).
      graphics.blit(BACK_TEXTURE, 62, 46, 28, 28, 147.0F, 127.0F, 960, 960, 1254, 1254);
      RenderSystem.disableBlend();
      graphics.pose().popPose();
   }

   private void updateHover(int index, boolean hovered, long now, float delta) {
      // The entry time is recorded only on the rising edge, so the entry animations restart once
      // per entry.
      if (hovered && !this.wasHovered[index]) {
         this.hoverStartedAt[index] = now;
      }

      this.wasHovered[index] = hovered;
      float target = hovered ? 1.0F : 0.0F;
      float speed = hovered ? 13.0F : 10.0F;
      // Frame-rate independent easing: each frame closes 1 - e^(-speed·delta) of the remaining
      // gap. At 60 fps while hovered that is 1 - e^(-13/60) ≈ 0.195, so blend runs 0 → 0.195 →
      // 0.352. Leaving eases back at speed 10.
      this.hoverBlend[index] = Mth.lerp(1.0F - (float)Math.exp(-speed * delta), this.hoverBlend[index], target);
   }

   private float elapsed(int index, long now) {
      // Seconds since the element was last entered. A never-hovered element reports 10 s, where
      // e^-31 and e^-70 make the transient terms negligible.
      return this.hoverStartedAt[index] < 0L ? 10.0F : (float)(now - this.hoverStartedAt[index]) / 1.0E9F;
   }

   // Damped oscillation that settles at the hover blend value.
   private static float spring(float blend, float elapsed) {
      // At elapsed 0 the result is 0. At elapsed π/19 ≈ 0.165 s, e^-1.16 ≈ 0.31 and cos = -1,
      // which gives about 1.31 × blend.
      return blend * (1.0F - (float)Math.exp(-7.0F * elapsed) * (float)Math.cos(19.0F * elapsed));
   }

   @Override
   public boolean mouseClicked(double mouseX, double mouseY, int button) {
      // Only the left button is handled here; other buttons get the default handling.
      if (button != 0) {
         return super.mouseClicked(mouseX, mouseY, button);
      } else {
         float[] local = this.toLocal(mouseX, mouseY);
         // Clicks outside the phone's screen rectangle fall through before any hit test.
         if (!insideScreen(local[0], local[1])) {
            return super.mouseClicked(mouseX, mouseY, button);
         } else if (insideCircle(local[0], local[1], 76.0F, 60.0F, 14.0F)) {
            // Back from the grid reopens the main phone screen. Back from a detail page opens a
            // fresh grid, which resets hover and scroll.
            if (this.selected == null) {
               PhoneScreen.open();
            } else {
               Minecraft.getInstance().setScreen(new PhoneNightmareScreen(null));
            }

            return true;
         } else {
            if (this.selected == null) {
               // Recomputes the same grid positions and 68 × 18 hit box as renderList, so the two
               // loops must stay in step.
               for (int i = 0; i < NIGHTMARES.length; i++) {
                  int cx = COLUMN_X[i & 1];
                  int cy = 122 + (i >> 1) * 49;
                  if (Math.abs(local[0] - cx) <= 34.0F && Math.abs(local[1] - cy) <= 9.0F) {
                     Minecraft.getInstance().setScreen(new PhoneNightmareScreen(NIGHTMARES[i]));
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
      if (this.selected != null) {
         // Scrolling goes only as far as the text overflows the 161-unit window. For example, four
         // paragraphs of two lines each total 96, so maxScroll is 0 and the wheel does nothing.
         double maxScroll = Math.max(0, this.detailContentHeight() - 161);
         // One wheel notch moves 18 text units; a positive deltaY (scrolling up) lowers the
         // offset.
         this.scrollOffset = Mth.clamp(this.scrollOffset - deltaY * 18.0, 0.0, maxScroll);
         return true;
      } else {
         return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
      }
   }

   private int detailContentHeight() {
      int height = 0;

      for (String paragraph : this.selected.lines()) {
         // Each paragraph adds 10 per wrapped line plus a 4-unit gap, using the same 108 wrap
         // width as drawWrappedDetails.
         height += this.font.split(ZzzText.literal(paragraph), 108).size() * 10 + 4;
      }

      return height;
   }

   /**
    * Undoes render's origin and scale for a pointer position. It repeats render's formula, so the
    * two must change together.
    */
   private float[] toLocal(double mouseX, double mouseY) {
      float scale = this.screenScale();
      float originX = (this.width - 300.0F * scale) * 0.5F;
      float originY = (this.height - 360.0F * scale) * 0.5F;
      return new float[]{(float)((mouseX - originX) / scale), (float)((mouseY - originY) / scale)};
   }

   /**
    * Largest scale that fits the phone with 6 pixels of margin on each side and 4 above and below,
    * capped at 1.8. Example: a 640 × 360 GUI gives min(628/300, 352/360, 1.8) = min(2.09, 0.978,
    * 1.8) = 0.978.
    */
   private float screenScale() {
      return Math.min(Math.min((this.width - 12.0F) / 300.0F, (this.height - 8.0F) / 360.0F), 1.8F);
   }

   private static boolean insideCircle(float x, float y, float cx, float cy, float radius) {
      float dx = x - cx;
      float dy = y - cy;
      // Points on the edge count as inside; comparing squared distances avoids a square root.
      return dx * dx + dy * dy <= radius * radius;
   }

   private static boolean insideScreen(float x, float y) {
      // Inclusive bounds that match SCREEN_LEFT, SCREEN_TOP, SCREEN_RIGHT and SCREEN_BOTTOM.
      return x >= 58.0F && x <= 242.0F && y >= 46.0F && y <= 302.0F;
   }

   @Override
   public boolean isPauseScreen() {
      // Returning true lets a single-player game pause while the guide is open.
      return true;
   }

   /**
    * A false previewAvailable would skip model creation in init; the three-argument constructor
    * sets it to true.
    */
   private record NightmareInfo(String name, String entityId, List<String> lines, boolean previewAvailable) {
      private NightmareInfo(String name, String entityId, List<String> lines) {
         this(name, entityId, lines, true);
      }
   }
}
