/* Does the host's part for the installer and the back end, which cannot be had here:
 *   install <file>   loads the installer's environment properties (BIN_DIR, PROP_DIR) and runs the post-install script
 *   resourcetypes    initializes the extensions and fires the resource type extension point
 *   print <file>     builds the proposal print input for the XML in the file */
package example;

import briratia.scripts.FSSFSPostInstallScript;
import com.obbenor.be.initializer.SFSExtnInitializer;
import com.obbenor.sfs.business.prints.SFSPrepareFOPComponentInputDocument;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.yantra.shared.ycp.YCPExtension;
import com.yantra.shared.ycp.YFSContext;
import com.yantra.ycp.core.YCPExtensionPointRegistry;
import com.yantra.ycp.ui.backend.YCPBackendUtils;
import com.yantra.yfc.dom.YFCDocument;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.w3c.dom.Document;

public class Host
{
    public static void main(String[] args) throws Exception
    {
        String command = args.length > 0 ? args[0] : "";
        if (command.equals("install") && args.length == 2)
        {
            Properties siEnvProps = new Properties();
            try (InputStream in = new FileInputStream(args[1]))
            {
                siEnvProps.load(in);
            }
            try
            {
                new FSSFSPostInstallScript().doPostInstallTasks(siEnvProps, null);
            }
            catch (ServiceInstallException e)
            {
                System.err.println("Install failed: " + e.getMessage());
                System.exit(1);
            }
        }
        else if (command.equals("resourcetypes"))
        {
            new SFSExtnInitializer().initialize();
            YFCDocument doc = YFCDocument.createDocument("AllResourceTypes");
            for (YCPExtension extension : YCPExtensionPointRegistry.getInstance().getExtensions("YCP_RESOURCE_TYPE_EP"))
                extension.contribute(new YFSContext(), "YCP_RESOURCE_TYPE_EP", doc);
            System.out.println(doc);
            System.out.println("Registered applications: " + YCPBackendUtils.getRegisteredApps());
        }
        else if (command.equals("print") && args.length == 2)
        {
            Document input = YFCDocument.getDocumentFor(new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8")).getDocument();
            Document output = new SFSPrepareFOPComponentInputDocument().processPrint(new YFSContext(), input);
            System.out.println(YFCDocument.getDocumentFor(output));
        }
        else
        {
            System.err.println("usage: install <environment properties file> | resourcetypes | print <input XML file>");
            System.exit(2);
        }
    }
}
