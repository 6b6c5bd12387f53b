/*
 * Runs as an install-time post step: it reads the first line of sfsversion.txt in the BIN_DIR
 * directory, takes the digit runs that follow "HF" and "Build ", and merges them into
 * sfsfpfactorysetup.properties under PROP_DIR. Only after that file is written does it print a
 * restart banner and pass SFSFSHelper.xml with target resume-fp-datamigration to AntDeployer. The
 * steps share no state beyond the two directories taken from the environment properties. Read,
 * write and ant failures surface as ServiceInstallException and stop the later steps.
 */
package briratia.scripts;

import com.obbenor.woodstock.install.deployer.AntDeployer;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.IPostInstall;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Holds no data between calls, so each run reads the files again and overwrites the two version
 * keys with the current file's values.
 */
public class FSSFSPostInstallScript implements IPostInstall
{
    private static final String HF_PATTERN = "HF";
    private static final String BUILD_PATTERN = "Build ";
    private static final String BIN_DIR = "BIN_DIR";
    private static final String PROP_DIR = "PROP_DIR";
    private static final String ANT_SCRIPT_NAME = "SFSFSHelper.xml";
    private static final String VERSION_TXT_FILE = "sfsversion.txt";
    private static final String ANT_SCRIPT_TARGET_NAME = "resume-fp-datamigration";
    private static final String HF_FACTORYSETUP_PROPERTIESE = "sfsfpfactorysetup.properties";
    /**
     * These are property keys, not values: CURR_HF names the key that receives the HF number, and
     * CURR_HF_BUILD names the key for the build number.
     */
    private String CURR_HF = "FP_NUMBER";
    private String CURR_HF_BUILD = "FP_BUILD";

    /**
     * <p>
     * Records the FP version from the version file, then runs the data migration target of the ant script
     * </p>
     * 
     */
    public void doPostInstallTasks(Properties siEnvProps, String patchScriptDir) throws ServiceInstallException
    {
        // If siEnvProps has no BIN_DIR or PROP_DIR entry, new File gets a null path and throws
        // NullPointerException rather than ServiceInstallException.
        File binDir = new File(siEnvProps.getProperty(BIN_DIR));
        System.out.println("Inside post Install Tasks");

        // The version is read and stored first, so a missing or empty version file stops the
        // install before the ant migration starts.
        String versionInfo = readVersionFile(binDir);
        persistVersionInfo(versionInfo, new File(siEnvProps.getProperty(PROP_DIR)));

        logStartMessage(binDir);

        callExternalDatamigrationTask(binDir);

        logEndMessage();
    }

    private String readVersionFile(File binDir) throws ServiceInstallException
    {
        System.out.println("Reading file:" + binDir + File.separator + VERSION_TXT_FILE);

        File versionFile = new File(binDir.getPath() + File.separator + VERSION_TXT_FILE);
        // A directory with the version file's name is rejected like a missing file, so FileReader
        // is only opened on a regular path.
        if (!versionFile.exists() || versionFile.isDirectory())
        {
            throw new ServiceInstallException("Could not find the version text file:" + versionFile);
        }

        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(versionFile));
            String line = reader.readLine();
            System.out.println("Found following version infomation:" + line);

            // Only the first line is read. A null or whitespace-only first line is rejected, and
            // the line is returned trimmed, as getNextNonNumberIndex measures it.
            if (line == null || line.trim().length() == 0)
            {
                throw new ServiceInstallException("Found empty version text file:" + versionFile);
            }

