/*
 * Shows a SplashView in a plain FrameLayout as the whole content, then asks MasterAPI to
 * initialise. Only an init result of 1 leads to login, and a successful login writes the username
 * on the splash and closes it. Any other init code leaves the splash on screen with no further
 * step. Each lifecycle and activity-result callback calls the parent first and then passes the
 * same event to MasterAPI.
 */
package com.welrebex.Src;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.LoginResult;
import com.welrebex.Src.View.SplashView;

/**
 * 游戏入口: the splash screen while the SDK initialises and until its login answers.
 */
public class MainActivity extends Activity
{
    private SplashView splashView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        splashView = new SplashView(this);
        frameLayout.addView(splashView);
        setContentView(frameLayout);
        MasterAPI.getInstance().initSDKConfig(this, 0, false, new InitCallback()
        {
            @Override
            public void onResult(int code, String msg)
            {
                if (code == 1)
                {
                    // Login starts from inside the init callback, so it is never requested before
                    // init has reported success.
                    MasterAPI.getInstance().login(MainActivity.this, new SPCallback<LoginResult>()
                    {
                        @Override
                        public void onSuccess(int code, LoginResult result)
                        {
                            splashView.setText(result.getUsername());
                            splashView.close();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MasterAPI.getInstance().onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MasterAPI.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MasterAPI.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        MasterAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
