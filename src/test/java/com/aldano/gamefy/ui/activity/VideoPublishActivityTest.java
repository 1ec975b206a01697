/*
 * Drives the publishing flow under Robolectric: a VideoSelectActivity is built,
 * VideoPublishActivity.start is called on it, and the intent that call records is used to build
 * the publish screen. The upload and publish requests are then read back from the BackendStub that
 * TestBackend.get returns, and the key parsed out of the multipart upload body must reappear in
 * the publish form. Tests that save a signed-in user rely on the @After method to replace it with
 * null. The picker test answers media queries from the Media provider below, and the last two
 * tests exercise CropImageView on its own.
 */
package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.EntityVideo;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.imageselector.entry.Image;
import com.aldano.gamefy.utils.UploadManagerHolder;
import com.aldano.gamefy.utils.cropper.CropImageView;
import com.aldano.library.runtime.event.EventManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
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

    /**
     * Runs after each test, including those that never sign in, so a user saved in one test is
     * replaced by null before the next one starts.
     */
    @After
    public void logout() {
        UserManager.ins().saveUserInfo(null);
    }

    /** The latest request to the path (the stand-in serves the whole test run). */
    private static RecordedRequest request(BackendStub backend, String path) {
        // Keeps only requests whose path equals the given one exactly, and reduce((a, b) -> b)
        // leaves the last of them, so a repeated request yields its latest copy; with no match the
        // result is null.
        return backend.getRequests().stream().filter(r -> r.getPath().equals(path)).reduce((a, b) -> b).orElse(null);
    }

    /** The device's media store, holding one clip of 21.5 s (it gives lengths in milliseconds). */
    public static class Media extends ContentProvider {
        /**
         * Absolute path of the clip file; the test sets it before registering the provider, and
         * every query reads it.
         */
        static String clip;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it has nothing to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with the same single row, whatever the uri, selection or order:
            // the path goes into the first requested column and 21500 into the second, so the
            // projection must name exactly two columns or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{clip, 21500});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes play no part here: insert gives no uri, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Each view is shown whole inside the window, over or beside the video rather than pushed below it. */
    private static void onScreen(VideoPublishActivity screen, int... ids) {
        Rect shown = new Rect();
        for (int id : ids) {
            View view = screen.findViewById(id);
            // Passes only if the view is shown and its visible rectangle is as tall as the view
            // and non-empty; a 48-pixel view with just 20 pixels inside the window gives a height
            // of 20 and fails.
            assertTrue(view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && shown.height() > 0);
        }
    }

    @Test
    public void thePickerShowsEachClipsLength() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Set before the picker is built, so the activity starts with the storage permission
        // granted and external storage reported as mounted.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = new File(application.getCacheDir(), "short_clip.mp4");
        Files.write(clip.toPath(), "a short clip".getBytes(StandardCharsets.UTF_8));
        Media.clip = clip.getAbsolutePath();
        // Registers Media under MediaStore's authority, so media store queries in the test process
        // are answered by the class above.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // as the user tab's game centre opens it for publishing
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class,
                new Intent(application, VideoSelectActivity.class).putExtra("edit", false)).setup().get();
        // The 21500 ms from Media is shown in whole seconds with the half second dropped: 21500 /
        // 1000 = 21, read as 00:21.
        TestBackend.await(() -> VideoTabTest.textView(select.getWindow().getDecorView(), "00:21") != null);
        assertNotNull(VideoTabTest.textView(select.getWindow().getDecorView(), "00:21"));
    }

    @Test
    public void uploadingAgainAfterACancelledUploadSucceeds() throws Exception {
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        UserManager.ins().saveUserInfo(new Gson().fromJson("{\"uid\":\"1001\",\"nickname\":\"Ann\"}", User.class));
        File file = new File(application.getCacheDir(), "my_clip.mp4");
        Files.write(file.toPath(), "a clip of my own".getBytes(StandardCharsets.UTF_8));
        EntityVideo video = new EntityVideo();
        video.setPath(file.getAbsolutePath());
        // Cancels the shared upload manager before the publish screen exists, so the screen's
        // upload follows a cancelled one; tv_change turning visible is the same sign of a finished
        // upload that the next test waits for.
        UploadManagerHolder.getInstance(application).cancel();
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class,
                new Intent(application, VideoSelectActivity.class).putExtra("edit", false)).setup().get();
        VideoPublishActivity.start(select, video);
        VideoPublishActivity screen = Robolectric.buildActivity(VideoPublishActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        TestBackend.await(() -> screen.findViewById(R.id.tv_change).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_change).getVisibility());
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
        // Checked right after setup, while the upload is still running: the progress text and the
        // back button must already be fully inside the window.
        onScreen(screen, R.id.tv_percent, R.id.iv_back);
        TestBackend.await(() -> screen.findViewById(R.id.tv_change).getVisibility() == View.VISIBLE);
        onScreen(screen, R.id.tv_change, R.id.img_start, R.id.iv_back);
        // The upload goes to the root path of the host it is sent to, so "/" picks it out from the
        // app's own API requests.
        RecordedRequest upload = request(backend, "/");
        assertNotNull("the video went to the upload host", upload);
        // Finds the multipart part whose header line ends in name="key", skips lazily over any
        // further header lines to the blank line, and captures the next line as the value; for a
        // part ending name="key", blank line, gamevideo/abc the group is gamevideo/abc.
        Matcher key = Pattern.compile("name=\"key\"\r\n(?:.*\r\n)*?\r\n(.*)\r\n").matcher(upload.getBody().readUtf8());
        assertTrue(key.find());
        assertTrue(key.group(1), key.group(1).startsWith("gamevideo/"));

        // The user picks a category and a cover picture (as PublishTagActivity and
        // PicSelectActionActivity report them), crops it, types a title and sends.
        EventManager.ins().sendEvent(12311, 0, 0, new Gson().fromJson("{\"tid\":3,\"name\":\"Highlights\"}", Game.Tag.class));
        File picture = new File(application.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(170, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(picture.getAbsolutePath(), 0, "picture.png", 0));
        EventManager.ins().sendEvent(36870, 0, 0, picked);
        // Picking the cover makes the publish screen start CropperActivity, whose intent is taken
        // from the screen's recorded starts and built here.
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Tapping next before crop_image has a drawable would leave nothing to crop.
        TestBackend.await(() -> ((ImageView) cropper.findViewById(R.id.crop_image)).getDrawable() != null);
        cropper.findViewById(R.id.tv_next).performClick();
        // the cover's upload is answered once its loading dialog closes
        TestBackend.await(() -> request(backend, "/upload/upload_pic") != null && !ShadowDialog.getLatestDialog().isShowing());
        onScreen(screen, R.id.tv_change_fengmian);
        ((EditText) screen.findViewById(R.id.et_title)).setText("My best match of the week");
        // ClickUtil lets a tap through 500 ms after the last one (the cropper's, on the real clock).
        Thread.sleep(550);
        screen.findViewById(R.id.tv_send).performClick();
        // The screen closes once the publish request is answered.
        TestBackend.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // The whole form body is decoded first, so the key's slash and the cover address can be
        // matched as plain text.
        String publish = URLDecoder.decode(request(backend, "/video/add_video").getBody().readUtf8(), "UTF-8");
        assertTrue(publish, publish.contains("playUrl=" + key.group(1)));
        // the cropped cover went up, and the publish request carries its address
        assertTrue(publish, publish.contains("headpic=http://cover.test/covers/c1.png"));
    }

    @Test
    public void aCropViewWhoseLayoutGivesItAPictureInflates() {
        CropImageView crop = new CropImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@android:drawable/ic_media_previous").build());
        assertNotNull(crop.getDrawable());
    }

    @Test
    public void theCropBoxOfAPictureSetBeforeLayoutIsFourFifthsOfIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CropImageView crop = new CropImageView(activity);
        // A 200 by 100 bitmap set before the view joins a window; the crop box is then worked out
        // only once layout happens.
        crop.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        activity.setContentView(crop);
        // Lets the layout and any work posted for up to one second on the main looper run before
        // the crop is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Four fifths of the 200-pixel width is 160, and the delta of 1 allows for rounding.
        assertEquals(160, crop.getCroppedImage().getWidth(), 1);
    }
}
