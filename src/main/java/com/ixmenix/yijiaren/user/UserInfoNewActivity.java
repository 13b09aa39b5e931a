/*
 * Shows and edits the logged-in user's profile as a list below an avatar header. onCreate adds the
 * header, then requests the user and the industry names from the server. When the user arrives it
 * fills UserInfoNewAdapter and sends each row tap through changeProfile to a dialog, a picker or a
 * child activity. Single-value edits go through updateStringProfile into the shared mUser and then
 * to updateProfile, which posts the whole user, saves it locally and redraws the list. List
 * results from child activities return through onActivityResult, and a new avatar goes from a
 * chooser to uploadAvatar, then changeAvatar, then loadUserHeader.
 */
package com.ixmenix.yijiaren.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Career;
import com.ixmenix.yijiaren.bean.Edu;
import com.ixmenix.yijiaren.bean.Hobby;
import com.ixmenix.yijiaren.bean.ImageUploadResponse;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.Useravar;
import com.ixmenix.yijiaren.bean.industroy;
import com.ixmenix.yijiaren.util.DataUtils;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.util.ImageHelper;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.PickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UserInfoNewActivity extends BaseActivity {

    /**
     * These are the request codes for child activities. changeProfile and onActivityResult use the
     * same numbers as literals (2, 3, 4, 5, 7, 8), so they must stay equal to these constants and
     * distinct from ID_PICK_IMAGE = 1.
     */
    public static final int REQUSET_HomeTown = 2;
    public static final int REQUSET_City = 3;
    public static final int REQUSET_Myself = 4;
    public static final int REQUSET_Edu = 7;
    public static final int REQUSET_Job = 8;
    public static final int REQUSET_BiaoQian = 5;
    private ListView listView;
    /**
     * Holds the industry names that getindustroy adds asynchronously; changeindustroy reads them.
     * The list stays empty until that request succeeds.
     */
    private List list = new ArrayList();
    private View mHeader;
    private UserInfoNewAdapter mAdapter;
    /**
     * Set from the server response in getUserInfo and changed in place by each edit method. The
     * row click listener is attached in the same callback, so row taps can only reach code that
     * reads it after it exists.
     */
    private User mUser;
    /**
     * Set to the running instance in onCreate and returned by Instance(), so other classes can
     * reach this activity.
     */
    private static Activity activity;
    private PickerView pk;
    /**
     * myear, month and day hold today's date with a 1-based month and are filled in onCreate.
     */
    private int myear;
    private int month;
    private int day;

    public static Activity Instance() {
        return activity;
    }



    /**
     * Hobby texts passed by startInstance. The field is static so the texts outlive the launching
     * call until the new activity has loaded the user; getUserInfo then applies them once and
     * clears them.
     */
    private static String mhobby[];
    public static void startInstance(Context context,String[] xinqu) {
        mhobby=xinqu;
        Intent i = new Intent(context, UserInfoNewActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_new);
        showBackBtn();

        listView = (ListView) findViewById(R.id.list_view);

        // Inflated with listView as parent but not attached, so it gets list layout params. As a
        // header it takes list position 0, which moves every adapter row down by one.
        mHeader = getLayoutInflater().inflate(R.layout.user_info_header, listView, false);
        listView.addHeaderView(mHeader);

        Calendar c = Calendar.getInstance();
        myear = c.get(Calendar.YEAR) ;
        month =c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH) ;

        activity = this;
        getUserInfo();
        getindustroy();
    }
    public void RenZhen(View view) {
        // mUser is only set after the network response, so a tap before then gets a toast instead
        // of a crash.
        if (mUser == null) {
            Toast.makeText(getContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent intent = new Intent(getContext(),MyrenzhenActivity.class);
            intent.putExtra( "user_avar",mUser.avatar);
            intent.putExtra("user_name",mUser.uName);
            intent.putExtra("user_hangye",mUser.hangye);
            intent.putExtra("user_qianming",mUser.qianming);
            startActivity(intent);

        }

    }

    private void getUserInfo() {

        User  user =  Login.getLoginUser();

        if(user==null){

            Toast.makeText(getContext(),"user为null",Toast.LENGTH_LONG).show();


        }else{

            // Created before the request so the success callback can fill it and attach it to the
            // list.
            mAdapter = new UserInfoNewAdapter(this);
            YiClient.getDefaultClient(this).get(this, YiURL.userInfo(user.id), new SimpleJSONResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    Gson gson =new Gson();
                    // Replaces mUser with the server's copy. The header, adapter and click
                    // listener are all set up only after this, in this order.
                    mUser=gson.fromJson(response.toString(),User.class);
                    loadUserHeader(mUser.avatar);
                    mAdapter.setData(mUser);
                    listView.setAdapter(mAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            changeProfile(i);
                        }
                    });
                    // Hobbies queued by startInstance need an existing mUser, so they are applied
                    // here and then cleared, so the next load does not send them again.
                    if (mhobby!=null){  //空判断
                        updateListProfile(mhobby);
                        mhobby=null;
                    }


                }
            });
        }

    }

    public void getindustroy() {

        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getinsdtroy(), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {

                Gson gson =new Gson();
                industroy res=gson.fromJson(response.toString(),industroy.class);
              // Adds each industry name in server order for use by the picker.
              for(int i=0;i<res.industries.size();i++){
                    list.add(res.industries.get(i).name);
                }

            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);

            }
        });
    }

    public void loadUserHeader(String url) {
        ImageView avatar = (ImageView) mHeader.findViewById(R.id.MyImage);
        ImageManager.displayAvatar(url, avatar);
    }

    private void changeProfile(int pos) {
        // List positions count the header as 0, so pos-1 gives the adapter row; for example,
        // tapping list position 5 gives row 4, the industry picker. These row numbers match the
        // cases in updateStringProfile.
        switch (pos-1) {
            case 0:
            case 1:
            // Rows 0, 1, 7, 14, 16, 17 and 18 are edited as free text through changeStringProfile.
            case 7:
            case 14:
            case 16:
            case 17:
            case 18:
                changeStringProfile(pos-1);
                break;
            case 3:
                changeSex();
                break;
            case 11:
                changeBirthday();
                break;
            case 4:
                changeindustroy(pos-1);
                break;
            case 13://家乡
                Intent intent = new Intent(getContext(), ChoiceHometown.class);
                // The request codes here match the REQUSET_ constants; the chosen values come back
                // in onActivityResult.
                startActivityForResult(intent,2);
                break;
            case 2://城市
                Intent intent2 = new Intent(getContext(), ChoiceCity.class);
                startActivityForResult(intent2,3);
                break;
            case 5://我现在的情况
                Intent intent4 = new Intent(getContext(),MymessageActivity.class);
                startActivityForResult(intent4,4);

                break;
            case 8://添加标签

                Intent intent1 = new Intent(getContext(), MyBiaoQianActivity.class);
                startActivityForResult(intent1,5);
                break;
            case 12://喜欢
                // Started without a request code, so onActivityResult receives nothing from it.
                startActivity(new Intent(getContext(),MyHobbyActivity.class));
                break;
            case 9://教育
                Intent intent3 = new Intent(getContext(),AddEducationActivity.class);
                startActivityForResult(intent3,7);
                break;
            case 10://经历
                Intent intent5 = new Intent(getContext(),JobHistroyActivity.class);
                startActivityForResult(intent5,8);
                break;
            default:
                break;
        }
    }
    private void changeBirthday() {
        Calendar cal = Calendar.getInstance();
        int Year;
        int Month;
        int Day;
        // An empty birth opens the picker on today. Otherwise the text is read as yyyy-MM-dd, the
        // format getBirthdayString writes, with substring ranges 0-4, 5-7 and 8-10 giving year,
        // month and day.
        if(mUser.birth==null||mUser.birth.equals("")){
            Year = cal.get(Calendar.YEAR);
            Month = cal.get(Calendar.MONTH) + 1;
            Day = cal.get(Calendar.DAY_OF_MONTH);
        }else{
            Year =Integer.parseInt(mUser.birth.substring(0,4));
            Month = Integer.parseInt(mUser.birth.substring(5,7));
            Day = Integer.parseInt(mUser.birth.substring(8,10));
        }

        // DatePickerDialog months are 0-based, hence Month-1. The null listener leaves saving to
        // the positive button below.
        DatePickerDialog mDialog = new DatePickerDialog(this, null, Year, Month-1, Day);
        mDialog.setButton(AlertDialog.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = mDialog.getDatePicker();
                int year = datePicker.getYear();
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                // Saves the picked date in the same zero-padded format that this method parses on
                // the next open.
                mUser.birth = getBirthdayString(datePicker);
                updateProfile(mUser);
            }
        });

        mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mDialog.show();
    }
    /**
     * Parses yyyy-MM-dd into a Calendar. It returns today's Calendar for a null string and null
     * when parsing throws.
     */
    private static Calendar getBirthdayCalendar(String birthday) {
        Calendar calendar = Calendar.getInstance();
        if (birthday != null) {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = format.parse(birthday);
                calendar.setTime(date);
            } catch (Exception e) {
                calendar = null;
            }
        }
        return calendar;
    }
    /**
     * Zero-pads to yyyy-MM-dd and adds one to the picker's 0-based month, so each field keeps the
     * fixed character positions that changeBirthday reads.
     */
    public static String getBirthdayString(DatePicker picker) {
        String value = String.format("%04d-%02d-%02d", picker.getYear(),
                picker.getMonth() + 1, picker.getDayOfMonth());
        return value;
    }
    private void changeSex() {
        boolean isMale;
        // An empty sex or "m" preselects 男 (index 0); any other value preselects 女.
        if (TextUtils.isEmpty(mUser.sex) || mUser.sex.equals("m")) {
            isMale = true;
        } else {
            isMale = false;
        }
        int i1 = isMale ? 0 : 1;

        final String items[] = new String[]{"男", "女"};

        new AlertDialog.Builder(this)
                .setTitle("更改性别")
                .setSingleChoiceItems(items, i1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing an item saves it at once and closes the dialog, with no
                        // separate confirm step.
                        mUser.sex = (which == 0 ? "m" : "f");
                        updateProfile(mUser);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
    }
    private void changeindustroy(int pos) {
        View v1 = LayoutInflater.from(this).inflate(R.layout.picker_layout, null);
        pk = (PickerView) v1.findViewById(R.id.xinqu_select);
        // Shows whatever names getindustroy has loaded by now.
        pk.setData(list);
        pk.setBackgroundColor(Color.parseColor("#FFFFFF"));

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(v1);
        Button no = (Button) window.findViewById(R.id.no_btn);

        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button yes = (Button) window.findViewById(R.id.yes_btn);

        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no names loaded, size/2 is 0 and get(0) would throw, so the dialog just
                // closes.
                if (list.isEmpty()) {
                    dialog.dismiss();
                    return;
                }
                updateStringProfile(pos,list.get(list.size()/2).toString());
                dialog.dismiss();
            }
        });
        //获取屏幕的宽高（像素）
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        //获取当前窗口的属性，包括宽高等信息
        WindowManager.LayoutParams p = window.getAttributes();
        //对话框宽度为屏幕宽度
        p.width = d.getWidth();
        //对话框设置透明度
        p.dimAmount = 0.0f;

        //设置到最底层
        window.setGravity(Gravity.BOTTOM);
        //加入动画
        window.setWindowAnimations(R.style.mystyle);

    }
    private void changeStringProfile(final int pos) {
        // Uses the adapter's title and current value for the row to build the prompt and prefill
        // the input.
        DialogUtils.showTextInputDialog(this, "更改" + mAdapter.getTitle(pos),
                "请输入" + mAdapter.getTitle(pos), mAdapter.getValue(pos), "确定",
                new DialogUtils.TextInputDialogListener() {
                    @Override
                    public void onFinish(boolean ok, String result) {
                        if(ok){
                            // An empty result is not saved and only shows the row title as a
                            // toast; a cancel does nothing.
                            if(!result.equals("")){
                                updateStringProfile(pos, result);
                            }else {
                                Toast.makeText(getContext(),mAdapter.getTitle(pos),Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });
    }
    static final int ID_PICK_IMAGE = 1;
    /**
     * Replaces xingqu with a new list built from the given texts, so earlier hobbies are dropped,
     * then sends the user.
     */
    private void updateListProfile(String[] value) {
        mUser.xingqu = new ArrayList<Hobby>();
        for (int i=0;i<value.length;i++){
            Hobby hobby = new Hobby();
            hobby.text=value[i];
            mUser.xingqu.add(hobby);
        }

        updateProfile(mUser);

    }
    /**
     * pos is the adapter row from changeProfile. An empty value is ignored, row 17 must pass
     * DataUtils.isEmail, and a row with no case below returns without sending anything.
     */
    public void updateStringProfile(int pos, String value) {
        if (TextUtils.isEmpty(value)) return;
        if (pos == 17) {
            if (!DataUtils.isEmail(value)) {
                Toast.makeText(this, "email格式不正确", Toast.LENGTH_LONG).show();
                return;
            }
        }
        switch (pos) {
            case 0:
                mUser.uName = value;
                break;
            case 7:
                mUser.fullName = value;
                break;
            case 1:
                mUser.qianming = value;
                break;
            case 4:
                mUser.hangye = value;
                break;
            case 5:
                mUser.showyouself = value;
                break;
            case 3:
                mUser.sex = value;
                break;
            case 11:
                mUser.birth=value;
                break;
            case 13:
                mUser.hometown=value;
                break;
            case 2:
                mUser.city=value;
                break;
            case 14:
                mUser.alipay=value;
                break;
            case 16:
                mUser.wechat=value;
                break;
            case 17:
                mUser.email=value;
                break;
            default:
                return;
        }
        updateProfile(mUser);
    }
    /**
     * Stores a list returned by a child activity into mUser and only redraws the list; no
     * updateProfile request is made here. The unchecked casts rely on the caller passing the list
     * type that matches the row.
     */
    public void changeStringProfile(final int pos, List value) {
        switch (pos) {
            case 8:
                mUser.user_labels = (ArrayList<Hobby>) value;
                break;
            case 9:
                mUser.edus = (ArrayList<Edu>) value;
                break;
            case 10:
                mUser.careers = (ArrayList<Career>) value;
                break;
            default:
                return;
        }

        mAdapter.notifyDataSetChanged();
    }
    /**
     * Offers a gallery pick, with camera capture added as an extra choice in the same chooser; the
     * result arrives in onActivityResult under ID_PICK_IMAGE.
     */
    public void changeAvatar(View view) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_TITLE, "更新头像");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        chooser.putExtra( Intent.EXTRA_INTENT,  intent );
        Uri mImageUri = intent.getData();
        System.out.print(mImageUri);

        Intent getImageFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent[] array = new Intent[1];
        array[0] = getImageFromCamera;
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, array);

        startActivityForResult(chooser,ID_PICK_IMAGE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image is scaled to the screen width. A gallery pick returns a Uri in getData, while
        // a camera capture returns a Bitmap in the "data" extra, hence the two branches.
        if (requestCode == ID_PICK_IMAGE && resultCode == Activity.RESULT_OK) {//选图
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int prefereredSize = size.x;
            byte[] bytes;
            if (data.getData() != null) {
                Uri imageUri = data.getData();
                bytes = ImageHelper.readImageBytes(this, imageUri, prefereredSize);
            } else {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                bytes = ImageHelper.readImageBytes(bitmap, prefereredSize);
            }
            uploadAvatar(bytes);
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {//家乡选择
            String HomeProvice = data.getStringExtra("KEY_PROVICE");
            String HomeCity = data.getStringExtra("KEY_city");
            // Province and city are joined with one space and saved as hometown (row 13); request
            // 3 saves the same shape as city (row 2).
            updateStringProfile(13,HomeProvice+" "+HomeCity);
        }
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {//城市选择
            String HomeProvice = data.getStringExtra("KEY_PROVICE");
            String HomeCity = data.getStringExtra("KEY_city");
            updateStringProfile(2,HomeProvice+" "+HomeCity);
        }
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {//我的简介
            String myselftext = data.getStringExtra("KEY_Myself");
            updateStringProfile(5,myselftext);
        }
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {//我的标签
            ArrayList<Hobby> linshi = data.getParcelableArrayListExtra("KEY_MyBiaoQian");
            // Labels, education and career lists go through changeStringProfile(int, List) with
            // rows 8, 9 and 10.
            changeStringProfile(8,linshi);
        }
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {//我的教育
            ArrayList<Edu> mEdus =data.getParcelableArrayListExtra("KEY_MyEDu");
            changeStringProfile(9,mEdus);

        }
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {//我的工作
            ArrayList<Career> mCarees =data.getParcelableArrayListExtra("KEY_MyJob");
            changeStringProfile(10,mCarees);

        }

    }
    /**
     * Uploads the image bytes first; the image id in the response is then bound to the user by
     * changeAvatar. The waiting dialog is closed in onFinish.
     */
    private void uploadAvatar(byte[] bytes) {
        waitingDialog.show();

        YiClient.upload_image(this, bytes, new SimpleJSONResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson =new Gson();
                ImageUploadResponse res=gson.fromJson(response.toString(),ImageUploadResponse.class);
                Log.d("llllllllllllllllll", ""+mUser.avatar_id);
                changeAvatar(res.id);
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
                Log.e("image", "image upload failed: " + result);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }
        });
    }
    /**
     * Posts the uploaded image id and loads the returned avatar_url into the header; mUser.avatar
     * is not changed here.
     */
    private void changeAvatar(String id){

        RequestParams params = new RequestParams();
        params.put("id",id);

        YiClient.getDefaultClient(getContext()).post(getContext(), YiURL.changeavar(),params, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(getContext(),"更新成功",Toast.LENGTH_LONG).show();
                    Gson gson =new Gson();
                    Useravar res=gson.fromJson(response.toString(),Useravar.class);
                    loadUserHeader(res.avatar_url);

            }
        });
    }

    /**
     * Sends the whole user object, so every field already changed in mUser goes to the server
     * together. On success that same mUser is saved through Login.saveUserUpdate and the list is
     * redrawn.
     */
    private void updateProfile(User user) {
        waitingDialog.show();
        YiClient.update_profile(this, user, new SimpleJSONResponseHandler(this) {

            @Override
            public void onSuccess(JSONObject response) {
                Log.d("user", response.toString());
                Toast.makeText(getContext(), "更新成功", Toast.LENGTH_LONG).show();
                Login.saveUserUpdate(getContext(), mUser);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
                // This message is shown for any failed update, whatever the code.
                Toast.makeText(getContext(), "更新失败,输入过长", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                waitingDialog.dismiss();
                super.onFinish();
            }
        });
    }


}
