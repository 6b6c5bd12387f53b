/* Stand-in for the host platform's encoder: URL encoding in UTF-8. */
package com.obbenor.security.dv;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SCEncoder
{
    private static final SCEncoder encoder = new SCEncoder();

    public static SCEncoder getEncoder()
    {
        return encoder;
    }

    public String encodeForURL(String value) throws SCEncodingException
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new SCEncodingException(e);
        }
    }
}
