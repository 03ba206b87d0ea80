/*
 * Writes a SpeedTestResult into a Parcel after the interface token and a presence flag and sends
 * it to a VideoTestBinderStub subclass as transaction 2. The test then checks that the holder's
 * VideoTestResultProcessor got matching VideoTestData. The reply is read back as no exception, the
 * flag 1, and the same result again.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;
import app.jobs.VideoTestListenerHolder;
import net.ixlefen.CdnProvider;
import net.ixlefen.SpeedTestResult;
import net.ixlefen.VideoTestData;
import net.ixlefen.VideoTestResultProcessor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Video over the SDK's binder: transaction 2 hands the remote player's data, parcelled in order, to the result processor and echoes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTestBinderStubTest {
    /**
     * Minimal listener holder: it keeps the listener and processor in fields and returns the same
     * processor as both result processor and video test holder, so the assertion can read what the
     * stub delivered.
     */
    static final class Holder extends VideoTestBinderStub implements VideoTestListenerHolder {
        Object listener;
        VideoTestResultProcessor processor = new VideoTestResultProcessor();
        @Override public Object getListener() { return listener; }
        @Override public void setListener(Object value) { listener = value; }
        @Override public VideoTestResultProcessor getResultProcessor() { return processor; }
        @Override public void setResultProcessor(VideoTestResultProcessor value) { processor = value; }
        @Override public VideoTestResultProcessor getVideoTestHolder() { return processor; }
    }

    @Test
    public void completedVideoTestReachesTheProcessor() throws Exception {
        SpeedTestResult sent = new SpeedTestResult();
        sent.downloadSpeed = 420;
        sent.uploadSpeed = 130;
        sent.latency = 2;
        sent.serverName = "http://127.0.0.1/clip.mp4";
        // The host string becomes the CdnProvider value of the same name in the processed data.
        sent.serverHost = "YOUTUBE";
        sent.serverLocation = "127.0.0.1";
        sent.ispName = "localhost";
        sent.timestamp = 5000;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.raltatia.sdk.data.task.VideoTestIBinder");
        // A 1 before the object marks a non-null parcelable, the usual AIDL layout, and the stub
        // reads it before the fields.
        data.writeInt(1);
        sent.writeToParcel(data, 0);
        // Rewinds the parcel so the stub reads from the token onwards.
        data.setDataPosition(0);

        Holder holder = new Holder();
        holder.transact(2, data, reply, 0);

        assertEquals(new VideoTestData(420, 130, 2, "http://127.0.0.1/clip.mp4", CdnProvider.YOUTUBE,
                "127.0.0.1", "localhost", 5000), holder.processor.getVideoTestData());
        // The reply is rewound, then read in the order the stub wrote it: exception header,
        // non-null flag, echoed result.
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(1, reply.readInt());
        assertEquals(5000, SpeedTestResult.CREATOR.createFromParcel(reply).timestamp);
    }
}
