/*
 * Produces a device identifier for analytics and caches it in a settings store under "device_id".
 * resolveDeviceId looks for a UUID in Settings.System and then in an encrypted backup file on
 * external storage. It generates a new one only when both are empty, and copies whatever it finds
 * back to the other places. DeviceIdentity supplies a hardware id and records whether
 * Settings.System access worked. The remaining getters report OS version, device model and model
 * config.
 */
package com.didi.speechsynthesizer.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.didi.speechsynthesizer.config.SpeechConstants;
import com.didi.speechsynthesizer.data.EmbeddedSynthesizerEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;
import java.util.UUID;

public final class DeviceIdProvider {
    /**
     * Example: resolved "abc" and stored "123" give "abc|321". An empty stored id becomes "0", so
     * the result ends in "|0". loadIdentity runs here and again inside resolveDeviceId.
     */
    private static String buildDeviceId(Context context) {
        String resolved = resolveDeviceId(context);
        String stored = getStoredId(context);
        String storedPart = (TextUtils.isEmpty(stored)) ? "0" : stored;
        return resolved + "|" + new StringBuffer(storedPart).reverse().toString();
    }

    /**
     * The id is built only while the store holds none, so later calls return the same string even
     * if the sources change.
     */
    public static String getDeviceId(Context context) {
        String id = SettingsStore.getString(context, "device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = buildDeviceId(context);
            SettingsStore.putString(context, "device_id", id);
        }
        return id;
    }

    private static String resolveDeviceId(Context context) {
        DeviceIdentity identity = DeviceIdentity.loadIdentity(context);
        String deviceId = identity.deviceId;
        // Despite its name, this is true only when loadIdentity hit an exception. In that case the
        // id is just a digest of a fixed prefix plus the Android id, and nothing is persisted.
        boolean settingsPresent = !identity.settingsPresent;
        String androidId = getAndroidId(context);
        if (settingsPresent) {
            return AesCipher.digest(("com.didi" + androidId).getBytes(), true);
        } else {
            // The UUID is looked up first under a fixed key, then under a key derived from the
            // hardware and Android ids. A hit under the derived key is copied to the fixed key and
            // to the backup file.
            String uuid = Settings.System.getString(context.getContentResolver(), "com.didi.deviceid");
            String secureKey = null;
            if (!TextUtils.isEmpty(uuid)) {
                // A value found under the fixed key is written to the backup file only if no
                // backup exists yet.
                if (!hasBackupFile()) {
                    writeBackupId(deviceId, uuid);
                }
            } else {
                // secureKey is computed only here, but the later blocks that use it are reached
                // only through this branch, so it is set whenever they run.
                secureKey = AesCipher.digest(("com.didi" + deviceId + androidId).getBytes(), true);
                uuid = Settings.System.getString(context.getContentResolver(), secureKey);
                if (!TextUtils.isEmpty(uuid)) {
                    Settings.System.putString(context.getContentResolver(), "com.didi.deviceid", uuid);
                    writeBackupId(deviceId, uuid);
                }
            }

            // A UUID recovered from the backup file is written back under both settings keys.
            if (TextUtils.isEmpty(uuid)) {
                uuid = readBackupId(deviceId);
                if (!TextUtils.isEmpty(uuid)) {
                    Settings.System.putString(context.getContentResolver(), secureKey, uuid);
                    Settings.System.putString(context.getContentResolver(), "com.didi.deviceid", uuid);
                }
            }

            if (TextUtils.isEmpty(uuid)) {
                // As a last resort, a random UUID mixed with the hardware and Android ids is
                // digested and stored in both keys and the backup file, so later calls find it.
                uuid = AesCipher.digest((deviceId + androidId + UUID.randomUUID().toString()).getBytes(), true);
                Settings.System.putString(context.getContentResolver(), secureKey, uuid);
                Settings.System.putString(context.getContentResolver(), "com.didi.deviceid", uuid);
                writeBackupId(deviceId, uuid);
            }

            return uuid;
        }
    }


    private static String getStoredId(Context context) {
        return DeviceIdentity.loadIdentity(context).deviceId;
    }

    private static String getAndroidId(Context context) {
        // A missing Android id becomes "", so the concatenations above never contain "null".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        return id;
    }

    private static boolean hasBackupFile() {
        // Checks only the newer backup path, while readBackupId also tries the older one.
        File backUpFile = new File(Environment.getExternalStorageDirectory(), "didi_bak/.SystemConfig/.cuid");
        return backUpFile.exists();
    }

