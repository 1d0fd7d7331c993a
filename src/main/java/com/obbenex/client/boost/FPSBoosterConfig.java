/*
 * Holds client rendering tweak settings in one shared instance returned by get. The fields are
 * public and mutable, so readers see changes at once; initialize only logs the enabled flag.
 */
package com.obbenex.client.boost;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side FPS booster configuration.
 */
@OnlyIn(Dist.CLIENT)
public class FPSBoosterConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("Obbenex/FPSBoost");

    private static final FPSBoosterConfig INSTANCE = new FPSBoosterConfig();

    // Rendering optimization settings
    public boolean boosterEnabled = true;
    public boolean entityCullingEnabled = true;
    public boolean blockEntityCullingEnabled = true;
    public float particleMultiplier = 0.5f;
    public boolean distantEntitySkipEnabled = true;
    public double distantEntitySkipDistance = 32.0;

    public static FPSBoosterConfig get() {
        return INSTANCE;
    }

    public void initialize() {
        LOGGER.info("FPS Booster initialized (enabled={}).", boosterEnabled);
    }
}
