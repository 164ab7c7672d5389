/*
 * Entry activity that runs StartupHook, then opens the activity class stored in mMainActivityClass
 * and closes itself. If mAppActivity is already set, it only finishes. If no target class was set,
 * it prints and toasts an error and stays open.
 */
package com.zalsarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalsarel.utils.UIUtil;
import com.zenbevio.startup.StartupHook;

public class LauncherMain extends Activity {
    public static Activity mAppActivity = null;
    public static Class<? extends Activity> mMainActivityClass = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartupHook.run(this);
        super.onCreate(savedInstanceState);

        UIUtil.hideSystemUI(this, true);
        if (mAppActivity != null) {
            // 重复打开直接退出
            finish();
        } else {
            if (mMainActivityClass != null) {
                Intent intent = new Intent(this, mMainActivityClass);//创建Intent对象,Intent负责对应用中一次操作的动作、动作涉及数据、附加数据进行描写
                startActivity(intent);
                // Finishing right after startActivity keeps the launcher out of the back stack.
                finish();
            } else {
                String err = "请在LauncherMain启动前设置：LauncherMain.mMainActivityClass = AppActivity.class;";
                System.err.println(err);
                Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
            }
        }
    }
}
