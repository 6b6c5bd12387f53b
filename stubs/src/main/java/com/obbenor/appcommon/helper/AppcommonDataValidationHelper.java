/* Stand-in for the host platform's data validation helper. */
package com.obbenor.appcommon.helper;

public class AppcommonDataValidationHelper
{
    /** True for a plain file name: not empty, no path separator, not a "." or ".." entry. */
    public static boolean isPathAFile(String fileName)
    {
        return fileName != null && !fileName.isEmpty() && fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0
                && !fileName.equals(".") && !fileName.equals("..");
    }
}
