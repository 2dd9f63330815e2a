/*
 * Plays client-side engine audio for motorcycle entities that have a rider. Each client tick, the
 * per-bike playbacks advance and finished ones are dropped. A periodic scan around the player then
 * starts a playback for each living, ridden motorcycle in range that lacks one. A playback keeps a
 * looping idle layer. While the throttle stays held it adds a one-shot startup layer, and after a
 * fixed run it adds a looping cruise layer. Each sound instance reads the bike's position and
 * engine speed ratio every tick and eases its own volume and pitch toward targets, so layers fade
 * instead of cutting.
 */
package net.mcreator.kamenriderzzz.bike;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.ConstantFloat;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = {Dist.CLIENT})
public final class MotorcycleEngineSoundHandler {
    // Range in blocks, used to inflate the scan box and, squared, as the distance cutoff in both
    // tick and updateSound.
    private static final double AUDIBLE_DISTANCE = 96.0;
    // Consecutive held ticks before the startup layer begins, so shorter taps never start
    // acceleration audio.
    private static final int THROTTLE_START_TICKS = 4;
    // Released ticks before the acceleration layers are torn down; pressing again within this
    // window re-enables the existing layers.
    private static final int THROTTLE_RELEASE_TICKS = 8;
    private static final int DISCOVERY_INTERVAL_TICKS = 10;
    // Acceleration ticks after which startup fades out and the cruise loop begins, about 5.8
    // seconds at 20 ticks per second.
    private static final int LOOP_HANDOFF_TICKS = 116;
    // Each looping layer pairs an event id with a file id; resolve builds the sound straight from
    // the file.
    private static final ResourceLocation LOW_EVENT = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "bikeslow_loop_direct");
    private static final ResourceLocation LOW_FILE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "bikeslow_loop");
    private static final ResourceLocation LOOP_EVENT = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "bike_loop_direct");
    private static final ResourceLocation LOOP_FILE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "bike_loop");
    // One playback per motorcycle entity id; entries leave only when finished or when everything
    // is cleared.
    private static final Map<Integer, EnginePlayback> ACTIVE = new HashMap<>();
    // Entity ids only mean something within one level, so a change of level clears every playback.
    private static ClientLevel activeLevel;
    private static int discoveryTicks;

    private MotorcycleEngineSoundHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no world or player, every layer is stopped and state reset.
        if (minecraft.level == null || minecraft.player == null) {
            clear(minecraft);
            return;
        }

        if (activeLevel != minecraft.level) {
            clear(minecraft);
            activeLevel = minecraft.level;
        }

        // An explicit iterator lets finished entries be removed while iterating.
        Iterator<Map.Entry<Integer, EnginePlayback>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            EnginePlayback playback = iterator.next().getValue();
            playback.tick(minecraft);
            if (playback.isFinished()) {
                iterator.remove();
            }
        }

        // If the player rides a motorcycle that has no playback yet, the scan runs this tick
        // instead of waiting, so the rider's own engine starts at once.
        boolean localMotorcycleMissing = minecraft.player.getVehicle() instanceof MotorcycleEntity localMotorcycle && !ACTIVE.containsKey(localMotorcycle.getId());
        // Otherwise the scan runs every tenth tick: the counter reaches 10 and is reset below.
        if (!localMotorcycleMissing && ++discoveryTicks < DISCOVERY_INTERVAL_TICKS) {
            return;
        }
        discoveryTicks = 0;

        // The inflated box is a cube; tick's squared-distance check applies the spherical limit
        // afterwards.
        for (MotorcycleEntity motorcycle : minecraft.level.getEntitiesOfClass(MotorcycleEntity.class, minecraft.player.getBoundingBox().inflate(AUDIBLE_DISTANCE))) {
            if (motorcycle.isAlive() && motorcycle.isVehicle() && !ACTIVE.containsKey(motorcycle.getId())) {
                EnginePlayback playback = new EnginePlayback(motorcycle.getId());
                ACTIVE.put(motorcycle.getId(), playback);
                playback.start(minecraft);
            }
        }
    }

    // Playbacks are stopped before the map is emptied so no instance keeps playing for a forgotten
    // id.
    private static void clear(Minecraft minecraft) {
        for (EnginePlayback playback : ACTIVE.values()) {
            playback.stop(minecraft);
        }
        ACTIVE.clear();
        activeLevel = null;
        discoveryTicks = 0;
    }

    private static final class EnginePlayback {
        private final int motorcycleId;
        private EngineSound idle;
        private EngineSound startup;
        private EngineSound loop;
        private int throttleTicks;
        private int releaseTicks;
        private int accelerationTicks;
        private boolean finished;

        private EnginePlayback(int motorcycleId) {
            this.motorcycleId = motorcycleId;
        }

        private void start(Minecraft minecraft) {
            idle = new EngineSound(motorcycleId, Layer.IDLE);
            minecraft.getSoundManager().play(idle);
        }

        private void tick(Minecraft minecraft) {
            // Losing any condition ends the whole playback; a bike that becomes eligible again
            // gets a fresh one from a later scan.
            if (finished || minecraft.level == null || minecraft.player == null
                    || !(minecraft.level.getEntity(motorcycleId) instanceof MotorcycleEntity motorcycle)
                    || !motorcycle.isAlive() || !motorcycle.isVehicle()
                    || motorcycle.distanceToSqr(minecraft.player) > AUDIBLE_DISTANCE * AUDIBLE_DISTANCE) {
                stop(minecraft);
                return;
            }

            boolean throttleHeld = motorcycle.getEngineThrottle() > 0.15F;
            if (throttleHeld) {
                releaseTicks = 0;
                ++throttleTicks;
                // Example: held ticks 1 to 3 do nothing, tick 4 creates startup, and the block
                // below raises accelerationTicks to 1 in that same tick.
                if (startup == null && loop == null && throttleTicks >= THROTTLE_START_TICKS) {
                    startAcceleration(minecraft);
                }
                if (startup != null || loop != null) {
                    ++accelerationTicks;
                    if (startup != null) {
                        startup.setEnabled(true);
                    }
                    if (loop != null) {
                        loop.setEnabled(true);
                    }
                    // Loop is null here, so startup is the non-null layer. Handoff makes startup
                    // fade and stop itself while the new loop fades up from near silence.
                    if (accelerationTicks >= LOOP_HANDOFF_TICKS && loop == null) {
                        startup.beginHandoff();
                        loop = new EngineSound(motorcycleId, Layer.LOOP);
                        minecraft.getSoundManager().play(loop);
                    }
                    // Idle is ducked while acceleration layers sound and restored to full gain on
                    // release.
                    idle.setGain(0.35F);
                }
            } else {
                throttleTicks = 0;
                idle.setGain(1.0F);
                if (startup == null && loop == null) {
                    releaseTicks = 0;
                } else {
                    if (startup != null) {
                        startup.setEnabled(false);
                    }
                    if (loop != null) {
                        loop.setEnabled(false);
                    }
                    // Eight released ticks in a row stop both layers. accelerationTicks is not
                    // reset on release, so a quick re-press keeps handoff progress.
                    if (++releaseTicks >= THROTTLE_RELEASE_TICKS) {
                        stopAcceleration(minecraft);
                    }
                }
            }
        }

        private void startAcceleration(Minecraft minecraft) {
            accelerationTicks = 0;
            startup = new EngineSound(motorcycleId, Layer.STARTUP);
            minecraft.getSoundManager().play(startup);
        }

        /**
         * Each layer is stopped through the sound manager and marked stopped on the instance.
         * Counters reset so the next press starts again from the startup layer.
         */
        private void stopAcceleration(Minecraft minecraft) {
            if (startup != null) {
                minecraft.getSoundManager().stop(startup);
                startup.stopSound();
                startup = null;
            }
            if (loop != null) {
                minecraft.getSoundManager().stop(loop);
                loop.stopSound();
                loop = null;
            }
            accelerationTicks = 0;
            releaseTicks = 0;
        }

        private boolean isFinished() {
            return finished;
        }

        /**
         * Idempotent; once finished, tick returns at once and the handler removes the entry.
         */
        private void stop(Minecraft minecraft) {
            if (finished) {
                return;
            }
            finished = true;
            stopAcceleration(minecraft);
            if (idle != null) {
                minecraft.getSoundManager().stop(idle);
                idle.stopSound();
                idle = null;
            }
        }
    }

    private enum Layer {
        IDLE,
        STARTUP,
        LOOP
    }

    private static final class EngineSound extends AbstractTickableSoundInstance {
        private final int motorcycleId;
        private final Layer layer;
        private boolean enabled = true;
        private boolean handoff;
        private float gain = 1.0F;
        private boolean finished;

        private EngineSound(int motorcycleId, Layer layer) {
            // Startup uses the registered BIKE event. The looping layers get an ad hoc event whose
            // sound comes from the resolve override.
            super(layer == Layer.STARTUP ? (SoundEvent) KamenRiderZzzModSounds.BIKE.get() : SoundEvent.createVariableRangeEvent(layer == Layer.IDLE ? LOW_EVENT : LOOP_EVENT), SoundSource.PLAYERS, RandomSource.create());
            this.motorcycleId = motorcycleId;
            this.layer = layer;
            // Startup plays once; idle and cruise repeat.
            this.looping = layer != Layer.STARTUP;
            this.delay = 0;
            // Starts almost silent so fadeTo ramps it in.
            this.volume = 0.001F;
            this.pitch = layer == Layer.STARTUP ? 1.0F : 0.9F;
            this.attenuation = SoundInstance.Attenuation.LINEAR;
            this.relative = false;
            // Sets position and volume before the first play rather than waiting for the first
            // tick.
            this.updateSound();
        }

        @Override
        public WeighedSoundEvents resolve(SoundManager soundManager) {
            if (this.layer == Layer.STARTUP) {
                return super.resolve(soundManager);
            }

            // Looping layers point straight at their sound file instead of a registered event
            ResourceLocation event = this.layer == Layer.IDLE ? LOW_EVENT : LOOP_EVENT;
            ResourceLocation file = this.layer == Layer.IDLE ? LOW_FILE : LOOP_FILE;
            // Volume 1, pitch 1, weight 1, read as a plain file, not streamed or preloaded,
            // attenuation distance 32.
            this.sound = new Sound(file, ConstantFloat.of(1.0F), ConstantFloat.of(1.0F), 1,
                    Sound.Type.FILE, false, false, 32);
            return new WeighedSoundEvents(event, null);
        }

        /**
         * Called by the sound engine each tick while the instance plays.
         */
        public void tick() {
            this.updateSound();
        }

        private void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        private void setGain(float gain) {
            this.gain = Mth.clamp(gain, 0.0F, 1.0F);
        }

        private void beginHandoff() {
            this.handoff = true;
        }

        private void updateSound() {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.level == null || minecraft.player == null
                    || !(minecraft.level.getEntity(this.motorcycleId) instanceof MotorcycleEntity motorcycle)
                    || !motorcycle.isAlive() || !motorcycle.isVehicle()
                    || motorcycle.distanceToSqr(minecraft.player) > AUDIBLE_DISTANCE * AUDIBLE_DISTANCE) {
                // Fades to zero at the current pitch. Without handoff this does not stop the
                // instance; the owning playback stops it.
                this.fadeTo(0.0F, this.pitch);
                return;
            }

            this.x = motorcycle.getX();
            // Sound sits at 0.45 of the bike's height.
            this.y = motorcycle.getY() + motorcycle.getBbHeight() * 0.45;
            this.z = motorcycle.getZ();

            float speed = motorcycle.getEngineSpeedRatio();
            // The square root lifts low speeds. Example: speed 0.25 gives response 0.5, so the
            // loop targets volume 0.6 times gain and pitch 1.01.
            float response = (float) Math.sqrt(speed);
            float targetVolume;
            float targetPitch;
            if (this.layer == Layer.IDLE) {
                // Idle saturates at speed 0.5. Example: speed 0.125 gives lowSpeed 0.5, volume
                // 0.56 times gain, pitch 0.99.
                float lowSpeed = Mth.clamp((float) Math.sqrt(speed * 2.0F), 0.0F, 1.0F);
                targetVolume = (0.42F + lowSpeed * 0.28F) * this.gain;
                targetPitch = 0.90F + lowSpeed * 0.18F;
            } else if (this.layer == Layer.STARTUP) {
                targetVolume = (0.18F + response * 0.82F) * this.gain;
                targetPitch = 1.0F;
            } else {
                targetVolume = (0.20F + response * 0.80F) * this.gain;
                targetPitch = 0.82F + response * 0.38F;
            }
            // A disabled layer fades to near silence but keeps playing; only handoff lets the
            // instance stop itself.
            if (!this.enabled || this.handoff) {
                targetVolume = 0.0F;
            }

            this.fadeTo(targetVolume, targetPitch);
        }

        private void fadeTo(float targetVolume, float targetPitch) {
            // Rises by 18% of the gap per tick and falls by 32%, so fade-outs are quicker.
            // Example: from 0 toward 1, the first tick gives 0.18.
            float volumeResponse = targetVolume > this.volume ? 0.18F : 0.32F;
            this.volume = Mth.lerp(volumeResponse, this.volume, targetVolume);
            // Pitch eases 12% per tick toward a target clamped to 0.55 through 1.65.
            this.pitch = Mth.lerp(0.12F, this.pitch, Mth.clamp(targetPitch, 0.55F, 1.65F));
            if (this.handoff && targetVolume <= 0.0F && this.volume < 0.008F) {
                this.stopSound();
            }
        }

        private void stopSound() {
            // Guards against stopping twice when both the playback and the fade reach this.
            if (!this.finished) {
                this.finished = true;
                this.stop();
            }
        }
    }
}
