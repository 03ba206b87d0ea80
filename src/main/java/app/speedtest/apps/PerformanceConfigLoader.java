/*
 * Loads the raw JSON resource app_performance_config, builds one AppPerformance per entry of its
 * "apps" array, sorts them, and merges their requirements into one PerformanceRequirements.
 * Loading is lazy: ensureLoaded runs loadConfigJson and parseConfig only while apps is null.
 * parseConfig ends by calling getResults, which builds one AppChoiceLoader per app using the speed
 * test DAO. results holds a loader for every app in sorted app order; validResults holds only the
 * chosen ones, ordered by their stored slot.
 */
package app.speedtest.apps;

import android.app.Application;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger;
import app.result.AppChoiceLoader;
import app.task.AppComparator;

public final class PerformanceConfigLoader
    {

    public final Context context;

    public ArrayList apps;
    public final ArrayList results = new ArrayList();
    public final ArrayList validResults = new ArrayList();

    public PerformanceRequirements performanceRequirements;

    public PerformanceConfigLoader(Application application)
        {
        context = application;
        }

    /**
     * Reads the whole resource as UTF-8 in 1024-char chunks. A read error is logged and parsing
     * goes on with what was read, so the JSONObject constructor may then throw JSONException. The
     * finally block closes the stream, and an IOException from close reaches the caller.
     */
    public final JSONObject loadConfigJson() throws IOException, JSONException
        {
        // open the file
        InputStream stream = context.getResources().openRawResource(R.raw.app_performance_config);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];

        try
            {
            Reader reader;
            reader = new BufferedReader(
                    new InputStreamReader(stream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1)
                {
                writer.write(buffer, 0, n);
                }
            } catch (IOException e)
            {
            Logger.logException(e, "PerformanceConfig");
            } finally
            {
            stream.close();
            }
        return new JSONObject(writer.toString());
        }

    /**
     * Both lists are cleared first, so repeated calls rebuild them instead of appending. The
     * method returns results; the sorted chosen apps are read from validResults.
     */
    public final ArrayList getResults()
        {
        this.ensureLoaded();
        ArrayList appsLoaded = this.apps;

        results.clear();
        validResults.clear();

        for (AppPerformance app : (ArrayList<AppPerformance>) appsLoaded)
            {
            AppChoiceLoader result = new AppChoiceLoader(app, SpeedTestDatabase.getInstance(context).speedTestDao());
            results.add(result);
            // An app counts as chosen only if its loader found it and selectedPosition is not the
            // -1 sentinel.
            if (result.found && result.selectedPosition != -1) {
                validResults.add(result);
            }
        }
        // The chosen apps in their stored slot order, which the results list, the performance
        // pages (by index) and the chooser share.
        Collections.sort(validResults, (a, b) -> Integer.compare(((AppChoiceLoader) a).selectedPosition, ((AppChoiceLoader) b).selectedPosition));

        return results;
        }


    public final void parseConfig(JSONObject json) throws JSONException
        {
        // An empty object returns before apps is set, so apps stays null and the next ensureLoaded
        // tries to load again.
        if (json.length() == 0)
            return;

        // apps is set before the nested ensureLoaded below, so that call sees a loaded state and
        // returns false instead of re-entering parseConfig.
        apps = new ArrayList();
        JSONArray appsJson = json.getJSONArray("apps");

        for (int i = 0; i < appsJson.length(); ++i)
            {
            JSONObject json2 = appsJson.getJSONObject(i);
            AppPerformance appPerformance = new AppPerformance(json2);
            apps.add(appPerformance);
            }

        // Sorting here fixes the order of the apps list, of the requirements list built below, and
        // of results.
        Collections.sort(apps, new AppComparator(26));
        ArrayList requirementsArray = new ArrayList();

        Iterator itrAppPerformance;

        ensureLoaded();
        ArrayList appsList = this.apps;
        // With zero apps this second ensureLoaded does nothing, because apps is already non-null,
        // and the list stays empty.
        if (appsList.size() == 0)
            {
            ensureLoaded();
            appsList = this.apps;
            }
        itrAppPerformance = appsList.iterator();

        while (itrAppPerformance.hasNext())
            {
            AppPerformance appPerf = (AppPerformance) itrAppPerformance.next();
            // Each app's requirements go into the list passed to the merging constructor, which
            // keeps the strictest threshold per rating.
            requirementsArray.add(appPerf.requirements);
            }
        this.performanceRequirements = new PerformanceRequirements(requirementsArray);
        // Fills results and validResults as part of parsing; the ensureLoaded inside getResults is
        // then a no-op.
        this.getResults();
        }

    public final boolean isLoaded()
        {
        return apps != null;
        }

    /**
     * Returns true only when this call loaded and parsed the config. It returns false when the
     * config was already loaded or loading failed; failures are logged. A JSON error raised after
     * parseConfig set apps leaves a partly filled list that counts as loaded.
     */
    public final boolean ensureLoaded()
        {
        if (apps == null)
            {
            try
                {
                parseConfig(loadConfigJson());
                return true;
                }
            catch (IOException | JSONException e)
                {
                Logger.logException(e, "PerformanceConfig");
                }
            }
        return false;
        }

    }