    /**
     * Returns "" when deviceId is empty, when no file can be read, or when the decrypted text is
     * not exactly one key=value pair whose key equals deviceId. All exceptions are swallowed.
     */
    private static String readBackupId(String deviceId) {
        String strUuid;
        FileReader reader;
        BufferedReader buffer;
        boolean fromNewPath = false;
        strUuid = "";
        reader = null;
        buffer = null;

        if (TextUtils.isEmpty(deviceId)) {
            return strUuid;
        }

        // The older path is tried first, falling back to the newer path when it is absent.
        File backUpFile = new File(Environment.getExternalStorageDirectory(), "didi/.cuid");
        if (!backUpFile.exists()) {
            fromNewPath = true;
            backUpFile = new File(Environment.getExternalStorageDirectory(), "didi_bak/.SystemConfig/.cuid");
        }

        try {
            reader = new FileReader(backUpFile);
            buffer = new BufferedReader(reader);

            StringBuilder readString = new StringBuilder();
            String line;
            while ((line = buffer.readLine()) != null) {
                readString.append(line);
                readString.append("\r\n");
            }
            buffer.close();

            String decrypted = new String(AesCipher.decrypt("AES", "AES/CBC/PKCS5Padding", "AES_KEY_16_BYTES",
                    "AES_KEY_16_BYTES", ByteEncoder.decode(readString.toString().getBytes())));

            // Example: decrypted "abc=xyz" with deviceId "abc" yields "xyz". Text with a second
            // "=" splits into three parts and yields "".
            String[] aContent = decrypted.split("=");
            if (aContent != null && aContent.length == 2 && deviceId.equals(aContent[0])) {
                strUuid = aContent[1];
            } else {
                strUuid = "";
            }

            // 从旧路径读取时，写入新的备份路径
            if (!fromNewPath) {
                // A record read from the older path is rewritten to the newer one, carrying
                // whatever value was read, even an empty one.
                writeBackupId(deviceId, strUuid);
            }

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Exception e) {

        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return strUuid;
    }

    /**
     * 保存设备id到SD卡
     */
    private static void writeBackupId(final String key, final String uuid) {

        // With an empty key nothing is written, so every stored record has a non-empty key.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final String content = key + "=" + uuid;

        File dir = new File(Environment.getExternalStorageDirectory(), "didi_bak/.SystemConfig");
        File backUpFile = new File(dir, ".cuid");

        FileWriter writer = null;
        try {
            //此处判断隐患，当文件夹存在，是一个文件
            if (dir.exists() && !dir.isDirectory()) {
                Random random = new Random();
                File tempFile;
                File parent = dir.getParentFile();
                String name = dir.getName();
                do { //需要保证临时文件名称不重复
                    tempFile = new File(parent, name + random.nextInt() + ".tmp");
                } while (tempFile.exists());
                dir.renameTo(tempFile);
                tempFile.delete();
            }

            //创建文件夹
            dir.mkdirs();
            // Overwrites rather than appends, so the file holds only the latest record. The record
            // is encrypted and then encoded to text, the format readBackupId reverses.
            writer = new FileWriter(backUpFile, false);
            String encryptedContent = ByteEncoder.encode(AesCipher.encrypt("AES", "AES/CBC/PKCS5Padding",
                    "AES_KEY_16_BYTES", "AES_KEY_16_BYTES", content.getBytes()), "utf-8");
            writer.write(encryptedContent);
            writer.flush();
            writer.close();
            // Nulling the writer after closing it stops the finally block from closing it a second
            // time.
            writer = null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getOsVersion() {
        return "Android " + android.os.Build.VERSION.RELEASE + "/" + android.os.Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return android.os.Build.BRAND + " " + android.os.Build.MODEL;
    }

    public static String getModelConfig() {
        return EmbeddedSynthesizerEngine.getModelConfig(SpeechConstants.TTS_SPEECH_PATH);
    }

    static final class DeviceIdentity {
        private final String deviceId;
        private final boolean settingsPresent;

        private DeviceIdentity(String deviceId, boolean settingsPresent) {
            this.deviceId = deviceId;
            this.settingsPresent = settingsPresent;
        }

        /**
         * Reads the id from Settings.System under "dd_setting_i", falls back to the telephony
         * device id, and writes the result back so later reads hit the setting. Any exception sets
         * permissionGranted to false and retries the telephony read if no id was found yet. The id
         * may still end up "".
         */
        static DeviceIdentity loadIdentity(Context context) {
            String deviceId = "";
            boolean permissionGranted = true;
            try {
                deviceId = Settings.System.getString(context.getContentResolver(), "dd_setting_i");
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = readPhoneDeviceId(context, "");
                }
                Settings.System.putString(context.getContentResolver(), "dd_setting_i", deviceId);
            } catch (Exception ex) {
                Log.e("DeviceID", "Settings.System.getString or putString failed", ex);
                permissionGranted = false;
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = readPhoneDeviceId(context, "");
                }
            }
            return new DeviceIdentity(deviceId, permissionGranted);
        }

        /**
         * Telephony errors are logged and treated as no id, so fallback is returned.
         */
        private static String readPhoneDeviceId(Context context, String fallback) {
            String rawId = null;
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    rawId = tm.getDeviceId();
                }
            } catch (Exception e) {
                Log.e("DeviceID", "Read phone info failed", e);
            }

            rawId = sanitizeId(rawId);
            String result;
            if (!TextUtils.isEmpty(rawId)) {
                result = rawId;
            } else {
                result = fallback;
            }
            return result;
        }

        private static String sanitizeId(String id) {
            String result = id;
            // Any id containing ":" is discarded as empty, so only colon-free ids pass through.
            if (id != null && id.contains(":")) {
                result = "";
            }
            return result;
        }
    }
}
