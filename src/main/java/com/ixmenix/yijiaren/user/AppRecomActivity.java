/*
 * Shows a recommendation list built locally, not fetched. Twenty AppRecom entries with the same
 * fixed name and description text are passed to AppRecomAdapter, and showBackBtn adds the back
 * control.
 */
package com.ixmenix.yijiaren.user;

import android.os.Bundle;
import android.widget.ListView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.adapter.AppRecomAdapter;
import com.ixmenix.yijiaren.bean.AppRecom;

import java.util.ArrayList;

public class AppRecomActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		showBackBtn();
		ListView listView=(ListView) findViewById(R.id.list_view);
		 ArrayList<AppRecom> datas=new ArrayList<>();
		 for(int i=0;i<20;i++){
			 AppRecom app=new AppRecom();
			 app.text="名片全能王";
			 app.info="private：成员变量和方法都只能在定义它的类中被访问，其他类都访问不到。"+
						"对成员变量的进行获取和更改，一般用get()，set() ，public 方法。"+
						"实现了Java面向对象的封装思想。\n\n"+
						"friendly（缺省）：访问权限与protected相似，但修饰类成员时不同包中的子类不能访问。\n\n"+
						"static：修饰变量,称为类变量或静态变量。静态变量是和类存在一起的,每个实例共享这个静态变量，在类加载时初始化。";
			 datas.add(app);
		 }
		listView.setAdapter( new AppRecomAdapter(this,datas) );
	}


}
