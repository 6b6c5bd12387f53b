/* Stand-in for the host platform's coded exception. */
package com.yantra.yfc.util;

public class YFCException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private final String errorCode;
    private String errorDescription;

    public YFCException(String errorCode)
    {
        super(errorCode);
        this.errorCode = errorCode;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorDescription(String errorDescription)
    {
        this.errorDescription = errorDescription;
    }

    @Override
    public String getMessage()
    {
        return errorDescription == null ? errorCode : errorCode + ": " + errorDescription;
    }
}
