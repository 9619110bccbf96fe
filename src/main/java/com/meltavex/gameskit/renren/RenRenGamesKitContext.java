/*
 * Exposes native Android functions to an Adobe AIR (ActionScript) caller through the FRE native
 * extension API. getFunctions maps each name that ActionScript can call to a
 * RenRenGamesKitFunction. Each function either reads a value from RenRenGamesKitUtil and wraps it
 * as an FREObject, or passes settings and report requests to RenRenGamesKitHttpService. The report
 * functions register this context as the service's network callback before sending. The service
 * later answers through onSuccess or onFailure, which turn the result into an asynchronous status
 * event for ActionScript, and dispose clears that callback.
 */
package com.meltavex.gameskit.renren;

import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements RenRenGamesKitNetworkCallback so that the report functions can hand this context to
 * setNetworkCallback and receive the results.
 */
public class RenRenGamesKitContext extends FREContext implements RenRenGamesKitNetworkCallback
{

	/**
	 * The AIR runtime calls this to learn which functions exist. Every value is a
	 * RenRenGamesKitFunction, so its call method runs invoke only when the context is non-null. It
	 * catches every Throwable, and a null result reaches ActionScript as the string "null".
	 */
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A new map is built on every call. The keys must match, character for character, the
		// names ActionScript passes to call(), so renaming a key breaks that ActionScript call
		// without any compile error.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		functionMap.put("GamesKitRENREN_INIT", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				// Only looks up the service with this context's activity and logs an error when
				// none comes back. Nothing is returned, so ActionScript gets the string "null"
				// either way.
				if (null == getHttpService(context))
				{
					Log.e("anesdk.renren.gameskit.sdk.debug", "RenRenGamesKitHttpService 初始化失败1");
				}
				
