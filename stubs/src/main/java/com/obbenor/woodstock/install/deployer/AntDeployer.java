/* Stand-in for the host installer's Ant deployer: runs the named target of a build file through
 * Apache Ant with the user properties it was given, Ant's log on the console. A failing target throws. */
package com.obbenor.woodstock.install.deployer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class AntDeployer
{
    private String targetName;
    private Map<String, String> userProps = new HashMap<String, String>();

    public void setTargetName(String targetName)
    {
        this.targetName = targetName;
    }

    public void setUserProps(Map<String, String> userProps)
    {
        this.userProps = userProps;
    }

    public void deploy(String buildFilePath) throws Exception
    {
        File buildFile = new File(buildFilePath);
        Project project = new Project();
        DefaultLogger logger = new DefaultLogger();
        logger.setOutputPrintStream(System.out);
        logger.setErrorPrintStream(System.err);
        logger.setMessageOutputLevel(Project.MSG_INFO);
        project.addBuildListener(logger);
        for (Map.Entry<String, String> prop : userProps.entrySet())
            project.setUserProperty(prop.getKey(), prop.getValue());
        project.init();
        ProjectHelper.configureProject(project, buildFile);
        project.executeTarget(targetName != null ? targetName : project.getDefaultTarget());
    }
}
