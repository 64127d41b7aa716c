package com.qq.e.ads.interstitial;

import com.calsator.download.StringDecryptor;
import com.qq.e.comm.util.GDTLogger;

public abstract class AbstractInterstitialADListener implements
		InterstitialADListener {
	@Override
	public void onADClicked() {
		GDTLogger.i(StringDecryptor.decrypt(""));
	}

	@Override
	public void onADClosed() {
		GDTLogger.i(StringDecryptor.decrypt(""));
	}

	@Override
	public void onADExposure() {
		GDTLogger.i(StringDecryptor.decrypt(""));
	}

	@Override
	public void onADLeftApplication() {
		GDTLogger.i(StringDecryptor.decrypt(""));
	}

	@Override
	public void onADOpened() {
		GDTLogger.i(StringDecryptor.decrypt(""));
	}

}
