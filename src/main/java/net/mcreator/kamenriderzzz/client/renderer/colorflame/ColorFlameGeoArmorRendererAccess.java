/*
 * Lets the armor layer obtain the entity being rendered and the arm, boot and body bones it
 * targets for partial red glow.
 */
package net.mcreator.kamenriderzzz.client.renderer.colorflame;

import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.cache.object.GeoBone;

public interface ColorFlameGeoArmorRendererAccess {
	Entity kamenriderzzz$getCurrentEntity();

	GeoBone kamenriderzzz$getRightArm();

	GeoBone kamenriderzzz$getLeftArm();

	GeoBone kamenriderzzz$getRightBoot();

	GeoBone kamenriderzzz$getLeftBoot();

	GeoBone kamenriderzzz$getBody();
}
