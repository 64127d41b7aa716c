/*
 * Keeps one instance per process that finds, creates and spreads a 24-character device identifier
 * across three stores: Settings.System, the persistent store b_3 at path k, and the cache store
 * a_6 keyed by i. Reads go through getValue, which keeps the result in h. On a miss, i() tries
 * each store in turn, and if none yields a valid value, h() builds fresh bytes in c_4 and
 * Base64-encodes them. It then writes the raw value to b_3 and the form encoded by a_5 to Settings
 * and the cache. Each candidate is accepted only if b(String) passes it, Settings writes need the
 * permission checked by f(), and Settings failures are ignored.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.calsator.download.StringDecryptor;
import com.ta.utdid2.a.a.f;
import com.ta.utdid2.a.a.g;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class c {

    private final static String k = StringDecryptor.decrypt("") + File.separator + StringDecryptor.decrypt("");
    
    private String h = null;
    private Pattern b_4 = Pattern.compile(StringDecryptor.decrypt(""));
    
    private Context mContext = null;
    // 缓存存储所用的键
    private String i = StringDecryptor.decrypt("");
    private String j = StringDecryptor.decrypt("");
    // 缓存存储
    private com.ta.utdid2.b.a.c a_6 = null;

    // 持久存储
    private com.ta.utdid2.b.a.c b_3 = null;
    
    private d a_5 = null;
    
	private static final Object e_3 = new Object();
	private static c a = null;
	
    /**
     * Creation is double-checked under e_3, so the constructor and the one-time migration c() run
     * once. A null context before creation yields null; after creation any context, even null,
     * returns the same instance, which keeps the first context passed.
     */
    public static c a(Context mContext) {
    	if (mContext != null && a == null) {
    		synchronized (e_3) {
    			if (a == null) {
    				a = new c(mContext);
    				a.c();
    			}
    		}
    	}
    	return a;
    }
    
    private void c(){
        // 迁移键值并删除多余记录
        if(b_3 != null){
            // Migration only runs when the current key in b_3 is empty. The value under the other
            // key is then copied across through f, which drops it unless it passes b and is 24
            // characters long.
            if(g.a(b_3.getString(StringDecryptor.decrypt("")))){
                String savePrimary=b_3.getString(StringDecryptor.decrypt(""));
                if(!g.a(savePrimary)){
                    f(savePrimary);
                }
            }
            // Up to three leftover keys are removed, and commit is called once at the end, only if
            // something was removed.
            boolean needCommit = false;
            if(!g.a(b_3.getString(StringDecryptor.decrypt("")))){
                b_3.remove(StringDecryptor.decrypt(""));
                needCommit = true;
            }
            if(!g.a(b_3.getString(StringDecryptor.decrypt("")))){
                b_3.remove(StringDecryptor.decrypt(""));
                needCommit = true;
            }
            if(!g.a(b_3.getString(StringDecryptor.decrypt("")))){
                b_3.remove(StringDecryptor.decrypt(""));
                needCommit = true;
            }
            if(needCommit){
                b_3.commit();
            }
        }
    }
    
    // 封闭构造函数
    private c(Context mContext) {
        this.mContext = mContext;
        b_3 = new com.ta.utdid2.b.a.c(mContext, k, StringDecryptor.decrypt(""), false, true);
        a_6 = new com.ta.utdid2.b.a.c(mContext, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), false, true);
        a_5 = new d();
        // i and j start as decrypted constants and are replaced by a string formatted from the
        // g.a_5 value of those constants. The cache key in a_6 is therefore fixed once
        // construction ends.
        i = String.format(StringDecryptor.decrypt(""), g.a_5(i));
        j = String.format(StringDecryptor.decrypt(""), g.a_5(j));
    }

    /**
     * 更新最新Utdid到持久存储中。
     * @param utdid
     */
    private void f(String utdid){
        if(!b(utdid)){
            return;
        }
        // After b has passed the value, the trimmed string is checked again for 24 characters
        // before it is committed to b_3, so invalid input writes nothing.
        if (utdid.endsWith("\n")) {
            utdid = utdid.substring(0, utdid.length() - 1);
        }
        if (24 != utdid.length()) {
            return;
        }   
        if(b_3!=null){
            b_3.putString(StringDecryptor.decrypt(""), utdid);
            b_3.commit();
        }
    }

    /**
     * 更新最新Cache
     * @param cache
     */
    private void g(String cache){
        if (cache != null && a_6 != null) {
            String cacheEnc = a_6.getString(i);
            // Writes and commits only when the stored value differs, so repeat calls with the same
            // value do no I/O.
            if (!cache.equals(cacheEnc)) {
                a_6.putString(i, cache);
                a_6.commit();
            }
        }
    }
    
    /**
     * Settings中尚无有效utdid时写入utdid
     * @param encodedUtdid
     */
    private void h(String encodedUtdid){
        // Needs the permission from f() and a valid value. An existing valid Settings value is
        // never overwritten; a failed read leaves null, which b rejects, so the write is then
        // attempted.
        if(!f() || !b(encodedUtdid)){
            return;
        }
        if (encodedUtdid.endsWith("\n")) {
            encodedUtdid = encodedUtdid.substring(0, encodedUtdid.length() - 1);
        }
        if (24 != encodedUtdid.length()) {
            return;
        }
        String settingsUtdid = null;
        try {
            settingsUtdid = Settings.System.getString(mContext.getContentResolver(), StringDecryptor.decrypt(""));
        } catch (Exception e) {
        }
        if (!b(settingsUtdid)) {
        	try {
        		Settings.System.putString(mContext.getContentResolver(), StringDecryptor.decrypt(""), encodedUtdid);
        	} catch (Exception e) {}
        }
    }

    /**
     * 更新    持久KeyMapping
     * @param key
     */
    private void i(String key){
        String settingsKey = null;
        try {
            settingsKey = Settings.System.getString(mContext.getContentResolver(), StringDecryptor.decrypt(""));
        } catch (Exception e) {
        }
        // key must not be null here, because key.equals is called on it; j checks for null first.
        // A missing Settings value compares unequal, so it gets written.
        if (!key.equals(settingsKey)) {
            try {
                Settings.System.putString(mContext.getContentResolver(), StringDecryptor.decrypt(""), key);
            } catch (Exception e) {
            }
        }
    }
    // 有权限时写入Settings
    private void j(String currentKey) {
        if (f() && currentKey != null) {
            i(currentKey);
        }
    }
    
	private String g() {
        if (b_3 != null) {
            String cachedUtdid = b_3.getString(StringDecryptor.decrypt(""));
            // A stored value is returned only if a_5.c can encode it; otherwise i() falls through
            // to the cache.
            if (!g.a(cachedUtdid) && a_5.c(cachedUtdid) != null) {
                return cachedUtdid;
            }
        }
        return null;
    }

    private boolean b(String utdid) {
        if (utdid == null) {
            return false;
        }
        // Only one trailing newline is dropped before the length test. For example, a 25-character
        // value ending in a newline counts as 24 and passes, while any match of b_4 anywhere in it
        // rejects the value.
        if (utdid.endsWith("\n")) {
            utdid = utdid.substring(0, utdid.length() - 1);
        }
        if (24 != utdid.length()){
            return false;
        }
        return !b_4.matcher(utdid).find();
    }
    
    public synchronized String getValue() {
    	// Once h holds a value it is returned without reading any store; only h() reassigns it.
    	if (h != null) {
    		return h;
    	}
    	return h();
    }

    /**
     * 获取设备唯一标识UTDID：
     * 1.依次从Settings、持久存储、缓存读取
     * 2.均未取到时生成新UTDID，写入持久存储，并将编码后的值写入Settings(需有权限)和缓存
     * @return UTDID
     */
    public synchronized String h() {
    	// getValue, h and i are all synchronized on the instance, so lookups and generation never
    	// interleave on one object.
    	h = i();
    	if (!TextUtils.isEmpty(h)) {
    		return h;
    	}

        try {
            byte[] utdidBytes = c_4();
            if (utdidBytes != null) {
            	// Flag 2 is Base64.NO_WRAP, so no newline is appended. If each block from
            	// com.ta.utdid2.a.a.d.getBytes is four bytes, the buffer is 18 bytes and encodes
            	// to exactly 24 characters, the length b requires.
            	h = android.util.Base64.encodeToString(utdidBytes, 2);
            	f(h);
                String encodedStr = a_5.c(utdidBytes);
                if (encodedStr != null) {
                	j(encodedStr);
                	g(encodedStr);
                }
                // The raw value is returned even when a_5.c cannot encode it; only the Settings
                // and cache writes are skipped.
                return h;
            }
        } catch (Exception e) {
            // Any failure while generating is printed and turned into a null result.
            e.printStackTrace();
        }
        
        return null;
    }
    
    public synchronized String i() {
		boolean needUpdateKey = false;

		// Starts as an empty string, so a failed Settings read leaves a value that b rejects.
		String settingsUtdid = "";
		try {
			settingsUtdid = Settings.System.getString(mContext.getContentResolver(), StringDecryptor.decrypt(""));
		} catch (Exception e) {}
		
        // 1. 直接从Settings取值
		if (b(settingsUtdid)) {
			return settingsUtdid;
		}
		
        // 2. 根据原key 来解码拿到
		e decoder = new e();//为解算服务的

		String settingsKey = null;
		try {
			settingsKey = Settings.System.getString(mContext.getContentResolver(), StringDecryptor.decrypt(""));
		} catch (Exception e) {}
		// Step 2 decodes the Settings key with e, first through e(). A valid result there is
		// copied into Settings through h. Otherwise the result of d() is re-encoded by a_5 and
		// written back, so that a_5.d below reads the key in its own format.
		if (!g.a(settingsKey)) {
		    String utdidStr = decoder.e(settingsKey);
			if (b(utdidStr)) {			
				h(utdidStr);
				return utdidStr;
			}
			String encodedUtdid = decoder.d(settingsKey);
			if (b(encodedUtdid)) {
			    String myKey = a_5.c(encodedUtdid);
			    if (!g.a(myKey)) {
				    j(myKey);
				    try {
				    	settingsKey = Settings.System.getString(mContext.getContentResolver(), StringDecryptor.decrypt(""));
				    } catch (Exception e) {}
			    }
			}
			// When only a_5 can read the key, the value is saved in b_3, the key in the cache and
			// the plain value in Settings.
			utdidStr = a_5.d(settingsKey);
			if (b(utdidStr)) {
				h = utdidStr;
				f(h);
				g(settingsKey);
				h(h);
				return h;
			}
		} else {
			// No key in Settings means steps 3 and 4 also write the recovered key there, if
			// permitted.
			needUpdateKey = true;
		}	
        
        // 3. 从DB中读取
		String dBUtdid = g();
		if (b(dBUtdid)) {
			// A valid value from b_3 is re-encoded and spread to Settings and to the cache. The
			// value is written there whenever permitted, the key only if it was missing.
			String dBKey = a_5.c(dBUtdid);
			if (needUpdateKey) {
				j(dBKey);
			}
			h(dBUtdid);
			g(dBKey);
			h = dBUtdid;
			return dBUtdid;
		}
		
		// 4. 从缓存中读取
		String cValue2 = a_6.getString(i);
        if (!g.a(cValue2)) {
            // The cached key is decoded first with e.d and then with a_5.d, so keys in either
            // format are accepted.
            String uValue = decoder.d(cValue2);
            if(!b(uValue)){
                uValue = a_5.d(cValue2);
            }
            if (b(uValue)) {
                String currentKey = a_5.c(uValue);
                if (!g.a(uValue)) {
                    h = uValue;
                    if (needUpdateKey) {
                    	j(currentKey);
                    }
                    f(h);
                    return h;
                }
            }
        }

		// A null result makes h() generate a new identifier.
		return null;
	}
    

    private byte[] c_4() throws IOException, InvalidKeyException, NoSuchAlgorithmException {
    	// The layout is seconds since the epoch, a random int, the format bytes 3 and 0, then a
    	// g.a_5 hash of the value from com.ta.utdid2.a.a.e.a, or of a random number if that call
    	// throws. The last block is a g.a_5 hash of b() over all the preceding bytes, so it
    	// depends on every earlier block.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //时间(4字节) 随机数(4字节) 格式(2字节) 设备标识哈希(4字节) HMAC哈希
        int time = (int)(System.currentTimeMillis() / 1000);
        int random = new Random().nextInt();
        byte[] timeBytes = com.ta.utdid2.a.a.d.getBytes(time);
        byte[] randomBytes = com.ta.utdid2.a.a.d.getBytes(random);
        byte[] formatBytes = new byte[]{3, 0};
        baos.write(timeBytes, 0, 4);
        baos.write(randomBytes, 0, 4);
        baos.write(formatBytes[0]);
        baos.write(formatBytes[1]);

        String imei = null;
        try {
           imei = com.ta.utdid2.a.a.e.a(mContext);
         } catch (Exception e) {
           imei = "" + (new Random().nextInt());
         }
           int imeiHash = g.a_5(imei);
           byte[] imeiBytes = com.ta.utdid2.a.a.d.getBytes(imeiHash);
           baos.write(imeiBytes, 0, 4);
           String mac = b(baos.toByteArray());
           int hmac = g.a_5(mac);
           byte[] macBytes = com.ta.utdid2.a.a.d.getBytes(hmac);
           baos.write(macBytes);

        return baos.toByteArray();
    }
    
    public static String b(byte[] content) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance(StringDecryptor.decrypt(""));
        // The key spec is built with the algorithm name the Mac reports, so key and Mac match. The
        // result is Base64-encoded with NO_WRAP.
        Key k = new SecretKeySpec(f.a(new byte[]{}), mac.getAlgorithm());
        mac.init(k);
        String macString = android.util.Base64.encodeToString(mac.doFinal(content), 2);
        return macString;
    }
    
    private boolean f() {
        // Outside a Binder transaction, getCallingPid and getCallingUid return this process's own
        // ids, so this checks the app's own permission.
        int res = mContext.checkPermission(StringDecryptor.decrypt(""), android.os.Binder.getCallingPid(), android.os.Binder.getCallingUid());
        return res == PackageManager.PERMISSION_GRANTED;
    }
}
