/*
 * Renders the wonder armor through GeckoLib and, before each draw, sets which model bones are
 * visible for the player wearing it. The constructor sets up the model, a Wonderarmorlayer and the
 * slot part fields. getRenderType gives a translucent type from the item's texture. preRender
 * looks bones up by name and then applies two player values read through
 * IndependentPlayerVariablesBroadcastPacket: an armor value that picks one of three forms by exact
 * match, and an eyes value that shows up to four eye pairs, one more per level. The pijian bone
 * belongs to the form logic and is shown only in form 2.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.WonderarmorItem;
import net.mcreator.kamenriderzzz.item.layer.Wonderarmorlayer;
import net.mcreator.kamenriderzzz.item.model.WonderarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * GeckoLib装甲渲染器
 * <p>为{@link WonderarmorItem}提供3D模型渲染效果</p>
 */
public class WonderarmorArmorRenderer extends GeoArmorRenderer<WonderarmorItem> {

    /**
     * Builds the renderer around a new WonderarmorModel and a layer that is given this renderer.
     * It then assigns each slot part field a parentless bone named after its armor slot, so none
     * of those fields is null after construction.
     */
    public WonderarmorArmorRenderer() {
        super(new WonderarmorModel());
        // 添加装甲渲染层
        addRenderLayer(new Wonderarmorlayer(this));

        // 初始化各部位骨骼
        this.head = new GeoBone(null, "armorHead", false, 0.0, false, false);
        this.body = new GeoBone(null, "armorBody", false, 0.0, false, false);
        this.rightArm = new GeoBone(null, "armorRightArm", false, 0.0, false, false);
        this.leftArm = new GeoBone(null, "armorLeftArm", false, 0.0, false, false);
        this.rightLeg = new GeoBone(null, "armorRightLeg", false, 0.0, false, false);
        this.leftLeg = new GeoBone(null, "armorLeftLeg", false, 0.0, false, false);
        this.rightBoot = new GeoBone(null, "armorRightBoot", false, 0.0, false, false);
        this.leftBoot = new GeoBone(null, "armorLeftBoot", false, 0.0, false, false);
    }

    /**
     * The texture parameter is not used, and entityTranslucent is built from the animatable's own
     * texture location, so semi-transparent texels blend instead of rendering solid.
     */
    @Override
    public RenderType getRenderType(WonderarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTicks) {
        // 使用半透明渲染类型（支持Alpha通道）
        return RenderType.entityTranslucent(getTextureLocation(animatable));
    }

    /**
     * For a Player wearer this resets and then sets the hidden state of the eye, line, armor,
     * pijian and numbered eye bones. For any other wearer it alters no visibility, and the bones
     * keep their previous state.
     */
    @Override
    public void preRender(PoseStack poseStack, WonderarmorItem animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                          float partialTicks, int packedLight, int packedOverlay, int colour) {
        // The base setup runs first, so the visibility written after it is what the following draw
        // uses.
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTicks,
                packedLight, packedOverlay, colour);

        // ========== 各部位模型引用（必须与Geo文件骨骼名完全一致） ==========
        // 眼睛部位
        GeoBone eyes = this.getGeoModel().getBone("eyes").orElse(null);
        // A bone name the model does not contain gives null through orElse(null), and that null
        // goes into setBoneVisible unchanged.
        GeoBone greyeyes = this.getGeoModel().getBone("greyeyes").orElse(null);

        // 线条骨骼
        GeoBone bodyline = this.getGeoModel().getBone("bodyline").orElse(null);
        // These plain lines appear only in form 0, while the _l lines appear only in form 2.
        GeoBone leftarmline = this.getGeoModel().getBone("leftarmline").orElse(null);
        GeoBone rightarmline = this.getGeoModel().getBone("rightarmline").orElse(null);
        GeoBone leftlegline = this.getGeoModel().getBone("leftlegline").orElse(null);
        GeoBone rightlegline = this.getGeoModel().getBone("rightlegline").orElse(null);

