/*
 * Builds an Assistant with one recipe whose condition is packet loss above 50. It seeds the
 * assistant with one stored server-response result for task 9, runs ConnectivityAssistantJob for
 * that task, and reads back the broadcast the job sends. The helper run drives this whole path and
 * checks the broadcast's action, its task name, and that onFinished was called once. It then
 * returns the matched recipe results, so each test only has to vary the loss value.
 */
package assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import evaluation.Condition;
import factory.JobIdFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mapping.ScheduleConfigMapper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import recipes.AssistantResult;
import recipes.Recipe;
import status.JobResult;
import status.TaskListener;

/** Connectivity assistant: recipes evaluated on a task's latest job results, result broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectivityAssistantJobTest {
    /**
     * Collects what the job hands to onFinished. JUnit creates a new instance for each test, so
     * every run starts with an empty list and expects exactly one entry.
     */
    private final List<Object> published = new ArrayList<>();

    /** A server-response job's stored result with its packet loss. */
    private static JobResult lossResult(double loss) {
        // Task id 9 and the name "daily" match what run passes to job.start, so the job finds this
        // result.
        return new JobResult() {
            @Override public long getId() { return 1L; }
            @Override public long getTaskId() { return 9L; }
            @Override public String getTaskName() { return "daily"; }
            @Override public String getJobType() { return "THROUGHPUT_SERVER_RESPONSE"; }
            @Override public String getDataEndpoint() { return "endpoint"; }
            @Override public long getTimeOfResult() { return 0L; }
            @Override public void populateJson(JSONObject json) {
                // JSONObject.put declares the checked JSONException, which this override does not
                // declare, so it is rethrown unchecked.
                try { json.put("packet_loss", loss); } catch (Exception e) { throw new RuntimeException(e); }
            }
        };
    }

    private JSONArray run(double loss) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The condition path is the job type in lower case followed by the field that populateJson
        // writes. With gt 50, a loss of 100 matches and a loss of 10 does not.
        Recipe recipe = new Recipe(
                Collections.singletonList(new Condition("throughput_server_response.packet_loss", "gt", 50)),
                Collections.emptyList(), new AssistantResult(4, new JSONObject().put("advice", "move closer")));
        Assistant assistant = new Assistant(Collections.singletonList(recipe), new evaluation.Evaluator(new evaluation.Evaluator.ResultMapper()));
        List<JobResult> results = new ArrayList<>();
        results.add(lossResult(loss));
        // Results are keyed by task id, here 9, which matches the task the job is started for.
        assistant.getSharedJobData().getJobResults().put(9L, results);
        // The thread tagging hooks do nothing in this test.
        ConnectivityAssistantJob job = new ConnectivityAssistantJob(assistant, new traffic.DateTimeRepository() {
            @Override public void tagThread(Thread thread) { }
            @Override public void untagThread(Thread thread) { }
        }, app, new ScheduleConfigMapper(), new JobIdFactory());
        job.setTask(new TaskListener() {
            @Override public void onResult(String jobType, Object result) { }
            @Override public void onFinished(String jobType, Object result) { published.add(result); }
            @Override public void onError(String jobType, String message) { }
        });
        job.start(9L, "daily", "endpoint", false);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is read, and it is expected to be the job's result.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("sdk.assistant.action.new_result_received", intent.getAction());
        assertEquals("daily", intent.getStringExtra("ASSISTANT_TASK_NAME"));
        assertEquals(1, published.size());
        // The result extra is a JSON string. Its ASSISTANT_JOB_RESULT array holds one entry when
        // the loss is 100 and none when it is 10.
        return new JSONObject(intent.getStringExtra("ASSISTANT_RESULT")).getJSONArray("ASSISTANT_JOB_RESULT");
    }

    @Test
    public void aMatchingRecipeIsBroadcast() throws Exception {
        JSONArray matched = run(100.0);
        assertEquals(1, matched.length());
        assertEquals("move closer", matched.getJSONObject(0).getString("advice"));
    }

    @Test
    public void noRecipeMatchesAGoodResult() throws Exception {
        assertEquals(0, run(10.0).length());
    }
}
