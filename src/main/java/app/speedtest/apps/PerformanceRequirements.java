/*
 * Keeps one PerformanceRequirement per rating and maps a measured value to a rating. One
 * constructor fills the map from a JSON array. The other merges several PerformanceRequirements
 * and keeps, per rating, the highest download and upload minimums and the lowest latency maximum.
 * rate checks AWESOME, VERY_GOOD, OK and POOR in that order and returns the first rating whose
 * threshold the value meets, so the best reachable rating wins.
 */
package app.speedtest.apps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger;

/**
 * Handles the 4 performance requirements for one app
 */
public final class PerformanceRequirements
    {
    /**
     * Keyed by PerformanceRating, so each rating holds at most one requirement.
     */
    public final HashMap requirementMap = new HashMap();

    /**
     * @param requirementsJsonArray - JsonArray from an app config file
     */
    public PerformanceRequirements(JSONArray requirementsJsonArray)
        {
        // An item that is not a JSON object is logged and skipped; the rest are still read.
        for (int i = 0; i < requirementsJsonArray.length(); ++i)
            {
            JSONObject requirementItem;
            try
                {
                requirementItem = requirementsJsonArray.getJSONObject(i);
                PerformanceRequirement req = new PerformanceRequirement(requirementItem);
                // A repeated perf name replaces the earlier entry. An entry whose perf failed to
                // parse is stored under a null key, which getRequirementList never looks up.
                this.requirementMap.put(req.rating, req);
                }
            catch (JSONException e)
                {
                Logger.logException(e, "PerformanceRequirements");
                }
            }
        }

    /**
     * Finds the best performance rating for test results, compared to a set of 4 APP requirements
     *
     * @return the PerformanceRating we have because of the result
     */
    public final PerformanceRating rate(long testResult, MetricType metricType)
        {
        // Example for DOWNLOAD with AWESOME minDl 20000: a result of 25000 is at least 20000, so
        // AWESOME is returned. A result of 500 makes the threshold 20000000, so it fails there and
        // moves on to VERY_GOOD.
        ArrayList reqItr = this.getRequirementList();
        Iterator itr = reqItr.iterator();

        PerformanceRequirement req;
        while (itr.hasNext())
            {
            req = (PerformanceRequirement) itr.next();
            long requirementValue = req.getMetricValue(metricType);

            // Non-latency results below 1000 are compared against the requirement scaled by 1000
            if (metricType != MetricType.LATENCY && testResult < 1000)
                requirementValue = requirementValue * 1000;

            // Download and upload must reach the threshold; latency must stay at or below it.
            ComparisonDirection direction;
            switch (metricType)
                {
                default:
                case LATENCY:
                    direction = ComparisonDirection.SMALLER_BETTER;
                    break;

                case DOWNLOAD:
                case UPLOAD:
                    direction = ComparisonDirection.GREATER_BETTER;
                    break;
                }

            if (direction == ComparisonDirection.GREATER_BETTER)
                {
                // We need more than than value X to get this rating
                if (testResult >= requirementValue)
                    return req.rating;
                }
            else
                {
                // A latency of 0 or less rates POOR at once, before any threshold is compared.
                if (testResult <= 0)
                    return PerformanceRating.POOR;

                // We need less than value X to get this rating
                if (testResult <= requirementValue)
                    return req.rating;
                }
            }

        // No requirement met
        return PerformanceRating.POOR;
        }

    /**
     * @return a specific PerformanceRequirement
     */
    public final PerformanceRequirement getRequirement(PerformanceRating rating)
        {
        return (PerformanceRequirement) requirementMap.get(rating);
        }

    /**
     * @return an ordered array of possible PerformanceRequirements
     */
    public final ArrayList getRequirementList()
        {
        // This order is what makes rate return the best rating met; ROCKET is left out.
        final ArrayList reqs = new ArrayList();

        reqs.add(this.getRequirement(PerformanceRating.AWESOME));
        reqs.add(this.getRequirement(PerformanceRating.VERY_GOOD));
        reqs.add(this.getRequirement(PerformanceRating.OK));
        reqs.add(this.getRequirement(PerformanceRating.POOR));

        return reqs;
        }

    @Override
    public final String toString() {
        return requirementMap != null ? requirementMap.toString() : "mRequirementMap NULL";
    }

    /**
     * Normalize all requirement maps into the best one
     */
    public PerformanceRequirements(ArrayList requirementMaps)
        {
        // Normalise
        Iterator reqItr = requirementMaps.iterator();
        PerformanceRequirements requirementsToCompare;

        long downloadToTest;
        long uploadToTest;
        long latencyToTest;

        while (reqItr.hasNext())
            {
            requirementsToCompare = (PerformanceRequirements) reqItr.next();
            PerformanceRating rating;

            // Visits every rating, ROCKET included, and looks each one up in every input object.
            for (int r = 0; r < PerformanceRating.values().length; ++r)
                {
                rating = PerformanceRating.values()[r];
                PerformanceRequirement reqToTest;
                PerformanceRequirement currentReq;

                downloadToTest = uploadToTest = latencyToTest = 0l;
                PerformanceRating bestFitRating = null;

                for (int t = 0; t < MetricType.values().length; ++t)
                    {
                    MetricType testType = MetricType.values()[t];

                    reqToTest = requirementsToCompare.getRequirement(rating);

                    long metricToTestValue = reqToTest.getMetricValue(testType);

                    // The first input seen for a rating seeds the map, so its values are the
                    // starting point for the comparisons.
                    if (!this.requirementMap.containsKey(rating))
                        {
                        this.requirementMap.put(rating, requirementsToCompare.getRequirement(rating));
                        }

                    // The merged entry carries the rating it is stored under, whatever rating the
                    // input entry held.
                    bestFitRating = rating;
                    currentReq = (PerformanceRequirement) this.requirementMap.get(rating);
                    long currentTestValue = currentReq.getMetricValue(testType);

                    ComparisonDirection direction;
                    switch (testType)
                        {
                        default:
                        case LATENCY:
                            direction = ComparisonDirection.SMALLER_BETTER;
                            break;

                        case DOWNLOAD:
                        case UPLOAD:
                            direction = ComparisonDirection.GREATER_BETTER;
                            break;
                        }

                    // Example: two apps with AWESOME minDl 20000 and 30000 merge to 30000; maxLat
                    // 50 and 30 merge to 30.
                    if (direction == ComparisonDirection.GREATER_BETTER)
                        {
                        // Keep the larger requirement
                        if (metricToTestValue <= currentTestValue)
                            {
                            switch (testType)
                                {
                                case LATENCY:
                                    latencyToTest = currentTestValue;
                                    break;
                                case DOWNLOAD:
                                    downloadToTest = currentTestValue;
                                    break;
                                case UPLOAD:
                                    uploadToTest = currentTestValue;
                                    break;

                                }
                            continue;
                            }
                        }
                    else if (metricToTestValue >= currentTestValue)
                        {
                        // Keep the smaller requirement
                        switch (testType)
                            {
                            case LATENCY:
                                latencyToTest = currentTestValue;
                                break;
                            case DOWNLOAD:
                                downloadToTest = currentTestValue;
                                break;
                            case UPLOAD:
                                uploadToTest = currentTestValue;
                                break;

                            }
                        continue;
                        }

                    // Reached only when the input value is stricter than the current one, which it
                    // then replaces.
                    switch (testType)
                        {
                        case LATENCY:
                            latencyToTest = metricToTestValue;
                            break;
                        case DOWNLOAD:
                            downloadToTest = metricToTestValue;
                            break;
                        case UPLOAD:
                            uploadToTest = metricToTestValue;
                            break;

                        }
                    }

                // Written once per rating after all three metrics, replacing any entry from an
                // earlier input.
                this.requirementMap.put(rating, new PerformanceRequirement(bestFitRating, latencyToTest, downloadToTest, uploadToTest));
                }
            }

        // Scale the 'Awesome' requirements by a tweak factor
        PerformanceRating testRating = PerformanceRating.AWESOME;
        // Runs even when the input list is empty, which leaves the map without an AWESOME entry.
        PerformanceRequirement testReq = (PerformanceRequirement) requirementMap.get(testRating);
        final float tweakFactor = 1.0f;

        // long times float gives a float, and Math.round(float) returns an int. With a factor of
        // 1.0, values up to 2^24 come back unchanged.
        downloadToTest = Math.round(testReq.minDownload * tweakFactor);
        uploadToTest = Math.round(testReq.minUpload * tweakFactor);
        latencyToTest = Math.round(testReq.maxLatency * tweakFactor);

        this.requirementMap.put(testRating, new PerformanceRequirement(testRating, latencyToTest, downloadToTest, uploadToTest));
        return;
        }

    }