            return line.trim();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new ServiceInstallException(" Error reading version text file:" + versionFile, e);
        }
        finally
        {
            try
            {
                if (reader != null)
                {
                    // A failure on close is ignored, so the returned line or the
                    // ServiceInstallException already thrown stands.
                    reader.close();
                }
            }
            catch (IOException e)
            {

            }
        }
    }

    private void callExternalDatamigrationTask(File binDir) throws ServiceInstallException
    {
        System.out.println("Calling ant file: " + ANT_SCRIPT_NAME + " in directroy " + binDir);

        // This does not check that the build file exists. ant.file gets the absolute path, while
        // deploy receives the path as built from BIN_DIR.
        File buildFile = new File(binDir.getPath() + File.separator + ANT_SCRIPT_NAME);
        try
        {
            Map<String, String> userPropMap = new HashMap<String, String>();
            userPropMap.put("ant.file", buildFile.getAbsolutePath());
            userPropMap.put("FORCE_DELETE_RESTART_FILES", "true");

            AntDeployer antDeployer = new AntDeployer();
            antDeployer.setTargetName(ANT_SCRIPT_TARGET_NAME);
            antDeployer.setUserProps(userPropMap);
            antDeployer.deploy(buildFile.getPath());
        }
        catch (Exception e)
        {
            // Any exception from AntDeployer, checked or runtime, is wrapped, so the caller only
            // has to handle ServiceInstallException.
            e.printStackTrace();
            throw new ServiceInstallException("FP Factory Setup threw an exception.", e);
        }

    }

    private void logStartMessage(File binDir)
    {
        System.out.println();
        // The banner is printed after the properties file has been written, so the version keys
        // are already stored when the restart hint appears.
        System.out.println("** SFS FP FILE-SYSTEM INSTALLATION COMPLETED. STARTING FP FACTORYSETUP INSTALL NOW *****");

        System.out.println("*");
        System.out.println("* If installation fails beyond this point,");
        System.out.println("* you can restart it from the external ant script,");
        System.out.println("* " + ANT_SCRIPT_NAME + " in the directory " + binDir + "");
        System.out.println("* without running the InstallService again.");
        System.out.println("*");

        System.out.println("************************************************************************************");
        System.out.println();
    }

    private void logEndMessage()
    {
        System.out.println();
        System.out.println("******************* SFS FP FACTORYSETUP INSTALLATION COMPLETED ******************");
        System.out.println();
    }

    private void persistVersionInfo(String versionInfo, File propDir) throws ServiceInstallException
    {
        System.out.println("Version info:" + versionInfo);

        Properties hfFactorySetupProps = new Properties();
        // Loading first makes this a merge: keys already in the file are kept and only the two
        // version keys are overwritten. If there is no file, the set starts empty.
        loadHFFactorysetupProps(propDir, hfFactorySetupProps);
        System.out.println("FP factory setup property file:" + hfFactorySetupProps);

        String currentHF = "0";
        if (versionInfo.indexOf(HF_PATTERN) > -1)
        {
            // For "SFS 5.2 HF12 Build 345", "HF" is at index 8 and the digits start at 10.
            // getNextNonNumberIndex stops at the space at 12, so currentHF is "12". Only the first
            // "HF" counts, matched case-sensitively, and an "HF" followed by a non-digit gives an
            // empty value.
            int in = getNextNonNumberIndex(versionInfo, versionInfo.indexOf(HF_PATTERN) + HF_PATTERN.length());
            currentHF = versionInfo.substring(versionInfo.indexOf(HF_PATTERN) + HF_PATTERN.length(), in);
        }
        hfFactorySetupProps.setProperty(CURR_HF, currentHF);

        String currentHFBuild = "0";
        if (versionInfo.indexOf(BUILD_PATTERN) > -1)
        {
            // The marker includes the trailing space, so the digits in the same example start at
            // 19. No non-digit follows, so the end index is the length 22 and currentHFBuild is
            // "345". Without the marker, the stored value stays "0".
            int in = getNextNonNumberIndex(versionInfo, versionInfo.indexOf(BUILD_PATTERN) + BUILD_PATTERN.length());
            currentHFBuild = versionInfo.substring(versionInfo.indexOf(BUILD_PATTERN) + BUILD_PATTERN.length(), in);
        }
        hfFactorySetupProps.setProperty(CURR_HF_BUILD, currentHFBuild);

        storeHFFactorysetupProps(propDir, hfFactorySetupProps);
    }

    /**
     * Returns the end index (exclusive) of the digit run that starts at startIndex, which is
     * startIndex itself when no digit follows the marker. Returns -1 when startIndex is negative or
     * past the end of the trimmed string.
     */
    private int getNextNonNumberIndex(String str, int startIndex)
    {
        int in = -1;
        // Indices are measured on the trimmed string, as on the line that readVersionFile trims.
        str = str.trim();
        if (startIndex < 0 || startIndex > str.length())
            return in;
        // Without flags, [\d] matches only the ASCII digits 0-9. It is tested on one character at
        // a time.
        Pattern pattern = Pattern.compile("[\\d]");
        for (int j = startIndex; j < str.length(); j++)
        {
            if (!pattern.matcher(String.valueOf(str.charAt(j))).matches())
            {
                in = j;
                break;
            }
        }

        // the number runs to the end of the string
        if (in == -1)
        {
            in = str.length();
        }

        return in;
    }

    private void loadHFFactorysetupProps(File propDir, Properties hfFactorySetupProps) throws ServiceInstallException
    {
        FileInputStream hfPropStream = null;
        try
        {
            File hfFactoryPropFile = new File(propDir.getPath() + File.separator + HF_FACTORYSETUP_PROPERTIESE);
            // A missing file is not an error. The caller then writes a new file that holds only
            // the two version keys.
            if (!hfFactoryPropFile.exists() || hfFactoryPropFile.isDirectory())
            {
                System.out.println("Did not find an existing FP factory setup properties file:" + HF_FACTORYSETUP_PROPERTIESE);
            }
            else
            {
                System.out.println("Reading FP Factory setup file: " + hfFactoryPropFile);
                hfPropStream = new FileInputStream(hfFactoryPropFile);
                hfFactorySetupProps.load(hfPropStream);
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The IOException is wrapped with no message of its own, so only the cause says which
            // read failed.
            throw new ServiceInstallException(e);
        }
        finally
        {
            try
            {
                if (hfPropStream != null)
                {
                    hfPropStream.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }

    private void storeHFFactorysetupProps(File propDir, Properties hfFactorySetupProps) throws ServiceInstallException
    {
        File hfFactorysetupFile = new File(propDir.getPath() + File.separator + HF_FACTORYSETUP_PROPERTIESE);
        System.out.println("Persisting the properties in FP factory setup file: " + hfFactorysetupFile);
        System.out.println("Properties to be persisted: " + hfFactorySetupProps);
        FileOutputStream out = null;

        try
        {
            out = new FileOutputStream(hfFactorysetupFile);
            // FileOutputStream truncates the existing file, and store rewrites all loaded keys
            // plus the two version keys. It adds a timestamp comment line but drops the old file's
            // comments and key order. If PROP_DIR does not exist, opening the stream throws
            // FileNotFoundException, which becomes the ServiceInstallException below.
            hfFactorySetupProps.store(out, null /* comment */);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new ServiceInstallException("Error persisting properties into " + HF_FACTORYSETUP_PROPERTIESE, e);
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    // Close errors are ignored here as well. Since the stream is not flushed
                    // separately, a failure at this point goes unreported.
                    out.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }
}
