/*
 * Shows the splash screen: it animates the logo, creates image cache folders on external storage,
 * registers the device for Google Cloud Messaging and then routes the user. onCreate records
 * connectivity, starts GCM registration and hands control to SplashPresenter. callNextScreen then
 * picks the dashboard or the login screen, using credentials that init reads from app settings.
 * Without a connection it shows a retry button, whose click re-checks connectivity and calls
 * callNextScreen again.
 */
package com.selritra.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gcm.GCMRegistrar;
import com.selritra.bean.Global;
import com.selritra.presenter.SplashPresenter;
import com.selritra.util.CommonUtilities;

import java.io.File;

public class SplashView extends BaseView {
    private Animation animFadeIn;
    private ImageView iv_mSplashLogo;
    private RelativeLayout rl_mSplashAnimation;
    private SplashPresenter mSplashPresnter;
    private Button btn_mRetry;
    /**
     * Boxed flag set from internetConnection() in onCreate and again on each retry click;
     * callNextScreen branches on it.
     */
    private Boolean isInternetConnectionPresent = false;

    private String userName;
    private String userPassword;
    /**
     * Filled by init from stored settings; until then it is false, which sends callNextScreen to
     * the login screen.
     */
    private boolean isRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        iv_mSplashLogo = (ImageView) findViewById(R.id.iv_splash_logo);
        rl_mSplashAnimation = (RelativeLayout) findViewById(R.id.rl_splash_animation);
        animFadeIn = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);

        iv_mSplashLogo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        // Local cache directories for downloaded images
        File baseDir = new File("/sdcard/DCIM/.Selritra");
        // mkdirs also creates any missing parent folders; the exists() check skips the call when
        // the folder is already there.
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        File baseBackgroundDir = new File("/sdcard/DCIM/.Selritra/Background");
        if (!baseBackgroundDir.exists()) {
            baseBackgroundDir.mkdirs();
        }
        File baseIconDir = new File("/sdcard/DCIM/.Selritra/Icon");
        if (!baseIconDir.exists()) {
            baseIconDir.mkdirs();
        }
        File baseStickerDir = new File("/sdcard/DCIM/.Selritra/Sticker");
        if (!baseStickerDir.exists()) {
            baseStickerDir.mkdirs();
        }

        File baseCardDir = new File("/sdcard/DCIM/.Selritra/Card");
        if (!baseCardDir.exists()) {
            baseCardDir.mkdirs();
        }
        rl_mSplashAnimation.startAnimation(animFadeIn);
        // Connectivity is sampled before the presenter starts, so the first callNextScreen uses
        // this value.
        isInternetConnectionPresent = internetConnection();
        btn_mRetry = (Button) findViewById(R.id.btn_retry);
        callGCMReg();
        mSplashPresnter = new SplashPresenter(this);
        mSplashPresnter.callHandler();
        btn_mRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-checks before navigating so a retry reflects the current connection rather
                // than the one seen at startup.
                isInternetConnectionPresent = internetConnection();
                callNextScreen();

            }
        });

    }

    @SuppressWarnings("deprecation")
    private void callGCMReg() {
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        String regId = GCMRegistrar.getRegistrationId(this);
        Log.e("-----regId-----", regId);
        // An empty id from GCMRegistrar means the device has no registration yet, so a
        // registration request is sent with the app's sender id.
        if (regId.equals("")) {
            Global.sGCM_Reg_Id = regId;
            GCMRegistrar.register(SplashView.this, CommonUtilities.SENDER_ID);
        } else {
            if (GCMRegistrar.isRegisteredOnServer(this)) {
                Log.e("***regId***", regId);
                Global.sGCM_Reg_Id = regId;
            }
            // The global id is set whether or not the server-side registration flag is true.
            Global.sGCM_Reg_Id = regId;
        }
    }

    public void callNextScreen() {
        if (isInternetConnectionPresent) {
            Global.loadImages = false;
            btn_mRetry.setVisibility(View.GONE);
            // The dashboard needs all three conditions: the registered flag is true and both
            // credentials are non-null; for example, a stored name with a null password goes to
            // login.
            if ((isRegistered == true) && userName != null && userPassword != null) {
                Intent intent = new Intent(SplashView.this, DashBoardView.class);
                startActivity(intent);
                // finish() removes the splash from the back stack so pressing Back does not return
                // here.
                finish();
            } else {
                Intent intent = new Intent(SplashView.this, LoginView.class);
                startActivity(intent);
                finish();
            }

        } else {
            // The retry button becomes visible here; a successful route hides it again.
            showToast("No Internet Connection.");
            btn_mRetry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void init() {
        // Copies the saved credentials and registration flag so callNextScreen can test them.
        userName = app.getAppSettings().__uname;
        userPassword = app.getAppSettings().__password;
        isRegistered = app.getAppSettings().__is_registered;

    }

}