				return null;
			}
		});

		functionMap.put("GamesKitRENREN_getDeviceType", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				// FREObject.newObject picks its overload from the Java type of the util method's
				// return value, so ActionScript receives a matching String, number or Boolean.
				return FREObject.newObject(RenRenGamesKitUtil.getDeviceType());
			}
		});

		functionMap.put("GamesKitRENREN_getDeviceVersion", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getDeviceVersion());
			}
		});

		functionMap.put("GamesKitRENREN_getAppType", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getAppType());
			}
		});

		functionMap.put("GamesKitRENREN_getUUID1", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getUUID(context.getActivity()));
			}
		});

		functionMap.put("GamesKitRENREN_getUUID2", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getUUID2(context.getActivity()));
			}
		});

		// 快速登录账号
		functionMap.put("GamesKitANERENREN_getRRFastLoginID", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getRRFastLoginID(context.getActivity()));
			}
		});

		// IDFV
		functionMap.put("GamesKitANERENREN_getIDFV", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getIDFV(context.getActivity()));
			}
		});

		// IDFA
		functionMap.put("GamesKitANERENREN_getIDFA", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getIDFA(context.getActivity()));
			}
		});

		functionMap.put("GamesKitRENREN_getIMEI", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getIMEI(context.getActivity()));
			}
		});

		// MAC
		functionMap.put("GamesKitRENREN_getMAC", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getMac(context.getActivity()));
			}
		});

		// 获得联网方式
		functionMap.put("GamesKitRENREN_getConnectType", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getConnectInfo(context.getActivity()));
			}
		});

		// 获得具体设备类型
		functionMap.put("GamesKitRENREN_getDetailDeviceType", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getDetailDeviceType());
			}
		});

		// 是否越狱
		functionMap.put("GamesKitRENREN_isJailBroken", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.isJailBroken());
			}
		});

		// 获得版本号
		functionMap.put("GamesKitRENREN_getAppVersion", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getAppVersion(context.getActivity()));
			}
		});

		// 获得appId
		functionMap.put("GamesKitRENREN_getAppID", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getAppID(context.getActivity()));
			}
		});

		functionMap.put("GamesKitRENREN_getGameID", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getGameID(context.getActivity()));
			}
		});

		functionMap.put("GamesKitRENREN_getDomain", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getDomain(context.getActivity()));
			}
		});

		functionMap.put("GamesKitRENREN_getF", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getF(context.getActivity()));
			}
		});

		functionMap.put("GamesKitRENREN_getSDKVersion", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				return FREObject.newObject(RenRenGamesKitUtil.getSDKVersion());
			}
		});

		functionMap.put("GamesKitRENREN_getDevelopMode", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				// Unlike the neighbouring getters, this reads from the HTTP service rather than
				// RenRenGamesKitUtil. If the lookup yields null, the resulting exception is caught
				// and logged in RenRenGamesKitFunction.call, which then returns the string "null".
				return FREObject.newObject(getHttpService(context).getDevelopMode(context.getActivity()));
			}
		});

		functionMap.put("GamesKitRENREN_printLog", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				// Only the first argument is logged, at info level, under the tag used across this
				// extension. Extra arguments are ignored, and a call with no arguments logs
				// nothing.
				if (args != null && args.length > 0)
				{
					Log.i("anesdk.renren.gameskit.sdk.debug", args[0].getAsString());	
				}

				return null;
			}
		});

		//激活上报
		functionMap.put("GamesKitRENREN_reportActivateEvent", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				if (args != null && args.length > 0)
				{
					// args[0] must be an ActionScript Array of two-element arrays, each in the
					// form [key, value]. Any other shape throws; the wrapper catches the
					// exception, so nothing is reported.
					FREArray paramArray = (FREArray)args[0];
					if (null != paramArray)
					{	
						HashMap<String, String> paramsMap = new HashMap<String, String>();

						for (int i = 0; i < paramArray.getLength(); i++)
						{
							FREArray obj = (FREArray)paramArray.getObjectAt(i);
							// Element 0 is the key and element 1 the value, and a repeated key
							// keeps its last value. For [["gameid","12"],["f","a"]] the map holds
							// gameid=12 and f=a, so domain, appid and versionid are passed on as
							// null.
							paramsMap.put(obj.getObjectAt(0).getAsString(), obj.getObjectAt(1).getAsString());
						}
						
						//设置通知回调
						getHttpService(context).setNetworkCallback(RenRenGamesKitContext.this);
						// The callback is set before the request so that its answer reaches this
						// context's onSuccess or onFailure. Keys are looked up by these exact
						// lowercase names.
						getHttpService(context).reportActivateEvent(paramsMap.get("gameid"), paramsMap.get("f"),
								paramsMap.get("domain"), paramsMap.get("appid"), paramsMap.get("versionid"));
					}
				}

				return null;
			}
		});

		//reportLoginEvent
		functionMap.put("GamesKitRENREN_reportLoginEvent", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				if (args != null && args.length > 0)
				{
					FREArray paramArray = (FREArray)args[0];
					if (null != paramArray)
					{	
						HashMap<String, String> paramsMap = new HashMap<String, String>();

						for (int i = 0; i < paramArray.getLength(); i++)
						{
							FREArray obj = (FREArray)paramArray.getObjectAt(i);
							paramsMap.put(obj.getObjectAt(0).getAsString(), obj.getObjectAt(1).getAsString());
						}
						
						//设置通知回调
						getHttpService(context).setNetworkCallback(RenRenGamesKitContext.this);
						// Uses the same pair-array format as the activate report, but only uid,
						// rid, gameid and platformid are read; any other keys are collected and
						// then ignored.
						getHttpService(context).reportLoginEvent(paramsMap.get("uid"), paramsMap.get("rid"),
								paramsMap.get("gameid"), paramsMap.get("platformid"));
					}
				}

				return null;
			}
		});

		//reportDeactivateEvent
		functionMap.put("GamesKitRENREN_reportDeactivateEvent", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				//设置通知回调
				getHttpService(context).setNetworkCallback(RenRenGamesKitContext.this);
				// Reads no arguments. It registers the callback and then calls
				// onAppEnterForeground with false.
				getHttpService(context).onAppEnterForeground(false);

				return null;
			}
		});
		
		//  以下代码设置相关
		functionMap.put("GamesKitRENREN_setDevelopMode", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				if (args != null && args.length > 0)
				{
					FREObject propertyObject = args[0];
					// Each setter from here on reads only args[0] and does nothing when there are
					// no arguments. This one reads an int via getAsInt, so a non-numeric value
					// throws and the wrapper swallows it; the others read strings.
					getHttpService(context).setDevelopMode(propertyObject.getAsInt());

				}
				return null;
			}
		});

		functionMap.put("GamesKitRENREN_setGameID", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				if (args != null && args.length > 0)
				{
					FREObject propertyObject = args[0];
					getHttpService(context).setGameID(propertyObject.getAsString());
				}
				return null;
			}
		});

		functionMap.put("GamesKitRENREN_setDomain", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				if (args != null && args.length > 0)
				{
					FREObject propertyObject = args[0];
					getHttpService(context).setDomain(propertyObject.getAsString());
				}
				return null;
			}
		});

		functionMap.put("GamesKitRENREN_setF", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				if (args != null && args.length > 0)
				{
					FREObject propertyObject = args[0];
					getHttpService(context).setF(propertyObject.getAsString());
				}
				return null;
			}
		});

		functionMap.put("GamesKitRENREN_setAppID", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				if (args != null && args.length > 0)
				{
					FREObject propertyObject = args[0];
					getHttpService(context).setAppID(propertyObject.getAsString());
				}
				return null;
			}
		});

		functionMap.put("GamesKitRENREN_setVersionID", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				if (args != null && args.length > 0)
				{
					FREObject propertyObject = args[0];
					getHttpService(context).setVersionID(propertyObject.getAsString());
				}
				return null;
			}
		});

		functionMap.put("GamesKitRENREN_setUserID", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				if (args != null && args.length > 0)
				{
					FREObject propertyObject = args[0];
					getHttpService(context).setUserID(propertyObject.getAsString());
				}
				return null;
			}
		});

		functionMap.put("GamesKitRENREN_setRoleID", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				if (args != null && args.length > 0)
				{
					FREObject propertyObject = args[0];
					getHttpService(context).setRoleID(propertyObject.getAsString());
				}
				return null;
			}
		});

		functionMap.put("GamesKitRENREN_setPlatformID", new RenRenGamesKitFunction()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception
			{
				if (args != null && args.length > 0)
				{
					FREObject propertyObject = args[0];
					getHttpService(context).setPlatformID(propertyObject.getAsString());
				}
				return null;
			}
		});
		return functionMap;
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	/**
	 * Stops the shared HTTP service from calling back this context; the service itself stays.
	 */
	public void dispose()
	{
		Log.i("anesdk.renren.gameskit.sdk.debug", "dispose");
		// No FREContext is available here, so getHttpService(null) calls getSharedInstance with a
		// null activity.
		getHttpService(null).setNetworkCallback(null);
	}

	// 获得RenRen http 服务
	private RenRenGamesKitHttpService getHttpService(FREContext context)
	{
		// Every service access in this class goes through getSharedInstance. It passes the
		// context's activity, or null when no context is given.
		return RenRenGamesKitHttpService.getSharedInstance(null != context ? context.getActivity() : null);
	}

	@Override
	public void onSuccess(RenRenGamesKitHttpRequestItem item)
	{
		// Joins type, success message and URL with '#': type "A", message "ok" and URL "u" give
		// "A#ok#u". The code is GAMESKIT_REPORT_SUCCESS_RENREN and the payload travels as the
		// event level. No field is escaped, so splitting on '#' yields three parts only when no
		// field contains '#'.
		String retValue = item.getTheType() + "#" + item.getSuccessMsg() + "#" + item.getTheURL();
		this.dispatchStatusEventAsync("GAMESKIT_REPORT_SUCCESS_RENREN",retValue);
	}

	@Override
	public void onFailure(RenRenGamesKitHttpRequestItem item)
	{
		// Uses the same three-part format, with the failure error's localized message in the
		// middle. The event is queued, so ActionScript sees it later rather than inside this
		// callback.
		String retValue = item.getTheType() + "#" + item.getFailError().getLocalizedMessage() + "#" + item.getTheURL();
		this.dispatchStatusEventAsync("GAMESKIT_REPORT_FAILURE_RENREN",retValue);
	}
}
