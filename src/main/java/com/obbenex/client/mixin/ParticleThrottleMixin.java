/*
 * Randomly drops particle creation so that, on average, only the particleMultiplier fraction of
 * requests goes through. It runs at the start of ParticleEngine.createParticle and makes each
 * dropped request return null. ThreadLocalRandom gives each thread its own generator.
 */
package com.obbenex.client.mixin;

import com.obbenex.client.boost.FPSBoosterConfig;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ParticleEngine.class)
public abstract class ParticleThrottleMixin {

    @Inject(
            method = "createParticle",
            at = @At("HEAD"),
            cancellable = true
    )
    private void obbenex$throttleParticles(ParticleOptions options, double x, double y, double z,
                                               double xSpeed, double ySpeed, double zSpeed,
                                               CallbackInfoReturnable<?> cir) {
        FPSBoosterConfig config = FPSBoosterConfig.get();
        if (!config.boosterEnabled) return;

        float mult = config.particleMultiplier;
        // A multiplier of 1 or more turns throttling off completely.
        if (mult >= 1.0f) return;

        // Probabilistic throttle — keep particles proportional to multiplier
        float roll = ThreadLocalRandom.current().nextFloat();
        // roll lies in [0, 1), so a request survives with probability mult. A mult of 0.25 keeps
        // about one request in four, and a mult of 0 drops all but a roll of exactly 0.
        if (roll > mult) {
            cir.setReturnValue(null);
        }
    }
}
