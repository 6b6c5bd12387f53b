/*
 * Checks OmniConfiguratorConfiguration, whose refresh rebuilds a static map from system properties
 * starting with yic.omniconfigurator. The global url goes under "url". Each name between the
 * prefix and a setting becomes an entry in the "enterprises" map, but only when that name has an
 * enabled setting; the entry maps its remaining settings without enabled itself. After each test,
 * every property with the prefix is removed so the next refresh starts from nothing.
 */
package com.obbenor.sfs.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class OmniConfiguratorConfigurationTest {

	@AfterEach
	void clearSettings() {
		// stringPropertyNames returns a set that is not backed by the properties, so clearing
		// entries inside the loop does not disturb the iteration.
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("yic.omniconfigurator.")) {
				System.clearProperty(key);
			}
		}
	}

	@Test
	void refreshListsEveryEnabledEnterpriseAndTheGlobalUrl() throws Exception {
		System.setProperty("yic.omniconfigurator.url", "http://localhost:9080/configurator");
		System.setProperty("yic.omniconfigurator.matrix.enabled", "true");
		System.setProperty("yic.omniconfigurator.matrix.orgCode", "Matrix");
		System.setProperty("yic.omniconfigurator.matrix.url", "http://localhost:9081/configurator");
		System.setProperty("yic.omniconfigurator.workshop.enabled", "true");
		System.setProperty("yic.omniconfigurator.other.orgCode", "Other");

		OmniConfiguratorConfiguration.refresh();

		Map<Object, Object> configuration = OmniConfiguratorConfiguration.getConfiguration();
		assertEquals("http://localhost:9080/configurator", configuration.get("url"));
		Map<?, ?> enterprises = (Map<?, ?>) configuration.get("enterprises");
		// "other" has an orgCode but no enabled flag, so it is left out; "workshop" is enabled
		// with nothing else set and maps to an empty map.
		assertEquals(Set.of("matrix", "workshop"), enterprises.keySet());
		assertEquals(Map.of("orgCode", "Matrix", "url", "http://localhost:9081/configurator"), enterprises.get("matrix"));
		assertEquals(Map.of(), enterprises.get("workshop"));
	}

	@Test
	void refreshDropsSettingsNoLongerPresentAndLeavesOutWhatIsNotSet() throws Exception {
		System.setProperty("yic.omniconfigurator.url", "http://localhost:9080/configurator");
		System.setProperty("yic.omniconfigurator.matrix.enabled", "true");
		OmniConfiguratorConfiguration.refresh();
		// All settings are removed between the two refreshes. matrix.orgCode alone has no enabled
		// flag and there is no url, so the second refresh must yield an empty map rather than keep
		// the first refresh's values.
		clearSettings();
		System.setProperty("yic.omniconfigurator.matrix.orgCode", "Matrix");

		OmniConfiguratorConfiguration.refresh();

		assertTrue(OmniConfiguratorConfiguration.getConfiguration().isEmpty());
	}
}
