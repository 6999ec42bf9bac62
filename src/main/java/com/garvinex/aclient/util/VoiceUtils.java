/*
 * Configures a speech recognizer for Mandarin dictation and supplies two listeners: one prints a
 * failed engine init, the other parses each dictation result and writes the gathered text into an
 * EditText. The result listener keeps its own buffer, so each result it receives is appended to
 * the text that came before.
 */
package com.garvinex.aclient.util;

import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音输入（讯飞听写）
 */
public class VoiceUtils {

    /**
     * 听写参数：普通话，json结果，不带标点
     */
    public static void setVoiceParams(SpeechRecognizer recognizer) {
        recognizer.setParameter(SpeechConstant.DOMAIN, "iat");
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // ASR_PTT 0 turns punctuation off, and the json result type is the format
        // RecognizerDialogListenerImpl parses.
        recognizer.setParameter(SpeechConstant.ASR_PTT, "0");
    }

    public static class InitListenerImpl implements InitListener {
        @Override
        public void onInit(int code) {
            // A nonzero code means initialization failed; it is only printed, and nothing is
            // retried.
            if (code != 0) {
                System.out.println("语音初始化失败，错误码：" + code);
            }
        }
    }

    /**
     * 把听写结果填入输入框
     */
    public static class RecognizerDialogListenerImpl implements RecognizerDialogListener {
        private EditText mEditText;
        /**
         * Holds the text from every result this listener has received; nothing clears it, so a
         * later dictation appends to an earlier one.
         */
        private StringBuilder mText = new StringBuilder();

        public RecognizerDialogListenerImpl(EditText editText) {
            this.mEditText = editText;
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            try {
                // Each ws entry is one word slot, and only its first candidate, cw[0], is taken.
                JSONArray words = new JSONObject(results.getResultString()).getJSONArray("ws");
                for (int i = 0; i < words.length(); i++) {
                    mText.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when parsing failed, so the box then shows the text gathered so far.
            // Setting the selection to the length puts the cursor after the last character.
            mEditText.setText(mText);
            mEditText.setSelection(mText.length());
        }

        @Override
        public void onError(SpeechError error) {
            Toast.makeText(mEditText.getContext(), error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
        }
    }
}
