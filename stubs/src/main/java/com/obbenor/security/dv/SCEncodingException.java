/* Stand-in for the host platform's encoding failure. */
package com.obbenor.security.dv;

public class SCEncodingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SCEncodingException(Throwable cause)
    {
        super(cause);
    }
}
