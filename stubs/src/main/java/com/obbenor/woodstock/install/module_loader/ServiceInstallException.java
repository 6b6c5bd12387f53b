/* Stand-in for the host installer's failure. */
package com.obbenor.woodstock.install.module_loader;

public class ServiceInstallException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ServiceInstallException(String message)
    {
        super(message);
    }

    public ServiceInstallException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ServiceInstallException(Throwable cause)
    {
        super(cause);
    }
}
