/*
 * Shows the device's phone contacts matched against the server. getContact reads every phone row
 * from the contacts provider, keeps the named ones, and sends the first 100 to YiClient.is_friend.
 * The reply's "users" and "contacts" arrays are merged into one list for MyListAdapter. Once that
 * first reply is shown, scrolling the loading footer into view runs getall, which sends every
 * named contact and replaces the list. The adapter sorts rows by the first pinyin letter and shows
 * a letter header on the first row of each group. Each row offers an invite, a friend request
 * through ApplyFriendActivty, or a status text, and onActivityResult marks a sent request.
 */
package com.ixmenix.yijiaren.yimai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ContactsResult;
import com.ixmenix.yijiaren.bean.MyContacts;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsActivity extends BaseActivity implements AbsListView.OnScrollListener {
	Context mContext = null;
    MyContacts contacts;
    // 联系人提供者的显示信息
    private static final String[] PHONES_PROJECTION = new String[] {
            "display_name", "data1", "photo_id", "contact_id" };
    // 联系人名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    // 联系人号码
    private static final int PHONES_NUMBER_INDEX = 1;
    // 联系人头像
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    // 联系人的ID
    private static final int PHONES_CONTACT_ID_INDEX = 3;
    Cursor c;
    /**
     * Every contact row with a non-null name, in sort-key order; getall sends this whole list.
     */
    private ArrayList<MyContacts> allContacts = new ArrayList<MyContacts>();
    private ArrayList<MyContacts> moreMembers = new ArrayList<MyContacts>();
    /**
     * Adapter index of the last visible row, updated on every scroll; the footer's index equals
     * the data size, so this equals count when the footer is on screen.
     */
    private int lastItem;
    /**
     * Size of the merged list from the first reply, which is also the footer's adapter index.
     */
    private int count;
    ImageView iamge;
    TextView text;
    TextView title;
    ListView list_view = null;
    MyListAdapter myAdapter = null;
    private View moreView;
    /**
     * Set true only after the first reply is shown, and cleared as soon as getall starts, so the
     * footer triggers one full load per successful getContact; being static, it is shared by every
     * instance of this activity.
     */
    private static boolean isfond;
    /**
     * Server "users" entries followed by the "contacts" entries from data1.
     */
    List<ContactsResult> data;
    /**
     * Entries of the reply's "contacts" array, each flagged yaoqing before being appended to data.
     */
    List<ContactsResult> data1;
    /**
     * Request code for ApplyFriendActivty, checked in onActivityResult.
     */
    public static final int REQUSET = 1;
    public static String ExtraUserId = "userId";
    public static String ExtrapostId = "postId";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the friend request screen counts; its KEY_USER_ID row is flagged
        // as requested, so that row switches from the add button to the requested text.
        if (requestCode == REQUSET && resultCode == RESULT_OK) {
            String id = data.getStringExtra("KEY_USER_ID");
            myAdapter.setData(id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactslist);
        showBackBtn();
        // The footer is inflated without a parent because ListView attaches it as a footer view.
        moreView = getLayoutInflater().inflate(R.layout.load, null);
        list_view = (ListView) findViewById(R.id.list_view);
        mContext = this;
        myAdapter = new MyListAdapter(this);
        // The footer is added before setAdapter, which older platform versions require; its
        // adapter index equals the data size, which onScrollStateChanged relies on.
        list_view.addFooterView(moreView);
        list_view.setAdapter(myAdapter);
        list_view.setOnScrollListener(this);
        getContact(getContext());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: first visible 92 with 9 rows visible gives lastItem 100.
        lastItem =  firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 100 merged rows the footer is index 100, so lastItem 100 and an idle scroll start
        // the full load; isfond blocks it before the first reply and after it has started once.
        if(lastItem== count  && scrollState == SCROLL_STATE_IDLE && isfond)
        {
            getall();
            isfond=false;
        }

    }
    public static class ViewHolder {
        ImageView iamge;
        TextView title;
        TextView text;
        TextView yq_txt;
        TextView yq_txt1;
        Button yq_btn;
        TextView tvTitle;
        ImageView vlogo;
    }
    public void getContact(final Activity context) {
        // The dialog is dismissed in the request's onFinish, or in the catch block if anything
        // throws before the request is sent.
        waitingDialog.show();
        ArrayList<MyContacts> listMembers = new ArrayList<MyContacts>();
        try {
        	
             Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

            // Queries every phone number row ordered by the primary sort key, so a contact with
            // two numbers gives two rows.
            Cursor cursor =context.getContentResolver().query( uri,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                            , ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
                            ,ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            , ContactsContract.CommonDataKinds.Phone.DATA1}
                    ,null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY); 
            try {
            if(cursor.moveToFirst()){
            	do{
            		MyContacts contact = new MyContacts();
                   // The number is read by column name, while name and sort key are read by
                   // position: 0 and 1 follow the projection order above.
                   String  contact_phone = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    String contact_name =  cursor.getString(0);
                    // getSortKey takes the first character; a null or empty sort key gives "#".
                    String contack_sortKey= getSortKey( cursor.getString(1));
                    int  contact_id =   cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    contact.name=contact_name;
                    contact.sortKey=contack_sortKey;
                    contact.number=contact_phone;
                    contact.contact_id=contact_id;
                    // Rows with a null name are dropped. The first 100 named rows go to
                    // listMembers for the first request, and every named row goes to allContacts;
                    // e.g. 250 named rows give 100 and 250.
                    if (contact_name != null&& listMembers.size()<100) {
                        listMembers.add(contact);
                        allContacts.add(contact);
                    } else if (contact_name != null&& listMembers.size()>=100) {
                        allContacts.add(contact);
                    }
            	}while(cursor.moveToNext());
            	c = cursor;
            
            } 
            } finally {
            // The finally block closes the cursor even when reading a row throws.
            cursor.close();
            }

            // The request is asynchronous, so its handlers fill the adapter after getContact has
            // returned.
            YiClient.is_friend(this,listMembers, new SimpleJSONResponseHandler(this) {
                public void onSuccess(JSONObject response) {
                    JSONArray mebers = response.optJSONArray("users");
                    Gson gson = new Gson();
                    data = (gson.fromJson(mebers.toString(), new TypeToken<List<ContactsResult>>() {}.getType()));
                    JSONArray mebers1 = response.optJSONArray("contacts");
                    data1 = (gson.fromJson(mebers1.toString(), new TypeToken<List<ContactsResult>>() {}.getType()));
                    // Entries from "contacts" are flagged yaoqing so getView shows the invite
                    // button for them, then appended after the "users" entries.
                    for(int i=0;i<data1.size();i++){
                        data1.get(i).yaoqing=true;
                        data.add(data1.get(i));
                    }
                    count=data.size();
                    myAdapter.setData(data);
                    // Enabling the full load only here keeps a scroll made before the first reply
                    // from starting getall.
                    isfond=true;
                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                        Throwable error) {
                	super.onFailure(statusCode, headers, responseBody, error);
                }
                public void onFinish(){
                	waitingDialog.dismiss();
                	super.onFinish();
                }
            });   
        } catch (Exception e) {
            // An exception raised before the request is sent, such as from the query, ends here,
            // so the dialog is closed directly because no onFinish will run.
            e.printStackTrace();
            waitingDialog.dismiss();
        }
    }
    /**
     * Sends every named contact instead of the first 100 and replaces the adapter list with the
     * merged reply; count keeps its value from the first reply.
     */
    public void getall(){
        waitingDialog.show();
        YiClient.is_friend(this,allContacts, new SimpleJSONResponseHandler(this) {
            public void onSuccess(JSONObject response) {
                JSONArray mebers = response.optJSONArray("users");
                Gson gson = new Gson();
                data = (gson.fromJson(mebers.toString(), new TypeToken<List<ContactsResult>>() {}.getType()));
                JSONArray mebers1 = response.optJSONArray("contacts");
                data1 = (gson.fromJson(mebers1.toString(), new TypeToken<List<ContactsResult>>() {}.getType()));
                for(int i=0;i<data1.size();i++){
                    data1.get(i).yaoqing=true;
                    data.add(data1.get(i));
                }
                myAdapter.setData(data);
            }

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
            public void onFinish(){
                waitingDialog.dismiss();
                super.onFinish();
            }
        });
    }
    /**
     * Returns the upper-cased first character only when it is A to Z, else "#": "zhang" gives "Z",
     * "1abc" gives "#".
     */
    private static String getSortKey(String sortKeyString) {
        if (sortKeyString == null || sortKeyString.length() == 0) {
            return "#";
        }
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        } else {
            return "#";
        }
    }
    /**
     * Clears a recycled row's title and picture so nothing from its previous contact remains
     * before getView fills it again.
     */
    protected void resetViewHolder(ViewHolder p_ViewHolder) {
        p_ViewHolder.title.setText(null);
        p_ViewHolder.iamge.setImageDrawable(null);
    }
    class MyListAdapter extends BaseAdapter {
    		private List<ContactsResult> list;
    		private PinYinComparatorcontact pinyinComparator;
			private  CharacterParser characterParser = CharacterParser.getInstance();
    		private List<ContactsResult> firstname;
    		
            public MyListAdapter(Context context) {
                mContext = context;
            }

            /**
             * Stores the given list object itself, not a copy, and redraws.
             */
            public void setData(List<ContactsResult> data) {
                this.list = data;
                notifyDataSetChanged();
            }
            /**
             * Parses id as an int and marks every row with that id as requested, so getView shows
             * yq_txt1 for it; called from onActivityResult.
             */
            public void setData(String id) {
                for (Iterator i = list.iterator(); i.hasNext();) {
                    ContactsResult obj = (ContactsResult) i.next();
                    if(obj.id==Integer.parseInt(id)){
                        obj.is_request=true;
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return list == null ? 0 : list.size();
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public Object getItem(int position) {
                return list == null ? null : list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.colorlist, null);
                    holder = new ViewHolder();
                    holder.iamge = (ImageView) convertView
                            .findViewById(R.id.color_image);
                    holder.title = (TextView) convertView
                            .findViewById(R.id.color_title);
                    holder.text = (TextView) convertView.findViewById(R.id.color_text);
                    holder.yq_txt = (TextView) convertView.findViewById(R.id.yq_txt);
                    holder.yq_txt1 = (TextView) convertView.findViewById(R.id.yq_txt1);
                    holder.yq_btn = (Button) convertView.findViewById(R.id.yq_btn);
                    holder.tvTitle = (TextView)convertView.findViewById(R.id.catalog);
                    holder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    resetViewHolder(holder);
                }
    			// Each call rebuilds firstname from the whole list. A row's sort letter is the
    			// upper-cased first letter of its getSelling result, or "#" when that is not A to
    			// Z. The copy is then sorted with PinYinComparatorcontact, and the row shown at
    			// position comes from this sorted copy, not from list.
    			this.pinyinComparator = new PinYinComparatorcontact();

                // 实例化数据
                 firstname = new ArrayList<ContactsResult>();
               
               for(int i=0;i<list.size();i++){
               	String sortString = characterParser.getSelling(list.get(i).name).substring(0, 1).toUpperCase();;
               	 if (sortString.matches("[A-Z]")) {
               		 list.get(i).setSortLetters(sortString.toUpperCase());
                    } else {
                        list.get(i).setSortLetters("#");
                    }

               	firstname.add(list.get(i));
               }
              
                // 根据a-z进行排序源数据
              
               Collections.sort(firstname, pinyinComparator);
               
              // 填值
               ContactsResult ctr = firstname.get(position);
               // 获取第一个
               
               int section = getSectionForPosition(position);
               // The letter header appears only on the first row of its group: sorted letters A,
               // A, B give headers at positions 0 and 2 and none at 1.
               if(position == getPositionForSection(section)){
               	holder.tvTitle.setVisibility(View.VISIBLE);
               	holder.tvTitle.setText(ctr.getSortLetters());

                  }else{
                  	holder.tvTitle.setVisibility(View.GONE);
                 }

                if(ctr!=null){
                    holder.title.setText(ctr.name);
                    holder.text.setText("手机："+ctr.mobile_phone);
                    ImageManager.displayAvatar(ctr.avatar,holder.iamge);
                    // Rows from the "contacts" array get the invite button; its tag carries name
                    // and phone, so the click handler reads them from the clicked view.
                    if(ctr.yaoqing){
                        holder.yq_txt.setVisibility(View.GONE);
                        holder.yq_txt1.setVisibility(View.GONE);
                        holder.yq_btn.setVisibility(View.VISIBLE);
                        holder.yq_btn.setText("短信邀请");
                        holder.yq_btn.setTextColor(Color.parseColor("#FFFFFF"));
                    	final User u = new User();
                    	u.uName=ctr.name;
                    	u.mobile_phone=ctr.mobile_phone;
                        holder.yq_btn.setTag(u);
                    holder.yq_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        	User use = (User) view.getTag();
                        	// Sends the invite for this name and phone; only success shows a
                        	// toast, and failure is left to the base handler.
                        	YiClient.invitephone(mContext,use.uName,use.mobile_phone,new SimpleJSONResponseHandler(mContext) {
                                public void onSuccess(JSONObject response) {
                                    Toast.makeText(mContext, "邀请成功", Toast.LENGTH_SHORT).show();
                                }
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                                	super.onFailure(statusCode, headers, responseBody, error);
                                }
                                public void onFinish(){
                                	super.onFinish();
                                }
                            });
                        }
                    });
                    }else if(ctr.is_friend){
                        holder.yq_txt.setVisibility(View.VISIBLE);
                        holder.yq_txt1.setVisibility(View.GONE);
                        holder.yq_btn.setVisibility(View.GONE);
                    }
                    else if(ctr.is_request){
                    	// A pending request shows only the yq_txt1 status text, which
                    	// setData(String) turns on after ApplyFriendActivty returns.
                    	holder.yq_txt.setVisibility(View.GONE);
                    	holder.yq_txt1.setVisibility(View.VISIBLE);
                    	holder.yq_btn.setVisibility(View.GONE);
                    }else {
                        // Any other server user gets an add-friend button tagged with its id as a
                        // string. The click opens ApplyFriendActivty with that id under
                        // ExtraUserId and code REQUSET, and the result comes back through
                        // onActivityResult.
                        holder.yq_txt.setVisibility(View.GONE);
                        holder.yq_txt1.setVisibility(View.GONE);
                        holder.yq_btn.setVisibility(View.VISIBLE);
                        holder.yq_btn.setText("加为好友");
                        holder.yq_btn.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.yq_btn.setTag(ctr.id+"");
                        holder.yq_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String id = (String) view.getTag();
                            	Intent i = new Intent(ContactsActivity.this.getContext(), ApplyFriendActivty.class);
                            	i.putExtra(ExtraUserId,id);
                            	startActivityForResult(i,REQUSET);
                            }
                        });
                    }
                }
                return convertView;
            }
            /**
             * 根据ListView的当前位置获取分类的首字母的Char ascii值
             */
            public int getSectionForPosition(int position) {
                // Returns the character code of the row's sort letter in the sorted copy, e.g. 66
                // for "B", used as the section number.
                return firstname.get(position).getSortLetters().charAt(0);
           }

           /**
            * 根据分类首字母的Char ascii值获取其第一次出现的位置
            */
           public int getPositionForSection(int section) {
        	   // Scans the sorted copy from the top and returns the first index whose letter
        	   // matches, or -1 when none does.
        	   for (int i = 0; i < getCount(); i++) {
                   String sortStr = firstname.get(i).getSortLetters();
                   char firstChar = sortStr.toUpperCase().charAt(0);
                   if (firstChar == section) {
                       return i;
                   }
               }

               return -1;
           }
        }
    }
