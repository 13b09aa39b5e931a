/*
 * Shows the signed-in user's profile: a header with avatar, QR code, name, phone, completeness and
 * signature above a menu list whose rows open other screens. Online, onResume downloads the
 * profile and fills the header and adapter, and a background CacheThread stores it as JSON in the
 * userinfo preferences with the avatar replaced by a Base64 PNG of the downloaded image. Offline,
 * initdata renders that cached JSON, keyed by phone, decoding the avatar from the Base64 string.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.QRCodeUtils;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.QRDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONObject;

public class UserActivity extends BaseActivity {

    ListView listView;
    UserAdapter mAdapter;
    private User mUser;
    /**
     * Holds cached profile JSON; the key used is phone.
     */
    SharedPreferences userinfo;
    /**
     * Static, so it is shared by all instances; CacheThread reads it as the cache key, and it
     * comes from the "name" entry of the SP preferences.
     */
    static String phone ;
    View mHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        userinfo= this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences spf = this.getSharedPreferences("SP", Context.MODE_PRIVATE);
        phone=spf.getString("name","");
        listView = (ListView) findViewById(R.id.list_view);

        mHeader = getLayoutInflater().inflate(R.layout.user_header_view, listView, false);
        listView.addHeaderView(mHeader);

        // Empty footer added as non-selectable, so tapping it raises no item click.
        View footView= new View(this);
        listView.addFooterView(footView, null, false);

        mAdapter = new UserAdapter(this);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header counts as position 0, so tapping it opens targets[0] and the first
                // adapter row opens targets[1]; the array order must follow header plus adapter
                // rows, and a position past index 7 would go out of bounds.
                Class[] targets = new Class[]{UserInfoNewActivity.class, FavoriteActivity.class, ToolActivity.class,MyNominateActivity.class,
                        MyJiFenActivity.class,MyQianBaoActivity.class,ToolsActivity.class,SettingActivity.class};
                startActivity(new Intent(getContext(), targets[position]));
            }
        });


    }

    public void youqiu(View v) {
        startActivity(new Intent(getContext(),MyyouqiuActivity.class));
    }

    public void qiangdan(View v) {
        startActivity(new Intent(getContext(),MyqiangdanActivity.class));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Online, the profile is fetched fresh; offline, the cached JSON for phone is rendered
        // only when it is non-empty, otherwise the header keeps its layout defaults.
        if(isNetworkAvailable(getContext())){
            getUserInfo();
        }else {
            if (userinfo.getString(phone,"")!= null) {
                String SFY = userinfo.getString(phone,"");
                if (SFY != null && !SFY.equals("")) {
                    initdata(SFY);
                }
            }
        }

    }

    /**
     * Does nothing when the login user has no id; otherwise shows waitingDialog, GETs userInfo for
     * that id and dismisses the dialog in onFinish.
     */
    private void getUserInfo() {
        User user = Login.getLoginUser();
        if (user.id != null) {
            waitingDialog.show();
            YiClient.getDefaultClient(this).get(this, YiURL.userInfo(user.id), new SimpleJSONResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    Gson gson = new Gson();
                    mUser= gson.fromJson(response.toString(), User.class);

                    ImageView image = (ImageView) mHeader.findViewById(R.id.avatar);
                    ImageView encode=(ImageView) mHeader.findViewById(R.id.encode);
                    CreatQR(encode);
                    ImageManager.displayAvatar(mUser.avatar, image);
                    // The thread receives the same mUser object and overwrites its avatar with
                    // Base64 image data, so afterwards mUser.avatar no longer holds the URL used
                    // just above.
                    CacheThread myThread = new CacheThread(mUser,gson);
                    myThread.start();

                    String name;
                    // A null uName shows the placeholder 未名人 (unnamed person).
                    if (mUser.uName == null){
                        name = "未名人";
                    }else{
                        name = mUser.uName;
                    }
                    ((TextView) mHeader.findViewById(R.id.name)).setText(name);
                    ((TextView) mHeader.findViewById(R.id.phone)).setText("手机号：" + mUser.mobile_phone);//手机号
                    ((TextView) mHeader.findViewById(R.id.completeness)).setText(mUser.getFinishPercent()+"%");//完善度
                    // Completeness above 50 is drawn grey, 50 or below red; for example 50 gives
                    // red and 51 grey.
                    if (mUser.getFinishPercent()>50){
                        ((TextView) mHeader.findViewById(R.id.completeness)).setTextColor(Color.parseColor("#a1b0bb"));
                        ((TextView) mHeader.findViewById(R.id.completeness_prefix)).setTextColor(Color.parseColor("#a1b0bb"));
                    }else {
                        ((TextView) mHeader.findViewById(R.id.completeness_prefix)).setTextColor(Color.parseColor("#FF0000"));
                        ((TextView) mHeader.findViewById(R.id.completeness)).setTextColor(Color.parseColor("#FF0000"));
                    }
                    ((TextView) mHeader.findViewById(R.id.completeness)).setText(mUser.getFinishPercent() + "%");
                    ((TextView) mHeader.findViewById(R.id.title)).setText(mUser.qianming);
                    // The badge depends on the login user's is_accredit, not on the fetched mUser.
                    if(Login.getLoginUser().is_accredit){
                        mHeader.findViewById(R.id.vlogo).setVisibility(View.VISIBLE);
                    }
                    mAdapter.setData(mUser.demand_counts,mUser.demand_bids_count,
                            mUser.joins_count,mUser.favorites_count,mUser.follow_count);
                }

                @Override
                public void onFail(int code, String result) {
                    super.onFail(code, result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    waitingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Offline counterpart of the success handler: fills the same header fields from cached JSON,
     * but decodes the avatar from the Base64 PNG that CacheThread stored; a missing or undecodable
     * avatar gives a null bitmap.
     */
    public void initdata(String SFY){
        Gson gson = new Gson();
        mUser= gson.fromJson(SFY, User.class);
        ImageView image = (ImageView) mHeader.findViewById(R.id.avatar);
        ImageView encode=(ImageView) mHeader.findViewById(R.id.encode);
        CreatQR(encode);
        Bitmap bitmapicon=convertStringToIcon(mUser.avatar);
        image.setImageBitmap(bitmapicon);

        String name;
        if (mUser.uName == null){
            name = "未名人";
        }else{
            name = mUser.uName;
        }
        ((TextView) mHeader.findViewById(R.id.name)).setText(name);
        ((TextView) mHeader.findViewById(R.id.phone)).setText("手机号：" + mUser.mobile_phone);//手机号
        ((TextView) mHeader.findViewById(R.id.completeness)).setText(mUser.getFinishPercent()+"%");//完善度
        if (mUser.getFinishPercent()>50){
            ((TextView) mHeader.findViewById(R.id.completeness)).setTextColor(Color.parseColor("#a1b0bb"));
            ((TextView) mHeader.findViewById(R.id.completeness_prefix)).setTextColor(Color.parseColor("#a1b0bb"));
        }else {
            ((TextView) mHeader.findViewById(R.id.completeness_prefix)).setTextColor(Color.parseColor("#FF0000"));
            ((TextView) mHeader.findViewById(R.id.completeness)).setTextColor(Color.parseColor("#FF0000"));
        }
        ((TextView) mHeader.findViewById(R.id.completeness)).setText(mUser.getFinishPercent() + "%");
        ((TextView) mHeader.findViewById(R.id.title)).setText(mUser.qianming);
        if(Login.getLoginUser().is_accredit){
            mHeader.findViewById(R.id.vlogo).setVisibility(View.VISIBLE);
        }
        mAdapter.setData(mUser.demand_counts,mUser.demand_bids_count,
                mUser.joins_count,mUser.favorites_count,mUser.follow_count);

    }

    /**
     * Draws a 65 by 65 pixel QR code of the URI QRCodeUtils builds for the login user.
     */
    public void CreatQR(ImageView image){
        image.setImageBitmap(QRCodeUtils.createQRCodeBitmap(QRCodeUtils.Uri(Login.getLoginUser()),65,65));
    }

    /**
     * Click handler showing the same URI as a QR code in a QRDialog.
     */
    public void showQR(View v) {
        QRDialog.getNew(QRCodeUtils.Uri(Login.getLoginUser())).show(getSupportFragmentManager(),null);
    }

    /**
     * Downloads url fully into memory through 2 KB buffered streams and decodes the bytes; returns
     * null on an IOException or when BitmapFactory cannot decode the data. It does network I/O, so
     * it has to run off the main thread, as in CacheThread.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 2 * 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 2 * 1024);
            copy(in, out);
            // Flushing pushes the buffered tail into dataStream; without it the last partial chunk
            // would be missing from data.
            out.flush();
            final byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(in);
        }
        return bitmap;
    }

    /**
     * Copies in 2 KB chunks until read returns -1, writing only the bytes actually read each time.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[2 * 1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    class CacheThread extends Thread {
        User user;
        Gson gson;
        CacheThread(User u, Gson g){
            user = u;
            gson = g;
        }

        @Override
        public void run() {

            if (user.avatar != null) {
                // If the download fails, convertIconToString returns null, so the cached avatar is
                // null and initdata later shows no image.
                user.avatar=convertIconToString(GetLocalOrNetBitmap(user.avatar.trim()));
            }
            String SFS = gson.toJson(user);
            SharedPreferences.Editor localEditor = userinfo.edit();
            // apply writes asynchronously under the static phone key, the same key onResume reads.
            localEditor.putString(phone,SFS); //存入json串
            localEditor.apply();
        }
    }
    /**
     * Returns null for a null bitmap; otherwise PNG-encodes it, where the quality argument has no
     * effect because PNG is lossless, and Base64-encodes with DEFAULT flags, the same flags
     * convertStringToIcon decodes with.
     */
    public String convertIconToString(Bitmap bitmap)
    {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] appicon = baos.toByteArray();// 转为byte数组
        return Base64.encodeToString(appicon, Base64.DEFAULT);

    }
    /**
     * True as soon as any network from getAllNetworkInfo is CONNECTED; a missing
     * ConnectivityManager or network array gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // 当前网络不可用
        } else {

            NetworkInfo[] network = cm.getAllNetworkInfo();

            if (network != null) {

                for (int i = 0; i < network.length; i++) {
                    if (network[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }

        }
        // 当前网络不可用
        return false;
    }
    // 将字符串转换成Bitmap类型
    public static Bitmap convertStringToIcon(String st)
    {
        Bitmap bitmap = null;
        // Any exception while decoding is swallowed, leaving bitmap null; BitmapFactory also
        // returns null when the bytes are not an image.
        try
        {

            byte[] bitmapArray;
            bitmapArray =Base64.decode(st, Base64.DEFAULT);
            bitmap =BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        }catch(Exception e) {
        }
        return bitmap;
    }
}
