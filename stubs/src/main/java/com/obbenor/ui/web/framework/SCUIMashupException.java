/* Stand-in for the host platform's mashup failure. */
package com.obbenor.ui.web.framework;

public class SCUIMashupException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public SCUIMashupException(String message)
    {
        super(message);
    }

    public SCUIMashupException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public String getExceptionString()
    {
        return getMessage();
    }
}
