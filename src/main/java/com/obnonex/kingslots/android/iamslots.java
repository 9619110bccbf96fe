/*
 * Main cocos2d-x activity for the game. It loads the native library "game" when the class loads.
 * onCreate keeps the screen on, sends the package version and name to native code, builds the
 * MessageHandler and publishes it, with this activity, in JavaJniLibs' static fields. It then sets
 * up the purchase modules and RenRenGamesKitManager. IapModule exists only for channel 1 and gets
 * the first chance at activity results.
 */
package com.obnonex.kingslots.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;

import com.miviza.iamslots.AmazonIapManager;
import com.miviza.iamslots.Channel;
import com.miviza.iamslots.IapModule;
import com.miviza.iamslots.JavaJniLibs;
import com.miviza.iamslots.MessageHandler;
import com.miviza.iamslots.RenRenGamesKitManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class iamslots extends Cocos2dxActivity{

	//用于处理c++层发送消息到java层
	protected MessageHandler messageHandler;
	//google play处理
	protected IapModule iapModule;
	//amanzon平台处理
	protected AmazonIapManager amanzonIapManager;
	
	static{
		// Runs once when the class is loaded, so the library is in place before any method of this
		// activity runs.
		System.loadLibrary("game");
	}
		
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // 屏幕常亮 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 
        //设置版本号
        setVersionName();
        
        //初始化MessageHandler
        this.initMessageHandler(this);
        
        //初始化JavaJniLibs
        this.initJavaJni();
        
        //初始化iapModule,根据渠道来
        this.initIapModule();
        
        // Unlike IapModule, this manager is created whatever Channel.channelID is.
        this.initAmazonIap();
        
        //初始化人人渠道
        RenRenGamesKitManager.instance().setActivity(this);
        //注册到RENREN 
        RenRenGamesKitManager.instance().initAneData();
    }
    
    
    // 记得一定要初始化
    protected void initMessageHandler(iamslots context)
    {
    	// 创建带有一个loop的handler，这样才能够发送非本地消息
    	Looper looper = Looper.myLooper(); //Looper.myLooper() 表示为当前线程
    	// onCreate runs on the main thread, so myLooper() returns the main looper and the
    	// handler's messages are processed there.
    	this.messageHandler = new MessageHandler(looper);
    	
    	// 不设置，不能往c++层发送
    	this.messageHandler.setActivity(context);
    }
    
    // 初始化JavaJniLibs
	protected void initJavaJni() {
		// Must run after initMessageHandler, or JavaJniLibs would receive a null handler.
		JavaJniLibs.messageHandler = this.messageHandler;
		JavaJniLibs.activity = this;
				
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = false;
		if ( null != this.iapModule )
		{
			result = this.iapModule.onActivityResult(requestCode, resultCode, data);
		}
		
		// Falls back to the default handling when there is no IapModule or it did not claim the
		// result.
		if ( false == result )
			super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onDestroy() {
		// Destroy in-app processing.
		if ( null != this.iapModule ){
			iapModule.onDestroy();
		}
		super.onDestroy();
	}

	// 初始化iapModule，根据渠道iD而定
	public void initIapModule()
	{
		// The null check stops a second call from creating another module. For any channel other
		// than 1, getIapModule returns null and the result and destroy hooks skip it.
		if ( null == this.iapModule && Channel.channelID == 1 )
		{
			this.iapModule = new IapModule(this);
			iapModule.init();
		}
	}

	public void initAmazonIap()
	{
		if ( null == this.amanzonIapManager)
		{
			this.amanzonIapManager = new AmazonIapManager(this);
			amanzonIapManager.init();
		}
	}
	
	public IapModule getIapModule()
	{
		return this.iapModule;
	}

	public AmazonIapManager getAmazonIapManager()
	{
		return this.amanzonIapManager;
	}

	public String setVersionName()
	{
		String pName = this.getPackageName();
		String versionName = "";

		try
		{
			// versionName + "" passes the text "null" when the package has no version name. Any
			// exception leaves the returned name empty and skips the native calls that had not yet
			// run.
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);

			versionName = pinfo.versionName;
			String bundleName = pinfo.packageName;
			JavaJniLibs.nativeSetBundleVersion(versionName + "");
			JavaJniLibs.nativeSetBundleName(bundleName);
		}
		catch(Exception e) 
		{
			versionName = "";
		}

		return versionName;
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    }


}
