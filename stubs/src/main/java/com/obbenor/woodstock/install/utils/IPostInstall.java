/* Stand-in for the host installer's post-install step interface. */
package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.util.Properties;

public interface IPostInstall
{
    void doPostInstallTasks(Properties siEnvProps, String patchScriptDir) throws ServiceInstallException;
}
