// Stand-in for the iFlytek MSC speech SDK: the dictation engine. Recognition itself happens in the stand-in
// RecognizerDialog, which has no tunable engine, so parameters are accepted and have no effect.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onInit(0));
		}
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}
}