        // _l 线条骨骼
        GeoBone bodyline_l = this.getGeoModel().getBone("bodyline_l").orElse(null);
        GeoBone leftarmline_l = this.getGeoModel().getBone("leftarmline_l").orElse(null);
        GeoBone rightarmline_l = this.getGeoModel().getBone("rightarmline_l").orElse(null);
        GeoBone leftlegline_l = this.getGeoModel().getBone("leftlegline_l").orElse(null);
        GeoBone rightlegline_l = this.getGeoModel().getBone("rightlegline_l").orElse(null);

        // 盔甲骨骼
        GeoBone bodyarmor = this.getGeoModel().getBone("bodyarmor").orElse(null);
        GeoBone leftarmarmor = this.getGeoModel().getBone("leftarmarmor").orElse(null);
        GeoBone rightarmarmor = this.getGeoModel().getBone("rightarmarmor").orElse(null);
        GeoBone leftlegarmor = this.getGeoModel().getBone("leftlegarmor").orElse(null);
        GeoBone rightlegarmor = this.getGeoModel().getBone("rightlegarmor").orElse(null);

        // 能量眼骨骼（等级对应显示）
        GeoBone righteyes1 = this.getGeoModel().getBone("righteye1").orElse(null);
        // The numbered eye bones depend on eyesValue alone and are untouched by the armor form.
        GeoBone lefteyes1 = this.getGeoModel().getBone("lefteye1").orElse(null);
        GeoBone righteyes2 = this.getGeoModel().getBone("righteye2").orElse(null);
        GeoBone lefteyes2 = this.getGeoModel().getBone("lefteye2").orElse(null);
        GeoBone righteyes3 = this.getGeoModel().getBone("righteye3").orElse(null);
        GeoBone lefteyes3 = this.getGeoModel().getBone("lefteye3").orElse(null);
        GeoBone righteyes4 = this.getGeoModel().getBone("righteye4").orElse(null);
        GeoBone lefteyes4 = this.getGeoModel().getBone("lefteye4").orElse(null);
        // pijian is hidden by the reset below on every frame, and only the armor 2 branch shows it.
        GeoBone pijian = this.getGeoModel().getBone("pijian").orElse(null);

