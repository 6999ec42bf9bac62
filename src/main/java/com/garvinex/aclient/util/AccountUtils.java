/*
 * Builds the signed JSON body for account requests. Passwords are first blanked and the model is
 * serialized with a timestamp and a fixed permit, then that JSON is hashed with MD5. The real
 * passwords are then put back DES-encrypted and Base64-encoded, and the hash replaces the permit
 * before a second serialization. The signature therefore covers every field except the password
 * values.
 */
package com.garvinex.aclient.util;

import Decoder.BASE64Encoder;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.AccountModel;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AccountUtils {

    public static String genSubGson(Account account) {
        String password = account.getPassword();
        String newpassword = account.getNewpassword();

        AccountModel accountModel = new AccountModel();
        accountModel.setAccount(account);
        // Passwords are blanked before hashing so the signature does not depend on them; null or
        // empty passwords are left as they are.
        if (!TextUtils.isEmpty(password)) {
            accountModel.getAccount().setPassword("");
        }
        if (!TextUtils.isEmpty(newpassword)) {
            accountModel.getAccount().setNewPassword("");
        }

        Long time = System.currentTimeMillis();
        // The yyyyMMddHHmmss timestamp is inside the hashed JSON, so calls made in different
        // seconds give different permits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.SIMPLIFIED_CHINESE);
        String dateStr = sdf.format(time);

        accountModel.getVerify().setTime(dateStr);
        accountModel.getVerify().setPermit("123");

        // HTML escaping is off so characters such as < or = stay literal, and the same Gson builds
        // both strings so they are formatted alike.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String subGson = gson.toJson(accountModel);
        String md5SubGson = MD5Utils.getMD5(subGson);

        // Passwords are restored only after hashing, in encrypted form.
        if (!TextUtils.isEmpty(password)) {
            accountModel.getAccount().setPassword(AccountUtils.encryptStr(password));
        }
        if (!TextUtils.isEmpty(newpassword)) {
            accountModel.getAccount().setNewPassword(AccountUtils.encryptStr(newpassword));
        }
        accountModel.getVerify().setPermit(md5SubGson);
        return gson.toJson(accountModel);
    }

    /**
     * Encodes the UTF-8 bytes through DesUtil.encrypt and then Base64. On any exception it prints
     * the trace and returns an empty string.
     */
    private static String encryptStr(String strMing) {
        String strMi = "";
        BASE64Encoder base64en = new BASE64Encoder();
        try {
            byte[] byteMing = strMing.getBytes("UTF-8");
            byte[] byteMi = DesUtil.encrypt(byteMing);
            strMi = base64en.encode(byteMi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMi;
    }
}
