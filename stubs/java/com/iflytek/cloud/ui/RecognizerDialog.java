// Stand-in for the iFlytek MSC speech SDK: the dictation dialog. No microphone or cloud recogniser is rebuilt:
// what the user says comes from the system property "speech.words" (a setting: a test or a run sets it); show()
// delivers it to the listener as one final result, on the main thread. If nothing was said, the listener gets
// the "no speech" error.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {
	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context, InitListener listener) {
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	public void show() {
		final String spoken = System.getProperty("speech.words");
		final RecognizerDialogListener listener = mListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (spoken == null || spoken.isEmpty()) {
				listener.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, "您好像没有说话哦"));
			} else {
				listener.onResult(new RecognizerResult(spoken), true);
			}
		});
	}
}
