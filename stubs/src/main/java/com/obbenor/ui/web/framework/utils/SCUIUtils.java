/* Stand-in for the host platform's UI helpers. URI pattern lists come from a context parameter
 * (comma or white space separated, '*' matching any run of characters) and are matched against the
 * request's path inside the web application. Dev mode is the system property scui.devmode. */
package com.obbenor.ui.web.framework.utils;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.yantra.yfc.core.YFCObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class SCUIUtils
{
    private static final Map<String, List<Pattern>> uriPatterns = new ConcurrentHashMap<String, List<Pattern>>();

    public static boolean isVoid(Object obj)
    {
        return YFCObject.isVoid(obj);
    }

    public static boolean equals(String first, String second)
    {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isTrue(String value)
    {
        return "Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    public static boolean isAjaxRequest(SCUIContext uiContext)
    {
        return "XMLHttpRequest".equalsIgnoreCase(uiContext.getRequest().getHeader("X-Requested-With"));
    }

    public static boolean isDevMode()
    {
        return Boolean.getBoolean("scui.devmode");
    }

    public static void initURIPatternsMap(String paramName, ServletContext servletContext)
    {
        List<Pattern> patterns = new ArrayList<Pattern>();
        String value = servletContext.getInitParameter(paramName);
        if (value != null)
        {
            for (String uri : value.trim().split("[,\\s]+"))
            {
                if (!uri.isEmpty())
                    patterns.add(Pattern.compile(Pattern.quote(uri).replace("*", "\\E.*\\Q")));
            }
        }
        uriPatterns.put(paramName, patterns);
    }

    public static boolean isURIPatternInContextParam(String paramName, SCUIContext uiContext)
    {
        HttpServletRequest request = uiContext.getRequest();
        String path = request.getRequestURI().substring(request.getContextPath().length());
        for (Pattern pattern : uriPatterns.getOrDefault(paramName, new ArrayList<Pattern>()))
        {
            if (pattern.matcher(path).matches())
                return true;
        }
        return false;
    }

    /** The file's path inside the web application. */
    public static String makeCacheableAndLocalizabel(String fileName, boolean localizable, String cacheMode,
            SCUIContext uiContext)
    {
        return fileName.startsWith("/") ? fileName : "/" + fileName;
    }

    /** The URL with the request's locale added as a parameter. */
    public static String addAdditionalParams(String url, HttpServletRequest request)
    {
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "locale=" + request.getLocale().toLanguageTag();
    }
}
