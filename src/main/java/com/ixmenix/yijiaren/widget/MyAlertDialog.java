/*
 * Wraps AlertDialog.Builder: the constructor creates the builder, setText sets the title and a
 * positive button with no listener, which just closes the dialog, and show builds and displays it.
 */
package com.ixmenix.yijiaren.widget;

import android.app.AlertDialog;
import android.content.Context;

public class MyAlertDialog {
    AlertDialog.Builder builder = null;

    private Context context;
    public MyAlertDialog(Context context){
        builder = new AlertDialog.Builder(context);
    }

    /**
     * 设置对话框标题和关闭按钮文字
     */
    public void setText(String title, String Postivetitle){
        builder.setTitle(title);
        builder.setPositiveButton(Postivetitle, null);
    }

    /**
     * 弹出相应提示信息对话框
     */
    public void show(){
        builder.show();
    }
}
