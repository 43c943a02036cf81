/*
 * Process-wide singleton that holds the signed-in user's state: a UserInfo cached after being
 * loaded lazily from the local database, the message socket status, and the Google API client with
 * a flag saying whether the session came from Google sign-in. Server results reach the cache
 * through updateUserInfo, which hands off to setUserInfo to cache and save the record;
 * updateUserInfoFromLogin only fills fields. logout finishes the top screen, starts the splash
 * screen, signs out of Facebook, Google and LINE, and posts a user_logout event. It then deletes
 * the stored user record in a finally block. The getters, setters and logout are synchronized on
 * the instance.
 */
package com.quaronia.tutulive.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.activity.SplashActivity;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.entity.LoginResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.entity.MsgSocketStatus;
import com.quaronia.tutulive.event.UpdateEvent;

import jp.line.android.sdk.LineSdkContextManager;

public class AccountManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	private static AccountManager instance;
	/**
	 * Cached copy of the database record; null means it is not loaded yet or the user logged out,
	 * and getUserInfo then reads the database again.
	 */
	private UserInfo userInfo;
	private MsgSocketStatus socketStatus;
	private GoogleApiClient googleApiClient;
	/**
	 * Set by callers to mark a Google sign-in session; logout only signs an already connected
	 * client out when this is true.
	 */
	private boolean googleLogin = false;
	private AccountManager()
	{

	}
	
	/**
	 * Creates the instance lazily; the second null check inside the lock stops two threads that
	 * both saw null from each creating an instance.
	 */
	public static AccountManager getInstance()
	{
		if(instance == null)
		{
			synchronized (AccountManager.class) {
				if(instance == null)
				{
					instance = new AccountManager();
				}
			}
		}
		return instance;
	}
	
	public synchronized UserInfo getUserInfo()
	{
		try 
		{
			// The database is read only while nothing is cached; a null from the database stays
			// uncached, so the next call queries again. Any exception is logged and yields null.
			if(userInfo == null)
			{
				userInfo = DbManager.getInstance().getUserApi().getUserInfo();
			}
			return userInfo;
			
		} catch (Exception e) {
			Logger.error("AccountManager", e.getMessage());
			return null;
		}

	}
	
	public synchronized MsgSocketStatus getSocketStatus()
	{
		return this.socketStatus;
	}
	
	public synchronized void setSocketStatus(MsgSocketStatus status)
	{
		this.socketStatus = status;
	}
	
	public synchronized void setUserInfo(UserInfo userInfo)
	{
		try 
		{
			// Replaces the cache only with a different non-null object; a null argument keeps the
			// current cache, which is then saved again.
			if(this.userInfo != userInfo && userInfo != null)
			{
				this.userInfo = userInfo;
			}
			// Saves on every call, even when the same object is passed, so in-place edits made by
			// updateUserInfo reach the database.
			DbManager.getInstance().getUserApi().saveUserInfo(this.userInfo);
			
		} catch (Exception e) {
			Logger.error("AccountManager", e.getMessage());
		}
	}
	
	public synchronized boolean getGoogleLogin()
	{
		return this.googleLogin;
	}
			
	public synchronized void setGoogleLogin(boolean loggedIn)
	{
		this.googleLogin = loggedIn;
	}
	
	public synchronized GoogleApiClient getGoogleApiClient()
	{
		return this.googleApiClient;
	}
	
	public synchronized void setGoogleApiClient(GoogleApiClient client)
	{
		this.googleApiClient = client;
	}

	/**
	 * The top Activity is finished and the splash screen started before the third-party sign-outs.
	 * An exception skips the remaining steps but is only logged, so the finally block still
	 * removes the stored user.
	 */
	public synchronized void logout()
	{
		try
		{
			// 关闭当前Activity
			DeeliveApplication.getInstance().getTopActivity().finish();
			
			SplashActivity.start(DeeliveApplication.getInstance(), null);
			
			// Clearing the cache makes the next getUserInfo go back to the database, which the
			// finally block empties.
			userInfo = null;
			
			// Facebook
			com.facebook.login.LoginManager.getInstance().logOut();
			
			// Google
			if(googleApiClient != null
					&& googleApiClient.isConnected()
					&& googleLogin)
			{
				com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient);
				googleApiClient.disconnect();
			}
			else if(googleApiClient != null
					&& !googleApiClient.isConnected())
			{
				// Reconnect first; the sign-out happens in onConnected
				GoogleSignInOptions gso = new GoogleSignInOptions
						.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
						.requestEmail().build();
				// Registers this manager for callbacks so onConnected fires for the new client;
				// the previous client reference is overwritten.
				googleApiClient = new GoogleApiClient.Builder(DeeliveApplication.getInstance())
						.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
						.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
						.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
						.build();
				googleApiClient.connect();	
			}
			
			// LINE
			jp.line.android.sdk.LineSdkContext lineSdk = LineSdkContextManager.getSdkContext();
			if(lineSdk != null)
			{
				jp.line.android.sdk.login.LineAuthManager lineLogin = lineSdk.getAuthManager();
				if(lineLogin != null)
				{
					lineLogin.logout();
				}
			}
			

			// Subscribers on the default EventBus receive an UpdateEvent tagged user_logout with
			// no payload.
			org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateEvent("user_logout", null));
			
		}
		catch (Exception e) 
		{
			Logger.error("AccountManager", e.getMessage());
		}
		finally
		{
			// Runs even when a step above throws, so every logout call removes the stored user
			// record.
			DbManager.getInstance().getUserApi().deleteUserInfo();
		}
		
	}
	
	/**
	 * Copies the given user into a UserResult; the boolean forbid flag becomes 1 or 0. Email,
	 * tokens, ticket, name, cover, ball and fish are not carried over. info must be non-null.
	 */
	public UserResult toUserResult(UserInfo info)
	{
		UserResult result = new UserResult();
		result.setLoginid(info.getLoginId());
		result.setAvatar(info.getAvatar());
		result.setNum_exp(info.getNumExp());
		result.setCoin(info.getCoin());
		result.setCreate_at(info.getCreateAt());
		result.setDiamond(info.getDiamonds());
		result.setIs_forbid(info.isForbid() ? 1 : 0);
		result.setLevel(info.getLevel());
		result.setLocation(info.getLocation());
		result.setLoginname(info.getLoginName());
		result.setNum_consume(info.getNumCosume());
		result.setNum_favvideo(info.getNumFavvideo());
		result.setNum_follower(info.getNumFollower());
		result.setNum_playback(info.getNumPlayback());
		result.setNum_following(info.getNumFollowing());
		result.setNum_share(info.getNumShare());
		result.setPid(info.getPid());
		result.setSex(info.getSex());
		result.setSignature(info.getSignature());
		result.setUpdate_at(info.getUpdateAt());
		result.setIs_signed(info.getIsSigned());
		result.setNum_revive(info.getRevive());
		return result;
	}
	
	/**
	 * Overwrites info field by field from a server result, then caches and saves it through
	 * setUserInfo. A null or empty avatar keeps the existing one, so a result without an avatar
	 * does not blank the picture. is_forbid becomes true for any non-zero value, e.g. 1 or 2.
	 */
	public void updateUserInfo(UserInfo info, UserResult result)
	{
		info.setSex(result.getSex());
		info.setCreateAt(result.getCreate_at());
		info.setSignature(result.getSignature());
		if(!TextUtils.isEmpty(result.getAvatar()))
		{
			info.setAvatar(result.getAvatar());
		}
		info.setPid(result.getPid());
		info.setCoin(result.getCoin());
		info.setDiamonds(result.getDiamond());
		info.setForbid(result.getIs_forbid() != 0);
		info.setLevel(result.getLevel());
		info.setLocation(result.getLocation());
		info.setEmail(result.getEmail());
		info.setNumCosume(result.getNum_consume());
		info.setNumExp(result.getNum_exp());
		info.setNumFavvideo(result.getNum_favvideo());
		info.setNumFollower(result.getNum_follower());
		info.setNumFollowing(result.getNum_following());
		info.setNumShare(result.getNum_share());
		info.setUpdateAt(result.getUpdate_at());
		info.setIsSigned(result.getIs_signed());
		info.setRtc(result.getRtc());
		info.setRefreshToken(result.getRefreshToken());
		info.setTicket(result.getTicket());
		info.setName(result.getName());
		info.setCover(result.getCover());
		info.setLoginName(result.getLoginname());
		info.setLoginId(result.getLoginid());
		info.setBall(result.getBall());
		info.setFish(result.getFish());
		info.setRevive(result.getNum_revive());
		
		setUserInfo(info);
	}
	
	/**
	 * Copies only nine login fields, including the access token, into info. Unlike updateUserInfo
	 * it neither caches nor saves, so nothing reaches the database until setUserInfo is called.
	 */
	public void updateUserInfoFromLogin(UserInfo info, LoginResult result)
	{
		info.setAccessToken(result.getAccessToken());
		info.setAvatar(result.getAvatar());
		info.setLevel(result.getLevel());
		info.setCoin(result.getCoin());
		info.setDiamonds(result.getDiamond());
		info.setLoginId(result.getLoginid());
		info.setLoginName(result.getLoginname());
		info.setPid(result.getPid());
		info.setSignature(result.getSignature());
	}

	/**
	 * Reached after the connect() issued by logout; it completes the deferred Google sign-out and
	 * disconnects, acting on whichever client the field holds at that moment.
	 */
	@Override
	public void onConnected(Bundle bundle)
	{
        Logger.debug("AccountManager", "isConnected:" + googleApiClient.isConnected());
        if(googleApiClient.isConnected())
        {
            com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient);
            googleApiClient.disconnect();
        }
	}

	/**
	 * Suspension and connection failure are ignored, so no sign-out is attempted in those cases.
	 */
	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}
}
