/*
 * Shows an about screen with a back button and fills the version label with this app's own
 * versionName, read from the package manager.
 */
package com.ixmenix.yijiaren.user;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;

public class AboutOurActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_our);
		showBackBtn();
		getVersion();
	}
	
    /** 
     * 获取版本号 
     */  
    public void getVersion() {   
        // Any exception during the lookup or the label update is only printed, and the label keeps
        // its layout text.
        try {   
                PackageManager manager = this.getPackageManager();   
                PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);   
                String version = info.versionName;
                TextView vname=(TextView) findViewById(R.id.version);
                // The version follows a fixed prefix; for example, versionName 1.2 shows the
                // prefix followed by 1.2.
                vname.setText("版本："+version);
        } catch (Exception e) {    
                e.printStackTrace();   
        }   
    }  

}
