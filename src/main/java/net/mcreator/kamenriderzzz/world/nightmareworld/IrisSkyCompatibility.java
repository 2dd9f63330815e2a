/*
 * Asks the Iris shader loader, reached only through reflection, to render with its SUN world phase
 * while a colored overlay is drawn. The first call resolves the Iris classes and methods once.
 * beginColoredOverlay then returns a Scope that holds the active pipeline, and closing that scope
 * clears the override, so each begin is paired with a close, for example through
 * try-with-resources. If Iris is absent, no shader pack is active, or a reflective call fails, it
 * returns a shared scope with no pipeline whose close does nothing. A failure turns the feature
 * off from then on and is logged only once.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld;

import java.lang.reflect.Method;
import java.util.Optional;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.neoforged.fml.ModList;

public final class IrisSkyCompatibility {
    private static final Scope NOOP = new Scope(null);
    private static boolean initialized;
    private static boolean available;
    private static boolean failureLogged;
    private static Method getCurrentPack;
    private static Method getPipelineManager;
    private static Method getPipelineNullable;
    private static Method setOverridePhase;
    private static Object coloredSkyPhase;

    private IrisSkyCompatibility() {
    }

    public static Scope beginColoredOverlay() {
        initialize();
        if (!available) {
            return NOOP;
        }
        try {
            Object packResult = getCurrentPack.invoke(null);
            // An empty Optional from getCurrentPack means no shader pack is loaded, so no override
            // is applied.
            if (!(packResult instanceof Optional<?> pack) || pack.isEmpty()) {
                return NOOP;
            }
            Object manager = getPipelineManager.invoke(null);
            Object pipeline = getPipelineNullable.invoke(manager);
            if (pipeline == null) {
                return NOOP;
            }
            setOverridePhase.invoke(pipeline, coloredSkyPhase);
            return new Scope(pipeline);
        } catch (ReflectiveOperationException | RuntimeException error) {
            logFailure(error);
            available = false;
            return NOOP;
        }
    }

    private static synchronized void initialize() {
        if (initialized) {
            return;
        }
        // Set before any check so a missing mod or a failed lookup is attempted only once.
        initialized = true;
        if (!ModList.get().isLoaded("iris")) {
            return;
        }
        try {
            Class<?> irisClass = Class.forName("net.irisshaders.iris.Iris");
            Class<?> pipelineManagerClass = Class.forName("net.irisshaders.iris.pipeline.PipelineManager");
            Class<?> pipelineClass = Class.forName("net.irisshaders.iris.pipeline.WorldRenderingPipeline");
            // Narrowed to an Enum subtype so Enum.valueOf can look up the phase constant by name.
            Class<? extends Enum> phaseClass = Class.forName("net.irisshaders.iris.pipeline.WorldRenderingPhase")
                    .asSubclass(Enum.class);
            getCurrentPack = irisClass.getMethod("getCurrentPack");
            getPipelineManager = irisClass.getMethod("getPipelineManager");
            getPipelineNullable = pipelineManagerClass.getMethod("getPipelineNullable");
            setOverridePhase = pipelineClass.getMethod("setOverridePhase", phaseClass);
            coloredSkyPhase = Enum.valueOf(phaseClass, "SUN");
            available = true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
            logFailure(error);
        }
    }

    private static void logFailure(Throwable error) {
        if (!failureLogged) {
            failureLogged = true;
            KamenRiderZzzMod.LOGGER.warn("Iris sky compatibility could not be enabled", error);
        }
    }

    public static final class Scope implements AutoCloseable {
        private Object pipeline;

        private Scope(Object pipeline) {
            this.pipeline = pipeline;
        }

        public boolean isShaderPackActive() {
            return pipeline != null;
        }

        @Override
        public void close() {
            if (pipeline == null) {
                return;
            }
            try {
                // The cast passes a single null argument, which clears the override, instead of a
                // null varargs array.
                setOverridePhase.invoke(pipeline, (Object) null);
            } catch (ReflectiveOperationException | RuntimeException error) {
                logFailure(error);
                available = false;
            } finally {
                // Dropping the pipeline makes a second close a no-op.
                pipeline = null;
            }
        }
    }
}
