/* Stand-in for a JSON object class that no registry serves: hands on to org.json. */
package org.apache.commons.json;

import java.util.Map;

public class JSONObject
{
    private final org.json.JSONObject json;

    public JSONObject(Map<?, ?> map)
    {
        json = new org.json.JSONObject(map);
    }

    @Override
    public String toString()
    {
        return json.toString();
    }
}
