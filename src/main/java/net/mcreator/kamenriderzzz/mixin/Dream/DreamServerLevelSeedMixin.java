/*
 * Gives the dream dimension a fixed seed. For that ServerLevel, getSeed returns a constant instead
 * of the world seed, and the constructor's read of WorldOptions.seed is redirected to the same
 * constant. Every other dimension keeps the normal seed.
 */
package net.mcreator.kamenriderzzz.mixin.Dream;

import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionConstants;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.WorldOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
public abstract class DreamServerLevelSeedMixin {
    @Inject(method = "getSeed", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$fixedDreamSeed(CallbackInfoReturnable<Long> cir) {
        ServerLevel level = (ServerLevel) (Object) this;
        if (level.dimension().equals(DreamTransitionConstants.DREAM_LEVEL)) {
            cir.setReturnValue(333333333333333333L);
        }
    }

    /**
     * The constructor reads the seed straight from the world options rather than through getSeed,
     * so it needs its own redirect. Both hooks use the same literal, and they must be changed
     * together to stay in agreement.
     */
    @Redirect(method = "<init>", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/levelgen/WorldOptions;seed()J"))
    private long kamenriderzzz$fixedDreamStructureSeed(WorldOptions options) {
        ServerLevel level = (ServerLevel) (Object) this;
        return level.dimension().equals(DreamTransitionConstants.DREAM_LEVEL) ? 333333333333333333L : options.seed();
    }
}
