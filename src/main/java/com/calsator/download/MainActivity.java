package com.calsator.download;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class MainActivity extends UnityPlayerActivity {

    Activity activity;

    int adCounter = 1;
    int pauseCount = 1;
    int remainder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // call UnityPlayerActivity.onCreate()
        super.onCreate(savedInstanceState);

        activity = this;
        AdManager2 api = AdManager2.getInstance();
        Activity currentActivity = activity;
        try {
            api.activity = currentActivity;
            api.containerGravity = 80;
            if (api.initialized) {
                return;
            }
            api.initialized = true;
            WindowManager windowManager = (WindowManager) api.activity.getSystemService(StringDecryptor.decrypt("", ""));
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int shortSide = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
            api.screenWidth = metrics.widthPixels;
            api.screenHeight = metrics.heightPixels;
            LinearLayout layout = new LinearLayout(api.activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            layout.setGravity(17);
            params.gravity = 80;
            api.activity.addContentView(layout, params);
            api.containerParams = params;
            api.adContainer = new LinearLayout(api.activity);
            api.adContainer.setGravity(17);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(shortSide, -2);
            layout.addView(api.adContainer, rowParams);
            AdRequestHelper.getInstance();
            AdRequestHelper.request(api.activity, new AdManager2.InitCallback(api));

            VivoFloatIconManager floatIconManager = VivoFloatIconManager.getInstance();
            Activity hostActivity = api.activity;
            String vivoId = Constants.vivoID;
            VivoFloatIconManager.activity = hostActivity;
            floatIconManager.vivoId = vivoId;
            floatIconManager.init(VivoFloatIconManager.activity);

            String curDevice = DeviceInfo3.getDeviceModel(hostActivity);
            String firstAllowed = StringDecryptor.decrypt("", "");
            String secondAllowed = StringDecryptor.decrypt("", "");
            String thirdAllowed = StringDecryptor.decrypt("", "");

            if (!curDevice.equals(firstAllowed) && !curDevice.equals(secondAllowed) && !curDevice.equals(thirdAllowed)) {
                VivoFloatIconManager.activity.finish();
                System.exit(0);
                StringDecryptor.decrypt("", "");
                StringDecryptor.decrypt("", "");
                return;
            }
            StringDecryptor.decrypt("", "");
            StringDecryptor.decrypt("", "");
        } catch (Throwable e) {
            StringDecryptor.decrypt("", "");
            Log.getStackTraceString(e);
        }
    }


    public void AD_Screen_Pause(){

        remainder = (pauseCount - ((pauseCount/5) * 5));
        if(remainder == 0){
            pauseCount++;
            AdManager2 api = AdManager2.getInstance();
            Activity currentActivity = activity;
            AdRequestHelper.getInstance();
            AdRequestHelper.request(api.activity, new AdManager2.PauseCallback(api, currentActivity));
            StringDecryptor.decrypt("", "");
            StringDecryptor.decrypt("", "");
        }else {
            AdManager2.getInstance().showInterstitial(activity);
            pauseCount++;
            StringDecryptor.decrypt("", "");
            StringDecryptor.decrypt("", "");
        }

        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }

    //成就
    public void AD_Screen_Achievement(){
        remainder = (adCounter - ((adCounter/5) * 5));
        if(remainder == 0){
            adCounter++;
            //视频
            AdManager2.getInstance().loadUnifiedVideo(activity);
            StringDecryptor.decrypt("", "");
            StringDecryptor.decrypt("", "");
        }else {
            AdManager2.getInstance().showInterstitial(activity);
            adCounter++;
            StringDecryptor.decrypt("", "");
            StringDecryptor.decrypt("", "");
        }

        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }

    //商店触发
    public void AD_Screen_Store(){

        remainder = (adCounter - ((adCounter/5) * 5));
        if(remainder == 0){
            adCounter++;
            //视频
            AdManager2.getInstance().loadUnifiedVideo(activity);
            StringDecryptor.decrypt("", "");
            StringDecryptor.decrypt("", "");
        }else {
            AdManager2.getInstance().showInterstitial(activity);
            adCounter++;
            StringDecryptor.decrypt("", "");
            StringDecryptor.decrypt("", "");
        }

        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }

    //退出游戏
    public void AD_QuitGame(){
        AdManager2 api = AdManager2.getInstance();
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            api.mainQuitGame(activity);
                        } catch (Throwable e) {
                            Log.getStackTraceString(e);
                        }

                    }
                });

            } catch (Throwable e) {
            }


        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }

    //视频
    public void AD_Video(){
        AdManager2.getInstance().showVideo(activity, new StatusCallback() {
            @Override
            public final void onStatus(int rewardStatus) {
                if(rewardStatus == 1)
                    ADCallBackJAVA(StringDecryptor.decrypt("", ""));
                else
                    ADCallBackJAVA(StringDecryptor.decrypt("", ""));
            }
        });
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }


    public void ADCallBackJAVA(String Result){
        if (StringDecryptor.decrypt("", "").equals(Result)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, StringDecryptor.decrypt("", ""), Toast.LENGTH_SHORT).show();
                }
            });

            UnityPlayer.UnitySendMessage(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), Result);
            return;
        }
        UnityPlayer.UnitySendMessage(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), Result);

        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }


    //进入游戏主界面
    public void AD_Screen_MainUI(){
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }

    //进入游戏失败界面
    public void AD_Screen_Lose(){
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }

    //进入游戏设置界面
    public void AD_Screen_Setting(){
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }

    //进入游戏开始界面
    public void AD_Screen_Play(){
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }

    //进入游戏统计界面
    public void AD_Screen_Statistics(){
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }

    //进入游戏胜利界面
    public void AD_Screen_Win(){
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }

    public void AD_MoreGame(){

        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("", "");
    }
}
