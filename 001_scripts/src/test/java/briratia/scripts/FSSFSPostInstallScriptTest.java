/*
 * Checks the post-install step of FSSFSPostInstallScript against a temporary install tree. Each
 * test writes a version file and an Ant build file under bin, then runs doPostInstallTasks with
 * BIN_DIR and PROP_DIR pointing into the tree. It then reads sfsfpfactorysetup.properties back
 * from props. The fix-pack number and build must be parsed out of the version text, other keys
 * already in the properties file must survive, and the resume-fp-datamigration target must run. A
 * missing or blank version file, or a failing target, must end in ServiceInstallException.
 */
package briratia.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FSSFSPostInstallScriptTest {

	/**
	 * Ant target that writes the value of FORCE_DELETE_RESTART_FILES into restart.flag beside the
	 * build file, so a test can see both that the target ran and which value the script passed to
	 * it; the first test expects "true".
	 */
	private static final String WRITING_TARGET = "<project><target name=\"resume-fp-datamigration\">"
			+ "<dirname property=\"bin\" file=\"${ant.file}\"/>"
			+ "<echo file=\"${bin}/restart.flag\" message=\"${FORCE_DELETE_RESTART_FILES}\"/></target></project>";

	@TempDir
	Path dir;

	/**
	 * Creates bin and props, and writes the version file only when version is non-null so an
	 * absent file can be simulated. It runs the script with a null second argument and returns
	 * what was stored; if the script throws, the properties file is never read.
	 */
	private Properties install(String version, String buildFile) throws Exception {
		Files.createDirectories(dir.resolve("bin"));
		Files.createDirectories(dir.resolve("props"));
		if (version != null) {
			Files.writeString(dir.resolve("bin/sfsversion.txt"), version);
		}
		Files.writeString(dir.resolve("bin/SFSFSHelper.xml"), buildFile);
		Properties env = new Properties();
		env.setProperty("BIN_DIR", dir.resolve("bin").toString());
		env.setProperty("PROP_DIR", dir.resolve("props").toString());
		new FSSFSPostInstallScript().doPostInstallTasks(env, null);
		Properties stored = new Properties();
		try (InputStream in = new FileInputStream(dir.resolve("props/sfsfpfactorysetup.properties").toFile())) {
			stored.load(in);
		}
		return stored;
	}

	@Test
	void recordsTheVersionKeepsOtherKeysAndRunsTheAntTarget() throws Exception {
		Files.createDirectories(dir.resolve("props"));
		Files.writeString(dir.resolve("props/sfsfpfactorysetup.properties"), "OTHER=kept\n");

		// For "SFS HF12 Build 345", the digits after HF give FP_NUMBER 12 and the digits after
		// Build give FP_BUILD 345.
		Properties stored = install("SFS HF12 Build 345", WRITING_TARGET);

		assertEquals("12", stored.getProperty("FP_NUMBER"));
		assertEquals("345", stored.getProperty("FP_BUILD"));
		assertEquals("kept", stored.getProperty("OTHER"));
		assertEquals("true", Files.readString(dir.resolve("bin/restart.flag")));
	}

	@Test
	void aMarkerWithoutDigitsAtTheEndGivesNoNumber() throws Exception {
		// HF ends the text with no digits after it, so FP_NUMBER is stored as an empty string
		// rather than left out, while "Build 7" still gives 7.
		Properties stored = install("SFS Build 7 HF", WRITING_TARGET);
		assertEquals("", stored.getProperty("FP_NUMBER"));
		assertEquals("7", stored.getProperty("FP_BUILD"));
	}

	@Test
	void aMissingOrEmptyVersionFileStopsBeforeAnt() {
		// Both calls share one temporary folder; the second writes a version file holding only
		// whitespace, which must count as empty.
		assertThrows(ServiceInstallException.class, () -> install(null, WRITING_TARGET));
		assertThrows(ServiceInstallException.class, () -> install("  \n", WRITING_TARGET));
		// The absent flag file shows the Ant target ran for neither call.
		assertFalse(Files.exists(dir.resolve("bin/restart.flag")));
	}

	@Test
	void aFailingTargetFailsTheInstall() {
		ServiceInstallException e = assertThrows(ServiceInstallException.class, () -> install("SFS HF1 Build 2",
				"<project><target name=\"resume-fp-datamigration\"><fail message=\"migration failed\"/></target></project>"));
		// The target's own "migration failed" text is not passed through; the install error
		// carries a fixed message.
		assertEquals("FP Factory Setup threw an exception.", e.getMessage());
	}
}
