/*
 * Builds an app configuration from JSON: a string key, plus a requirements array turned into
 * PerformanceRequirements.
 */
package app.speedtest.apps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger;

/**
 * Represents an App's configuration file
 */
public final class AppConfig
    {
    public String key;
    public PerformanceRequirements requirements;

    /**
     * Draw an app configuration object from a JSONObject
     */
    public AppConfig(JSONObject jsonObject)
        {
        // A JSONException is logged, not thrown. If "key" is missing, both fields stay null; if
        // only "requirements" is missing, key is set and requirements stays null.
        try
            {
            key = jsonObject.getString("key");
            JSONArray requirementsArray = jsonObject.getJSONArray("requirements");
            requirements = new PerformanceRequirements(requirementsArray);
            }
        catch (JSONException e)
            {
            Logger.logException(e, "AppActivity");
            }
        }
    }
