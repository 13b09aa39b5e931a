/*
 * Shows a list whose rows come from the adapter's text array (one entry). Tapping any row opens
 * the system image picker over external media storage. The picker is launched with startActivity
 * rather than for a result, so no chosen image comes back to this screen.
 */
package com.ixmenix.yijiaren.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;

public class MyPhotoActivity extends BaseActivity{
	
	photoadpater pAdpater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool);
		showBackBtn();
		ListView listView=(ListView) findViewById(R.id.list_view);
		pAdpater=new photoadpater(this);
		listView.setAdapter(pAdpater);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
					long l) {
				// Every row launches the same pick intent, whatever its position.
				Intent picture=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivity(picture);
			}
		});
	}
	public static class photoadpater extends BaseAdapter{
		Context mContext;
		public photoadpater(Context context){
			mContext=context;
		}
		@Override
		public int getCount() {
			// The row count follows the text array, so adding a label adds a row.
			return text.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call, and the recycled view passed in is overwritten
			// rather than reused.
			view = inflater.inflate(R.layout.myphoto_listitem, viewGroup, false);
			((TextView) view.findViewById(R.id.text)).setText(text[i]);
			return view;
		}
		String []text={"本地图片"};
	}
}
