package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Career;
import com.ixmenix.yijiaren.bean.Edu;
import com.ixmenix.yijiaren.bean.Provinces;
import com.ixmenix.yijiaren.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The older profile screens and editors, which nothing starts: each started by its intent. */
public class OlderEditorsTest extends ProfileTestSupport {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The "添加" button below the rows of an editor (AbsEditActivity). */
    private static View addButton(ViewGroup group) {
        return ((ViewGroup) group.getParent()).getChildAt(1);
    }

    /** Opens the row's date dialog, sets the year and month and confirms. */
    private static void pickDate(View row, int id, int year, int month) {
        row.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the list dialog on screen. */
    private static void pickItem(int item) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static String place(ListView list, int row) {
        return ((Provinces) list.getAdapter().getItem(row)).text;
    }

    @Test
    public void theOlderProfileShowsTheServersProfileAndOpensCertificationAndTheEditor() {
        Store.Account me = loginAs(newAccount("秦医生"));
        hold(me, "sign", "仁心仁术");
        UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
        ListView list = list(info);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("秦医生", value(list, UserinformationAdpater.RowUname));
        assertEquals("仁心仁术", value(list, UserinformationAdpater.RowQianming));
        assertEquals("未设定", value(list, UserinformationAdpater.RowEmail));

        clickOnClick(info, "RenZhen");
        Intent renzhen = shadowOf(info).getNextStartedActivity();
        assertEquals(MyrenzhenActivity.class.getName(), renzhen.getComponent().getClassName());
        assertEquals("仁心仁术", renzhen.getStringExtra("user_qianming"));
        shadowOf(info).clickMenuItem(R.id.action_settings);
        next(info, UserInfoNewActivity.class);
    }

    @Test
    public void anEducationIsAddedWithTheSchoolPickedByProvinceAndAllRowsComeBack() {
        Edu old = new Edu();
        old.text = "复旦大学";
        old.degree = "本科";
        ArrayList<Edu> edus = new ArrayList<>(List.of(old));
        EditEduActivity edit = Robolectric.buildActivity(EditEduActivity.class,
                new Intent(app(), EditEduActivity.class).putParcelableArrayListExtra(EditEduActivity.ARG_EDU_LIST, edus))
                .setup().get();
        ViewGroup group = edit.findViewById(R.id.group);
        assertEquals("复旦大学", text(group.getChildAt(0), R.id.editText1));

        addButton(group).performClick();
        View row = group.getChildAt(1);
        row.findViewById(R.id.btn).performClick();
        ProvincesActivity schools = next(edit, ProvincesActivity.class);
        ListView places = list(schools);
        waitUntil(() -> places.getAdapter().getCount() == 6);
        assertEquals("江苏", place(places, 2));
        tapRow(places, 2);
        waitUntil(() -> places.getAdapter().getCount() == 4);
        assertEquals("南京大学", place(places, 0));
        tapRow(places, 1);
        returnResult(edit, schools);
        assertEquals("苏州大学", text(row, R.id.editText1));

        row.findViewById(R.id.btn2).performClick();
        pickItem(2);
        ((EditText) row.findViewById(R.id.editText3)).setText("口腔医学");
        pickDate(row, R.id.text_view_1, 2015, 8);
        pickDate(row, R.id.text_view_2, 2018, 6);
        shadowOf(edit).clickMenuItem(R.id.action_settings);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        ArrayList<Edu> back = shadowOf(edit).getResultIntent().getParcelableArrayListExtra(EditEduActivity.RES_EDU_LIST);
        assertEquals(2, back.size());
        assertEquals("复旦大学", back.get(0).text);
        Edu added = back.get(1);
        assertEquals(List.of("苏州大学", "硕士", "口腔医学", "2015-9", "2018-7"),
                List.of(added.text, added.degree, added.xibie, added.start_at, added.end_at));
    }

    @Test
    public void aCareerEditorTakesThreeRowsAtMostAndReturnsNothingOnceAllAreRemoved() {
        EditCareerActivity edit = Robolectric.buildActivity(EditCareerActivity.class).setup().get();
        ViewGroup group = edit.findViewById(R.id.group);
        View add = addButton(group);
        for (int i = 0; i < 3; i++) {
            add.performClick();
        }
        assertFalse(add.isEnabled());
        group.getChildAt(0).findViewById(R.id.icon).performClick();
        assertTrue(add.isEnabled());
        group.getChildAt(0).findViewById(R.id.icon).performClick();

        View row = group.getChildAt(0);
        ((EditText) row.findViewById(R.id.editText1)).setText("协和医院");
        ((EditText) row.findViewById(R.id.editText2)).setText("主治医师");
        pickDate(row, R.id.text_view_1, 2012, 2);
        shadowOf(edit).clickMenuItem(R.id.action_settings);
        ArrayList<Career> back = shadowOf(edit).getResultIntent().getParcelableArrayListExtra(EditCareerActivity.RES_CAREER_LIST);
        assertEquals(1, back.size());
        assertEquals(List.of("协和医院", "主治医师", "2012-3"), List.of(back.get(0).text, back.get(0).office, back.get(0).startDate));

        EditCareerActivity empty = Robolectric.buildActivity(EditCareerActivity.class).setup().get();
        ViewGroup none = empty.findViewById(R.id.group);
        addButton(none).performClick();
        none.getChildAt(0).findViewById(R.id.icon).performClick();
        shadowOf(empty).clickMenuItem(R.id.action_settings);
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
        assertNull(shadowOf(empty).getResultIntent());
    }

    @Test
    public void theOneFieldEditorsReturnTheTypedTextAndTheIndustryPickedFromTheServersList() {
        loginAs(newAccount("尤医生"));
        EditActivity edit = Robolectric.buildActivity(EditActivity.class,
                new Intent(app(), EditActivity.class).putExtra(EditActivity.ARG_TEXT, "心内科")).setup().get();
        EditText field = edit.findViewById(R.id.edittext);
        assertEquals("心内科", field.getText().toString());
        field.append("主任");
        shadowOf(edit).clickMenuItem(R.id.action_settings);
        assertEquals("心内科主任", shadowOf(edit).getResultIntent().getStringExtra(EditActivity.RES_TEXT));

        EditProfessionActivity profession = Robolectric.buildActivity(EditProfessionActivity.class,
                new Intent(app(), EditProfessionActivity.class).putExtra(EditProfessionActivity.ARG_PROFESSION, "制药"))
                .setup().get();
        assertEquals("制药", text(profession.getWindow().getDecorView(), R.id.text));
        profession.findViewById(R.id.btn).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog industries = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("医院", shadowOf(industries).getItems()[2].toString());
        pickItem(2);
        shadowOf(profession).clickMenuItem(R.id.action_settings);
        assertEquals("医院", shadowOf(profession).getResultIntent().getStringExtra(EditProfessionActivity.RES_PROFESSION));
    }

    @Test
    public void thePlacePickerGoesFromProvinceToCityAndBackAndThePhotoListOpensTheGallery() {
        ProvincesActivity picker = Robolectric.buildActivity(ProvincesActivity.class).setup().get();
        ListView places = list(picker);
        waitUntil(() -> places.getAdapter().getCount() == 6);
        tapRow(places, 2);
        waitUntil(() -> places.getAdapter().getCount() == 4);
        assertEquals("选择城市", picker.getTitle().toString());
        assertEquals("苏州", place(places, 1));
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("选择省份", picker.getTitle().toString());
        assertFalse(picker.isFinishing());

        tapRow(places, 4);
        waitUntil(() -> places.getAdapter().getCount() == 3);
        tapRow(places, 1);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("广东", result.getStringExtra(ProvincesActivity.RES_TEXT));
        assertEquals("深圳", result.getStringExtra(ProvincesActivity.RES_TEXT_2));
        assertEquals(5, result.getIntExtra(ProvincesActivity.RES_ID, 0));

        MyPhotoActivity photos = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        assertEquals("本地图片", text(rowView(list(photos), 0), R.id.text));
        tapRow(list(photos), 0);
        Intent pick = shadowOf(photos).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }
}
