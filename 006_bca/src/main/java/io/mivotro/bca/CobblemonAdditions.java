package io.mivotro.bca;

import io.mivotro.bca.config.Config;
import io.mivotro.bca.diagnostics.BcaDiagnostics;
import io.mivotro.bca.loot.LootRollScaler;
import io.mivotro.bca.registry.CobblemonAdditionsItems;
import io.mivotro.bca.registry.CobblemonAdditionsProcessors;
import io.mivotro.bca.worldgen.BookPoolLoader;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobblemonAdditions implements ModInitializer {
	public static final String MOD_ID = "cobblemon-additions";

	public static final Logger LOGGER = LoggerFactory.getLogger("BCA");

	@Override
	public void onInitialize() {
		// Config runs first because it fills the static settings and builds BcaGeneralProcessor's
		// transformer chain. Anything set up after it sees the loaded values rather than the
		// defaults.
		Config.init();
		CobblemonAdditionsItems.init();
		CobblemonAdditionsProcessors.init();
		BookPoolLoader.init();
		LootRollScaler.init();
		BcaDiagnostics.init();
		LOGGER.info("Cobblemon Additions mod initialized successfully.");

	}
}
