/*
 * Saves the client's live particles per slot and later puts them back. capture walks the particle
 * engine's internal map through a mixin accessor, recording each live particle object with its
 * position, motion, age, colour, roll and friction. restore empties the engine and re-adds those
 * same objects after writing the saved values into them. Snapshots stay in a static map until a
 * slot is captured again, a capture fails, or clear runs. Both methods read
 * Minecraft.getInstance(), so they belong to the client side.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.mcreator.kamenriderzzz.mixin.Exdream.ExdreamBackParticleAccessor;
import net.mcreator.kamenriderzzz.mixin.Exdream.ExdreamBackParticleEngineAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleRenderType;

final class ExdreamBackParticleMemory {
    /**
     * Maps each slot to an immutable list; each capture replaces that slot's list whole.
     */
    private static final Map<Integer, List<ParticleState>> STATES = new HashMap<>();
    /**
     * Capture stops at this many particles. With 5000 live particles, only the first 4096 in the
     * engine's iteration order are kept.
     */
    private static final int MAX_PARTICLE_SNAPSHOT = 4096;

    private ExdreamBackParticleMemory() {
    }

    static void capture(int slot) {
        try {
            ParticleEngine engine = Minecraft.getInstance().particleEngine;
            // Without the accessor, capture returns early and any older snapshot for this slot
            // stays in place.
            if (!(engine instanceof ExdreamBackParticleEngineAccessor access)) {
                return;
            }
            List<ParticleState> states = new ArrayList<>();
            for (Map.Entry<ParticleRenderType, Queue<Particle>> entry : access.kamenriderzzz$getParticles().entrySet()) {
                for (Particle particle : entry.getValue()) {
                    // Null or dead particles are not recorded.
                    if (particle == null || !particle.isAlive()) {
                        continue;
                    }
                    states.add(ParticleState.capture(particle, entry.getKey()));
                    if (states.size() >= MAX_PARTICLE_SNAPSHOT) {
                        // The limit was reached; the partial list is stored and the remaining
                        // render types are skipped.
                        STATES.put(slot, List.copyOf(states));
                        return;
                    }
                }
            }
            STATES.put(slot, List.copyOf(states));
        } catch (Throwable ignored) {
            STATES.remove(slot);
        }
    }

    /**
     * A missing snapshot or accessor leaves the engine untouched. Otherwise every current particle
     * is cleared first, so particles spawned after capture disappear. The snapshot is kept, so the
     * same slot can be restored more than once.
     */
    static void restore(int slot) {
        try {
            List<ParticleState> states = STATES.get(slot);
            ParticleEngine engine = Minecraft.getInstance().particleEngine;
            if (states == null || !(engine instanceof ExdreamBackParticleEngineAccessor access)) {
                return;
            }
            access.kamenriderzzz$clearParticles();
            for (ParticleState state : states) {
                // restore hands back the captured object itself, rewound in place, not a new
                // particle.
                Particle particle = state.restore();
                // Because restore resets the removed flag, particles that expired after capture
                // come back alive.
                if (particle != null && particle.isAlive()) {
                    engine.add(particle);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    static void clear() {
        STATES.clear();
    }

    /**
     * Holds the particle reference plus the values of its fields at capture time, so the object
     * can later be rewound to that moment.
     */
    private record ParticleState(
            Particle particle,
            ParticleRenderType renderType,
            double x,
            double y,
            double z,
            double xo,
            double yo,
            double zo,
            double xd,
            double yd,
            double zd,
            boolean onGround,
            int age,
            int lifetime,
            float gravity,
            float rCol,
            float gCol,
            float bCol,
            float alpha,
            float roll,
            float oRoll,
            float friction) {
        private static ParticleState capture(Particle particle, ParticleRenderType renderType) {
            // Every particle is assumed to carry the accessor; a ClassCastException here is caught
            // in capture.
            ExdreamBackParticleAccessor access = (ExdreamBackParticleAccessor) particle;
            return new ParticleState(
                    particle,
                    renderType,
                    access.kamenriderzzz$getX(),
                    access.kamenriderzzz$getY(),
                    access.kamenriderzzz$getZ(),
                    access.kamenriderzzz$getXo(),
                    access.kamenriderzzz$getYo(),
                    access.kamenriderzzz$getZo(),
                    access.kamenriderzzz$getXd(),
                    access.kamenriderzzz$getYd(),
                    access.kamenriderzzz$getZd(),
                    access.kamenriderzzz$getOnGround(),
                    access.kamenriderzzz$getAge(),
                    access.kamenriderzzz$getLifetimeRaw(),
                    access.kamenriderzzz$getGravity(),
                    access.kamenriderzzz$getRCol(),
                    access.kamenriderzzz$getGCol(),
                    access.kamenriderzzz$getBCol(),
                    access.kamenriderzzz$getAlpha(),
                    access.kamenriderzzz$getRoll(),
                    access.kamenriderzzz$getORoll(),
                    access.kamenriderzzz$getFriction());
        }

        private Particle restore() {
            if (particle == null) {
                return null;
            }
            ExdreamBackParticleAccessor access = (ExdreamBackParticleAccessor) particle;
            // setPos sets the current position (and the particle's bounding box); the
            // previous-tick positions are written after, so movement between frames starts from
            // the captured values.
            particle.setPos(x, y, z);
            access.kamenriderzzz$setXo(xo);
            access.kamenriderzzz$setYo(yo);
            access.kamenriderzzz$setZo(zo);
            access.kamenriderzzz$setXd(xd);
            access.kamenriderzzz$setYd(yd);
            access.kamenriderzzz$setZd(zd);
            access.kamenriderzzz$setOnGround(onGround);
            // Clears the removed mark, so a particle removed since capture is live again.
            access.kamenriderzzz$setRemoved(false);
            access.kamenriderzzz$setAge(age);
            access.kamenriderzzz$setLifetimeRaw(lifetime);
            access.kamenriderzzz$setGravity(gravity);
            access.kamenriderzzz$setRCol(rCol);
            access.kamenriderzzz$setGCol(gCol);
            access.kamenriderzzz$setBCol(bCol);
            access.kamenriderzzz$setAlpha(alpha);
            access.kamenriderzzz$setRoll(roll);
            access.kamenriderzzz$setORoll(oRoll);
            access.kamenriderzzz$setFriction(friction);
            return particle;
        }
    }
}
