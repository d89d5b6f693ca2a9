/*
 * Drives the image picker through its dialog under Robolectric and checks what it reports to the
 * engine. Each test starts the picker, clicks a dialog button, answers the screens it starts with
 * chosen results, and reads the results recorded in ShadowEngine.picks. click and choose run
 * posted main-thread work after each click, and assertPicked decodes the saved files to check
 * their sizes.
 */
package com.netease.titanDTS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.soundcloud.android.crop.Crop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {
    private MainActivity activity;
    private ShadowActivity screen;

    @Before
    public void setUp() {
        // picks is static and outlives each test, so it is cleared for each test's indexes to
        // start at 0.
        ShadowEngine.picks.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = shadowOf(activity);
    }

    private void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling makes anything the click posted run before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a dialog button and answers the screen it starts, which it returns. */
    private ShadowActivity.IntentForResult choose(int button, int resultCode, Intent answer) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.neox_pick_image), shadowOf(dialog).getTitle());
        click(button);
        ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
        // Started screens never run here, so for an accepted photo the helper writes the empty
        // file the camera would have left at EXTRA_OUTPUT.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()) && resultCode == Activity.RESULT_OK) {
            Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            new FileOutputStream(output.getPath()).close();
        }
        // receiveResult calls MainActivity.onActivityResult, which hands the result to the picker.
        screen.receiveResult(started.intent, resultCode, answer);
        return started;
    }

    private void assertPicked(String ext, int smallSide, int bigW, int bigH) throws Exception {
        // Each entry holds the result code, then the small and big file paths.
        Object[] pick = ShadowEngine.picks.get(ShadowEngine.picks.size() - 1);
        assertEquals(ImagePicker.PICK_OK, pick[0]);
        String small = (String) pick[1], big = (String) pick[2];
        // The small file lies under res/picked_img in the files dir, which onCreate saved as
        // NeoXRoot.
        assertTrue(small.startsWith(activity.getFilesDir() + "/res/picked_img/") && small.endsWith("_small." + ext));
        assertTrue(big.endsWith("_big." + ext));
        Bitmap smallBitmap = BitmapFactory.decodeStream(new FileInputStream(small));
        Bitmap bigBitmap = BitmapFactory.decodeStream(new FileInputStream(big));
        assertEquals(smallSide, smallBitmap.getWidth());
        assertEquals(smallSide, smallBitmap.getHeight());
        assertEquals(bigW, bigBitmap.getWidth());
        assertEquals(bigH, bigBitmap.getHeight());
    }

    @Test
    public void executeTakesAPhotoCropsItAndSavesBothSizes() throws Exception {
        activity.imagePicker.execute(40, 40, 80, 60);
        choose(DialogInterface.BUTTON_POSITIVE, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The crop is answered with its own request intent, so the data carries the extras the
        // crop was started with.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, crop.intent);

        // execute(40, 40, 80, 60) is expected to give a 40 by 40 small PNG and an 80 by 60 big
        // PNG.
        assertPicked("png", 40, 80, 60);
    }

    @Test
    public void executeExCapsTheBigLongSideForJpegAndPng() throws Exception {
        Intent picked = new Intent().setData(Uri.fromFile(new File(activity.getFilesDir(), "library.jpg")));
        activity.imagePicker.executeEx(20, 20, 50, 2, 80, false);
        // The neutral button opens the library with Crop.REQUEST_PICK, and the pick is saved
        // without a crop screen.
        assertEquals(Crop.REQUEST_PICK, choose(DialogInterface.BUTTON_NEUTRAL, Activity.RESULT_OK, picked).requestCode);
        // executeEx(20, 20, 50, 2, ...) is expected to give a 20 by 20 small JPEG and a 50 by 50
        // big one.
        assertPicked("jpg", 20, 50, 50);

        activity.imagePicker.executeEx(20, 20, 30, 3, 80, false);
        choose(DialogInterface.BUTTON_NEUTRAL, Activity.RESULT_OK, picked);
        // With 30 and 3 instead, the files are PNG and the big one is 30 by 30.
        assertPicked("png", 20, 30, 30);
    }

    @Test
    public void cancelsAndFailuresAreReported() throws Exception {
        activity.imagePicker.execute(40, 40, 80, 60);
        click(DialogInterface.BUTTON_NEGATIVE);

        activity.imagePicker.execute(40, 40, 80, 60);
        Intent capture = choose(DialogInterface.BUTTON_POSITIVE, Activity.RESULT_CANCELED, null).intent;
        // A camera that answers OK but wrote no file.
        screen.receiveResult(capture, Activity.RESULT_OK, null);

        activity.imagePicker.execute(40, 40, 80, 60);
        choose(DialogInterface.BUTTON_POSITIVE, Activity.RESULT_OK, null);
        Intent crop = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(crop, Crop.RESULT_ERROR, null);

        // Four results in order: the dialog cancel, the cancelled photo, the camera OK without a
        // file as PICK_FAIL, and the crop error as PICK_SAVE_FAIL.
        assertEquals(4, ShadowEngine.picks.size());
        assertEquals(ImagePicker.PICK_CANCEL, ShadowEngine.picks.get(0)[0]);
        assertEquals(ImagePicker.PICK_CANCEL, ShadowEngine.picks.get(1)[0]);
        assertEquals(ImagePicker.PICK_FAIL, ShadowEngine.picks.get(2)[0]);
        assertEquals(ImagePicker.PICK_SAVE_FAIL, ShadowEngine.picks.get(3)[0]);
    }
}
