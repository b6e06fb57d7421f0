/*
 * Robolectric tests for the profile screen, reached from the "my" tab's avatar. The avatar is set
 * from the gallery and from the camera. The test hands each result back through the activity
 * shadow, then compares the bytes the server serves with the file the app wrote. Nickname, gender
 * and birthday are edited through their own screens and dialogs, and each is checked in the
 * server's user row and again after reopening the profile. External storage is marked mounted
 * before each test, and camera permissions are granted by hand, because the photo code depends on
 * both.
 */
package com.calvilia.pro.person.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;
import com.calvilia.pro.utils.CkxTrans;
import com.calvilia.pro.utils.MPermissions;
import com.calvilia.pro.utils.UserInfoContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Profile (Person_InformationActivity): avatar, nickname, gender and birthday, saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Kept so tests can read user 1's row after the app saves changes.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = ShopTestSupport.startApp();
        // the device's storage is mounted, as the photo code checks
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private JSONObject user1() {
        // Returns the server's own row, not a snapshot, so each call sees what the app saved last;
        // get(0) throws if user 1 was removed.
        return server.state().find("users", "ui_id", "1").get(0);
    }

    /** Opens the profile from the "my" tab's avatar and waits for the user's info. */
    private static Person_InformationActivity openProfile(HRFC_PersonActivity my) {
        ShopTestSupport.tap(PersonScreens.root(my), R.id.person_img_touxiang);
        // Takes the activity the avatar tap started; waiting for the mobile number shows that the
        // user's info has loaded.
        Person_InformationActivity info = ShopTestSupport.next(my);
        PersonScreens.waitFor(info, "13800000001");
        return info;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The avatar's choice dialog: a tap on the avatar, the camera permission granted as asked. */
    private static void openAvatarChoice(Person_InformationActivity info) {
        ShopTestSupport.tap(PersonScreens.root(info), R.id.my_img_touxiang);
        // The avatar tap asks for permissions before showing the choice dialog. The permissions
        // are granted on the application, so later permission checks pass. Because Robolectric
        // only records the request, onRequestPermissionsResult is then called by hand with the
        // request's own code.
        ShadowActivity.PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // One GRANTED entry per requested permission, so the arrays line up index by index as the
        // callback expects.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        info.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    private static void writePicture(File file) throws Exception {
        // The gallery or image folder may not exist yet, so the file's parent directories are
        // created first.
        file.getParentFile().mkdirs();
        // A plain 120x80 blue image; PNG is lossless, so the quality value of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A picture entered in the device's gallery (MediaStore); its address. */
    private static Uri galleryPicture(Activity a) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "holiday.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Without a real gallery, the insert only registers the row; the file behind it is written
        // later by writePicture at the path the DATA column reports.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        return a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The file the gallery keeps the picture in. */
    private static String realPath(Activity a, Uri picture) {
        // Assumes the insert created exactly one row; moveToFirst moves to it and column 0 is the
        // DATA path asked for.
        try (Cursor c = a.getContentResolver().query(picture, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** The avatar the server keeps, fetched from the address the app was given. */
    private static byte[] served(String url) throws Exception {
        // Reads the whole response, so the bytes can be compared exactly with the file the app
        // uploaded.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void profileSavesAvatarNicknameGenderAndBirthdayAndShowsThemOnReopening() throws Exception {
        HRFC_PersonActivity my = PersonScreens.openMy();
        Person_InformationActivity info = openProfile(my);
        assertEquals("小明", text(info, R.id.tv_nick));

        // avatar from the gallery: a picture the gallery holds, picked there and handed back
        Uri picked = galleryPicture(info);
        File picture = new File(realPath(info, picked));
        writePicture(picture);
        // The shadow resolver does not serve file content for the inserted uri by itself; the
        // supplier makes openInputStream on that uri return the written PNG. FileNotFoundException
        // is wrapped because the supplier cannot throw checked exceptions.
        shadowOf(info.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(picture);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        // The dialog exists only after the permission result, which is why openAvatarChoice comes
        // before looking up the latest dialog.
        openAvatarChoice(info);
        ShopTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择相册");
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns the gallery uri as the picker's data, the way a real gallery answers
        // ACTION_PICK.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload is asynchronous; a non-empty ui_pic means the server's reply has been stored.
        ShopTestSupport.idleUntil(() -> !UserInfoContext.getUi_Pic(info).isEmpty());
        String avatar = UserInfoContext.getUi_Pic(info);
        assertTrue(avatar, avatar.startsWith(server.url() + "/files/"));
        // The served avatar must equal hrfc_ui_pic.png in the app's image folder, the file the app
        // wrote and uploaded, rather than the gallery original.
        assertArrayEquals(Files.readAllBytes(new File(
                MPermissions.getInstance(info).getSysImagePath() + "hrfc_ui_pic.png").toPath()), served(avatar));

        // nickname
        ShopTestSupport.tap(PersonScreens.root(info), R.id.rl_information_nick);
        // The nickname field starts with the current nickname; the header's right text saves, and
        // the screen finishes only after the server has answered.
        Person_NameActivity name = ShopTestSupport.next(info);
        assertEquals("小明", text(name, R.id.et_info_nick));
        ((TextView) name.findViewById(R.id.et_info_nick)).setText("小明同学");
        ShopTestSupport.tap(PersonScreens.root(name), R.id.header_title_right_tv);
        ShopTestSupport.idleUntil(name::isFinishing);
        assertEquals("小明同学", user1().getString("ui_nickname"));

        // gender
        ShopTestSupport.tap(PersonScreens.root(info), R.id.rl_information_sex);
        // Choosing in the gender dialog saves at once; the shown text and the server row are both
        // checked.
        ShopTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        PersonScreens.waitFor(info, "女");
        assertEquals("女", user1().getString("ui_gender"));

        // birthday
        ShopTestSupport.tap(PersonScreens.root(info), R.id.rl_information_sron);
        Dialog born = ShadowDialog.getLatestDialog();
        ((DatePicker) born.findViewById(R.id.datePicker_born)).updateDate(1990, 4, 7);
        ShopTestSupport.tap(born.getWindow().getDecorView(), R.id.commit);
        PersonScreens.waitFor(info, "1990-05-07");
        // The server keeps the birthday as CkxTrans.getLongTime_ymd of the date, written as a
        // string, so the check computes the same value.
        assertEquals(CkxTrans.getLongTime_ymd("1990-05-07") + "", user1().getString("ui_birth"));

        // Finishing and reopening makes the new profile load its fields again, so the checks below
        // see what was saved rather than the old screen's text.
        info.finish();
        Person_InformationActivity again = openProfile(my);
        assertEquals("小明同学", text(again, R.id.tv_nick));
        assertEquals("女", text(again, R.id.tv_sex));
        assertEquals("1990-05-07", text(again, R.id.tv_born));
    }

    @Test
    public void avatarFromTheCameraIsUploaded() throws Exception {
        // Same permission and dialog path as the gallery case, but 拍照 must start
        // ACTION_IMAGE_CAPTURE.
        Person_InformationActivity info = openProfile(PersonScreens.openMy());
        openAvatarChoice(info);
        ShopTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // the camera (a device stand-in) writes its photo where EXTRA_OUTPUT points
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written under the app's image folder with the same last path segment as
        // EXTRA_OUTPUT; this relies on the output uri naming a file in that folder.
        File photo = new File(MPermissions.getInstance(info).getSysImagePath(), out.getLastPathSegment());
        writePicture(photo);
        // The camera returns no data intent, because the photo is in the output file, so null is
        // passed.
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShopTestSupport.idleUntil(() -> !UserInfoContext.getUi_Pic(info).isEmpty());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served(UserInfoContext.getUi_Pic(info)));
    }

    @Test
    public void anUnmovedBirthdayPickerKeepsTheShownDateAfterAGenderChange() throws Exception {
        Person_InformationActivity info = openProfile(PersonScreens.openMy());
        // The profile first shows today's date with month and day unpadded; the saved form below
        // is padded, as "yyyy-MM-dd".
        String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
        assertEquals(today, text(info, R.id.tv_born));
        ShopTestSupport.tap(PersonScreens.root(info), R.id.rl_information_sex);
        ShopTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "男");
        PersonScreens.waitFor(info, "男");

        // The picker is never moved, so committing it must save the date it opened with, even
        // after a gender change saved in between.
        ShopTestSupport.tap(PersonScreens.root(info), R.id.rl_information_sron);
        Dialog born = ShadowDialog.getLatestDialog();
        // Counted before the commit, so the wait ends on the birthday's own update reply, not on
        // the earlier gender save.
        int saved = ShopTestSupport.requests("/personal_center/update_personal_info");
        ShopTestSupport.tap(born.getWindow().getDecorView(), R.id.commit);
        ShopTestSupport.idleUntilAnswered("/personal_center/update_personal_info", saved + 1);
        String shown = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(shown, text(info, R.id.tv_born));
        assertEquals(CkxTrans.getLongTime_ymd(shown) + "", user1().getString("ui_birth"));
    }
}
