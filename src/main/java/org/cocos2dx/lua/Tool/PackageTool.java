package org.cocos2dx.lua.Tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks this app's signing certificates against a map of package name to the Base64 SHA-1 hash of a certificate,
 * in the form that LuckyGoApp.printSignatureHash prints, without its line break.
 */
public class PackageTool {

    public static boolean check(Context context, Map<String, String> signatures) throws Exception {
        String expected = signatures.get(context.getPackageName());
        return expected != null && getSignatureHashes(context).contains(expected);
    }

    /**
     * "" when check passes, else {"package", "expected", "actual"}: the expected hash ("" when the map lacks this
     * package) and this app's hashes joined with ",".
     */
    public static String getSignatureErrorJson(Context context, Map<String, String> signatures) throws Exception {
        if (check(context, signatures)) return "";
        String expected = signatures.get(context.getPackageName());
        JSONObject obj = new JSONObject();
        obj.put("package", context.getPackageName());
        obj.put("expected", expected == null ? "" : expected);
        obj.put("actual", TextUtils.join(",", getSignatureHashes(context)));
        return obj.toString();
    }

    private static List<String> getSignatureHashes(Context context) throws Exception {
        List<String> hashes = new ArrayList<>();
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        for (Signature signature : signatures) {
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            hashes.add(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
        }
        return hashes;
    }
}