        // ========== 玩家状态判定与模型动态显隐控制 ==========
        if (this.currentEntity instanceof Player player) {
            // 获取核心状态值（armor：形态值0-2，eyesValue：能量眼等级）
            double armor = IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player);
            // Both values are doubles. armor uses exact == tests, so 0.5 or 3 selects no form and
            // every bone from the reset stays hidden.
            double eyesValue = IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player);

            // 1. 初始化：先隐藏眼睛、线条与盔甲部位
            setBoneVisible(eyes, false);
            // Hiding every form bone first means a change of form, for example from 2 to 1, cannot
            // leave pijian or the armor plates showing from the last frame.
            setBoneVisible(greyeyes, false);
            setBoneVisible(bodyline, false);
            setBoneVisible(leftarmline, false);
            setBoneVisible(rightarmline, false);
            setBoneVisible(leftlegline, false);
            setBoneVisible(rightlegline, false);
            setBoneVisible(bodyline_l, false);
            setBoneVisible(leftarmline_l, false);
            setBoneVisible(rightarmline_l, false);
            setBoneVisible(leftlegline_l, false);
            setBoneVisible(rightlegline_l, false);
            setBoneVisible(bodyarmor, false);
            setBoneVisible(leftarmarmor, false);
            setBoneVisible(rightarmarmor, false);
            setBoneVisible(leftlegarmor, false);
            setBoneVisible(rightlegarmor, false);
            setBoneVisible(pijian, false);

            // 2. 根据armor值显示对应形态

            if (armor == 0){
                setBoneVisible(eyes,true);
                setBoneVisible(greyeyes,false);

                setBoneVisible(bodyline,true);
                setBoneVisible(leftarmline,true);
                setBoneVisible(rightarmline,true);
                setBoneVisible(leftlegline,true);
                setBoneVisible(rightlegline,true);

                setBoneVisible(bodyline_l,false);
                setBoneVisible(leftarmline_l,false);
                setBoneVisible(rightarmline_l,false);
                setBoneVisible(leftlegline_l,false);
                setBoneVisible(rightlegline_l,false);

                setBoneVisible(bodyarmor,true);
                setBoneVisible(leftarmarmor,true);
                setBoneVisible(rightarmarmor,true);
                setBoneVisible(leftlegarmor,true);
                setBoneVisible(rightlegarmor,true);
            }

            // Form 1 ends with only eyes and greyeyes visible.
            if (armor == 1){
                setBoneVisible(eyes,true);
                setBoneVisible(greyeyes,true);

                setBoneVisible(bodyarmor,false);
                setBoneVisible(leftarmarmor,false);
                setBoneVisible(rightarmarmor,false);
                setBoneVisible(leftlegarmor,false);
                setBoneVisible(rightlegarmor,false);

                setBoneVisible(pijian,false);

                setBoneVisible(bodyline,false);
                setBoneVisible(leftarmline,false);
                setBoneVisible(rightarmline,false);
                setBoneVisible(leftlegline,false);
                setBoneVisible(rightlegline,false);

                setBoneVisible(bodyline_l,false);
                setBoneVisible(leftarmline_l,false);
                setBoneVisible(rightarmline_l,false);
                setBoneVisible(leftlegline_l,false);
                setBoneVisible(rightlegline_l,false);
            }

            // Form 2 shows both eye bones, the _l lines, the armor plates and pijian, and keeps
            // the plain lines hidden.
            if (armor == 2){
                setBoneVisible(eyes,true);
                setBoneVisible(greyeyes,true);

                setBoneVisible(bodyline_l,true);
                setBoneVisible(leftarmline_l,true);
                setBoneVisible(rightarmline_l,true);
                setBoneVisible(leftlegline_l,true);
                setBoneVisible(rightlegline_l,true);

                setBoneVisible(bodyarmor,true);
                setBoneVisible(leftarmarmor,true);
                setBoneVisible(rightarmarmor,true);
                setBoneVisible(leftlegarmor,true);
                setBoneVisible(rightlegarmor,true);

                setBoneVisible(pijian,true);

                setBoneVisible(bodyline,false);
                setBoneVisible(leftarmline,false);
                setBoneVisible(rightarmline,false);
                setBoneVisible(leftlegline,false);
                setBoneVisible(rightlegline,false);
            }

            // 3. 能量眼显隐逻辑（按等级显示，与armor独立）
            setBoneVisible(righteyes1, false);
            // Resetting all eight eye bones first lets a falling level hide pairs. With eyesValue
            // going from 3 to 1, pairs 2 and 3 are hidden here and only pair 1 is shown again.
            setBoneVisible(lefteyes1, false);
            setBoneVisible(righteyes2, false);
            setBoneVisible(lefteyes2, false);
            setBoneVisible(righteyes3, false);
            setBoneVisible(lefteyes3, false);
            setBoneVisible(righteyes4, false);
            setBoneVisible(lefteyes4, false);
            // 等级>=1：显示能量眼1
            if (eyesValue >= 1) {
                // Separate if blocks make the pairs add up. At 2 the first two blocks run, showing
                // pairs 1 and 2, and any value below 1 shows none.
                setBoneVisible(righteyes1, true);
                setBoneVisible(lefteyes1, true);
            }
            // 等级>=2：显示能量眼2
            if (eyesValue >= 2) {
                setBoneVisible(righteyes2, true);
                setBoneVisible(lefteyes2, true);
            }
            // 等级>=3：显示能量眼3
            if (eyesValue >= 3) {
                setBoneVisible(righteyes3, true);
                setBoneVisible(lefteyes3, true);
            }
            // Any eyesValue of 4 or more reaches this last block and shows all four pairs.
            if (eyesValue >= 4) {
                setBoneVisible(righteyes4,true);
                setBoneVisible(lefteyes4,true);
            }
        }
    }
}
