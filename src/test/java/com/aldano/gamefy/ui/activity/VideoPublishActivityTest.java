package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.EntityVideo;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.User;
import com.aldano.library.runtime.event.EventManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Publishing a video of one's own: the screen that VideoSelectActivity opens uploads the video to
 * Qiniu's upload host (the backend stand-in, through the setting gamefy.server), and the publish
 * request carries the key the upload came back with.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPublishActivityTest {

    @After
    public void logout() {
        UserManager.ins().saveUserInfo(null);
    }

    /** The latest request to the path (the stand-in serves the whole test run). */
    private static RecordedRequest request(BackendStub backend, String path) {
        return backend.getRequests().stream().filter(r -> r.getPath().equals(path)).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void publishedVideoIsUploadedAndThePublishRequestCarriesItsKey() throws Exception {
        BackendStub backend = TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        UserManager.ins().saveUserInfo(new Gson().fromJson("{\"uid\":\"1001\",\"nickname\":\"Ann\"}", User.class));
        File file = new File(application.getCacheDir(), "my_clip.mp4");
        Files.write(file.toPath(), "a clip of my own".getBytes(StandardCharsets.UTF_8));
        EntityVideo video = new EntityVideo();
        video.setPath(file.getAbsolutePath());
        video.setDuration(65400);

        // The user tab's game centre opens VideoSelectActivity for publishing, which opens this screen
        // for the picked video.
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class,
                new Intent(application, VideoSelectActivity.class).putExtra("edit", false)).setup().get();
        VideoPublishActivity.start(select, video);
        Intent intent = shadowOf(select).getNextStartedActivity();
        VideoPublishActivity screen = Robolectric.buildActivity(VideoPublishActivity.class, intent).setup().get();
        TestBackend.await(() -> screen.findViewById(R.id.tv_change).getVisibility() == View.VISIBLE);
        RecordedRequest upload = request(backend, "/");
        assertNotNull("the video went to the upload host", upload);
        Matcher key = Pattern.compile("name=\"key\"\r\n(?:.*\r\n)*?\r\n(.*)\r\n").matcher(upload.getBody().readUtf8());
        assertTrue(key.find());
        assertTrue(key.group(1), key.group(1).startsWith("gamevideo/"));

        // The user picks a category and a cover (as PublishTagActivity and CropperActivity report
        // them), types a title and sends.
        EventManager.ins().sendEvent(12311, 0, 0, new Gson().fromJson("{\"tid\":3,\"name\":\"Highlights\"}", Game.Tag.class));
        File cover = new File(application.getCacheDir(), "cover.png");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        EventManager.ins().sendEvent(36867, 0, 0, cover.getAbsolutePath());
        TestBackend.await(() -> request(backend, "/upload/upload_pic") != null);
        ((EditText) screen.findViewById(R.id.et_title)).setText("My best match of the week");
        // ClickUtil lets a tap through 500 ms after the last one (of this run's clock).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.findViewById(R.id.tv_send).performClick();
        // The screen closes once the publish request is answered.
        TestBackend.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        String publish = URLDecoder.decode(request(backend, "/video/add_video").getBody().readUtf8(), "UTF-8");
        assertTrue(publish, publish.contains("playUrl=" + key.group(1)));
    }
}
