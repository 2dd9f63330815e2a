/*
 * Exposes the protected fields of vanilla Particle through Mixin-generated getters and setters,
 * each bound to the field named in its annotation. This lets outside code read and rewrite a
 * particle's motion, timing, colour and rotation directly. Some fields get only a getter or only a
 * setter.
 */
package net.mcreator.kamenriderzzz.mixin.Exdream;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Particle.class)
public interface ExdreamBackParticleAccessor {
    /**
     * xo, yo and zo hold the previous tick's position. Rendering interpolates from them to x, y
     * and z by partial tick, so setting them together with the current position decides where the
     * particle appears between ticks.
     */
    @Accessor("xo")
    double kamenriderzzz$getXo();

    @Accessor("xo")
    void kamenriderzzz$setXo(double value);

    @Accessor("yo")
    double kamenriderzzz$getYo();

    @Accessor("yo")
    void kamenriderzzz$setYo(double value);

    @Accessor("zo")
    double kamenriderzzz$getZo();

    @Accessor("zo")
    void kamenriderzzz$setZo(double value);

    /**
     * The current position has getters only, so it can be read here, but moving the particle must
     * go through the particle's own methods.
     */
    @Accessor("x")
    double kamenriderzzz$getX();

    @Accessor("y")
    double kamenriderzzz$getY();

    @Accessor("z")
    double kamenriderzzz$getZ();

    /**
     * xd, yd and zd are the per-tick velocity, which the vanilla tick adds to the position and
     * then scales by friction.
     */
    @Accessor("xd")
    double kamenriderzzz$getXd();

    @Accessor("xd")
    void kamenriderzzz$setXd(double value);

    @Accessor("yd")
    double kamenriderzzz$getYd();

    @Accessor("yd")
    void kamenriderzzz$setYd(double value);

    @Accessor("zd")
    double kamenriderzzz$getZd();

    @Accessor("zd")
    void kamenriderzzz$setZd(double value);

    @Accessor("onGround")
    boolean kamenriderzzz$getOnGround();

    @Accessor("onGround")
    void kamenriderzzz$setOnGround(boolean value);

    /**
     * Only a setter exists for removed. Setting it to true makes the particle count as no longer
     * alive, and the engine drops it on its next tick.
     */
    @Accessor("removed")
    void kamenriderzzz$setRemoved(boolean value);

    @Accessor("age")
    int kamenriderzzz$getAge();

    @Accessor("age")
    void kamenriderzzz$setAge(int value);

    /**
     * Bound straight to the lifetime field, bypassing Particle's own lifetime getter and setter.
     */
    @Accessor("lifetime")
    int kamenriderzzz$getLifetimeRaw();

    @Accessor("lifetime")
    void kamenriderzzz$setLifetimeRaw(int value);

    @Accessor("gravity")
    float kamenriderzzz$getGravity();

    @Accessor("gravity")
    void kamenriderzzz$setGravity(float value);

    @Accessor("rCol")
    float kamenriderzzz$getRCol();

    @Accessor("rCol")
    void kamenriderzzz$setRCol(float value);

    @Accessor("gCol")
    float kamenriderzzz$getGCol();

    @Accessor("gCol")
    void kamenriderzzz$setGCol(float value);

    @Accessor("bCol")
    float kamenriderzzz$getBCol();

    @Accessor("bCol")
    void kamenriderzzz$setBCol(float value);

    @Accessor("alpha")
    float kamenriderzzz$getAlpha();

    @Accessor("alpha")
    void kamenriderzzz$setAlpha(float value);

    /**
     * roll and oRoll are the current and previous rotation, interpolated by partial tick like the
     * position pairs.
     */
    @Accessor("roll")
    float kamenriderzzz$getRoll();

    @Accessor("roll")
    void kamenriderzzz$setRoll(float value);

    @Accessor("oRoll")
    float kamenriderzzz$getORoll();

    @Accessor("oRoll")
    void kamenriderzzz$setORoll(float value);

    @Accessor("friction")
    float kamenriderzzz$getFriction();

    @Accessor("friction")
    void kamenriderzzz$setFriction(float value);
}
