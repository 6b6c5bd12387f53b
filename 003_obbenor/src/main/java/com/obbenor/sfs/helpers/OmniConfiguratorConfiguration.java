/*
 * Builds a shared static map from yic.omniconfigurator.* properties: an optional global url under
 * "url" and, under "enterprises", one orgCode/url map for each enterprise code named by a key
 * ending in .enabled. The static initializer fills the map from the YFSSystem properties when the
 * class loads. refresh empties and refills it, and buildConfiguration merges in entries parsed
 * from a built-in sample text. getConfiguration returns the live map itself, not a copy.
 */
package com.obbenor.sfs.helpers;

import com.yantra.yfs.core.YFSSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.json.JSONObject;

/**
 * Helper to extract a JSONObject version of this:
 * >yic.omniconfigurator.url=http://localhost:9080/configurator
 * 
 * >yic.omniconfigurator.matrix.enabled=true
 * >yic.omniconfigurator.matrix.orgCode=Matrix
 * >yic.omniconfigurator.matrix.url=http://localhost:9080/configurator
 * 
 * >yic.omniconfigurator.workshop.enabled=true
 * >yic.omniconfigurator.workshop.orgCode=Workshop
 * 
 * to this: {
 * "url": "http://localhost:9080/configurator",
 * "enterprises": {
 * "matrix": { "orgCode": "Matrix", "url":
 * "http://localhost:9080/configurator" },
 * "workshop": { "orgCode": "Workshop"}
 * }
 * }
 * or cases where the global URL may be missing for example:
 * {
 * "enterprises": {
 * "matrix": { "orgCode": "Matrix", "url":
 * "http://localhost:9080/configurator" },
 * "workshop": { "orgCode": "Workshop", "url":
 * "http://localhost:9080/configurator2" }
 * }
 * }
 **/
public class OmniConfiguratorConfiguration {

	/**
	 * Returned by reference, so callers holding it see the entries that later refresh calls clear
	 * and rebuild.
	 */
	private static Map<Object, Object> sConfiguration = new HashMap<Object, Object>();
	/**
	 * The pattern must match the whole key, and group 1 is everything between the prefix and
	 * .enabled, so yic.omniconfigurator.a.b.enabled gives the code "a.b".
	 */
	private static final Pattern sEnabledRegexPattern = Pattern
			.compile("yic\\.omniconfigurator\\.(.*)\\.enabled");
	private static final String PROPERTY_BEGIN = "yic.omniconfigurator.";
	private static final String GLOBAL_URL = PROPERTY_BEGIN + "url";
	private static final String ORGCODE_END = ".orgCode";
	private static final String URL_END = ".url";

	static {
		// Runs once at class load; an IOException is only printed, and loading continues.
		try {
			refresh();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) throws IOException {
		JSONObject json = new JSONObject(sConfiguration);
		System.out.println(json);
	}

	public static Map<Object, Object> getConfiguration() {
		return sConfiguration;
	}

	public static void refresh() throws IOException {
		// Clearing first drops a global url or enterprises that are no longer in the properties;
		// extractProperties only adds entries, so without this removed ones would stay.
		sConfiguration.clear();
		extractProperties(YFSSystem.getProperties());
	}

	public static void buildConfiguration() throws IOException {

		// Properties.load reads this sample text, where lines starting with # are comments and
		// keys outside yic.omniconfigurator.* are ignored; the map is not cleared first, so the
		// results merge into the current configuration.
		String sample = "yfs.ycd.sfdc.Matrix.org.access=<sfdc-org-id>\n#yfs.ycd.sfdc.Matrix.org.access=<sfdc-org-id-2>\nyfs.yfs.security.singlesignon.enabled=Y\nyfs.yfs.login.singlesignon.class=com.obbenor.sample.SFDCSingleSignOn\nyfs.yfs.login.singlesignon.checkuser=Y\nyfs.yfs.authentication.type.class=com.obbenor.sample.SFDCSingleSignOn\nyfs.ycd.sfdc.Matrix.url=https://ap2.salesforce.com/services/Soap/class/scpq/SciQuotingHelper\nyfs.ycd.sfdc.Matrix.userid=sample.user@example.com\nyfs.ycd.sfdc.Matrix.password=<password>\nyfs.yfs.searchIndex.rootDirectory=C:/Foundation/20160118/SearchIndex\nyfs.sc.file.upload.dir=C:\\attachments_om3105\nyfs.api.security.mode=DEBUG\nyfs.yfs.ssdcs.url=https://203.0.113.11:9445/ssdcs\nyfs.yfs.ssdcs.servlet=/tokenize\nyfs.ssdcs.jsp=/jsp/ssdcs_tokenize_pan.jsp\nyfs.yfs.ssdcs.tokenize.cc=Y\nyfs.yfs.ssdcs.tokenize.svc=Y\nyic.omniconfigurator.url=http://203.0.113.10:9081/configurator\nyic.omniconfigurator.Matrix.enabled=true\nyic.omniconfigurator.Matrix.url=http://203.0.113.10:9081/configurator\nyic.omniconfigurator.Matrix.orgCode=matrix\nyic.omniconfigurator.xyz.enabled=true\nyic.omniconfigurator.xyz.url=http://203.0.113.10:9081/configurator\nyic.omniconfigurator.xyz.orgCode=xyz123";

		InputStream stream = new ByteArrayInputStream(
				sample.getBytes(StandardCharsets.UTF_8));
		Properties aProp = new Properties();
		aProp.load(stream);
		extractProperties(aProp);

	}

	public static void extractProperties(Properties aProp) {
		if (aProp.getProperty(GLOBAL_URL) != null) {
			sConfiguration.put("url", aProp.getProperty(GLOBAL_URL));
		}
		Map<String, Map<String, String>> enterpriseMap = new HashMap<String, Map<String, String>>();
		for (String key : aProp.stringPropertyNames()) {
			Matcher aMatcher = sEnabledRegexPattern.matcher(key);
			// Only the presence of an .enabled key is tested; its value is not read. Example:
			// yic.omniconfigurator.workshop.enabled gives the code workshop, and then
			// yic.omniconfigurator.workshop.orgCode and yic.omniconfigurator.workshop.url are
			// looked up.
			if (aMatcher.matches()) {
				String enterpriseCode = aMatcher.group(1);
				// A capacity of 2 fits the two possible entries; an enterprise with neither
				// orgCode nor url still gets an empty map.
				Map<String, String> enterpriseConfigMap = new HashMap<String, String>(
						2);
				if (aProp.getProperty(PROPERTY_BEGIN + enterpriseCode
						+ ORGCODE_END) != null) {
					enterpriseConfigMap.put("orgCode", aProp
							.getProperty(PROPERTY_BEGIN + enterpriseCode
									+ ORGCODE_END));
				}
				if (aProp.getProperty(PROPERTY_BEGIN + enterpriseCode + URL_END) != null) {
					enterpriseConfigMap.put("url", aProp
							.getProperty(PROPERTY_BEGIN + enterpriseCode
									+ URL_END));
				}

				enterpriseMap.put(enterpriseCode, enterpriseConfigMap);
			}

		}
		// The "enterprises" key is written only when at least one .enabled key matched, and it
		// then replaces any earlier enterprise map as a whole.
		if (enterpriseMap.size() > 0) {
			sConfiguration.put("enterprises", enterpriseMap);
		}
	}

}
