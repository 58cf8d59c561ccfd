/*
 * Runs a reader authorization check off the main thread. It collects device details and sends
 * them, with the reader's auth code and device key, to a validation endpoint. It yields a
 * user-facing message only when the request reports an error or timeout.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.os.AsyncTask;

import java.util.HashMap;

import cn.com.bralelio.mobilereader.DeviceIdentity;
import cn.com.bralelio.mobilereader.utils.AuthHttpClient;

final class AuthCheckTask extends AsyncTask<Void, Void, String>
{
	private NfcCardReader owner;
	private AuthCheckTask(NfcCardReader owner)
	{
	}
	// Entry point used by the owning reader
	AuthCheckTask(NfcCardReader owner, byte unused)
	{
		this(owner);
	}
	@Override
	protected String doInBackground(Void... params)
	{
		String result = "";
		String deviceInfo = "";
		String deviceHash = "";
		// If the device details cannot be read, the check still goes ahead and sends empty strings
		// for them rather than stopping.
		try {
			DeviceIdentity device = new DeviceIdentity(NfcCardReader.context);
			deviceInfo = device.getDeviceInfo();
			deviceHash = device.getHashedDeviceId();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String url = "http://auth.reader-service.example:8585/nfcreader/public/auth/validatereader";
		String authResult = AuthHttpClient.request(url, new HashMap<String, String>(), NfcCardReader.authCode, NfcCardReader.deviceKey, deviceInfo, deviceHash);
		// Any other response yields the empty string, so an empty result means the request itself
		// got through.
		if(authResult.equals(AuthHttpClient.RESULT_ERROR) || authResult.equals(AuthHttpClient.RESULT_TIMEOUT))
		{
			result = "网络连接超时，请检查网络";
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
	}
}
