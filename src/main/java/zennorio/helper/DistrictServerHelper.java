/*
 * Stores server-region configs received as JSON and writes them to local files or
 * SharedPreferences. saveDistrictConfigs parses the JSON list, passes it with the saved user id to
 * SwRequestManager.updateDistrictConfig, and then calls applyConfigs. applyConfigs walks each
 * config and, by file type, either writes Base64-decoded content to a path from resolvePath or
 * writes typed key-value pairs into a named preferences file. Both methods do their work on
 * WorkExecutor, so callers return at once.
 */
package zennorio.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.GsonUtils;
import com.caldalor.interflowsdk.DistrictFileUtil;
import com.google.gson.reflect.TypeToken;
import app.helper.AdPrefs;
import app.helper.FileLogger;
import app.helper.WorkExecutor;
import app.http.SwRequestManager;
import com.rennotix.zennorio.model.LoginResultInfo;

import java.util.List;

public class DistrictServerHelper {

    public static void saveDistrictConfigs(final Context context, final String json) {
        WorkExecutor.getExecutor().execute(() -> {
            FileLogger.logInfoWithTag("DistrictServerHelper", "云端区服配置的数据:" + json);
            // The TypeToken keeps the generic element type, so each JSON entry becomes a Configs
            // object.
            List<LoginResultInfo.Configs> list = GsonUtils.fromJson(json, new TypeToken<List<LoginResultInfo.Configs>>() {
            }.getType());
            LoginResultInfo.DistrictServerConfig districtServerConfig = new LoginResultInfo.DistrictServerConfig();
            districtServerConfig.setConfigs(list);
            // User id read back from preferences, or an empty string when none is stored.
            String userId = AdPrefs.getString2(context, "sp_userId", "");
            SwRequestManager.updateDistrictConfig(context, districtServerConfig, userId, null);
            applyConfigs(context, districtServerConfig);
        });
    }

    public static void applyConfigs(final Context context, final LoginResultInfo.DistrictServerConfig configs) {
        WorkExecutor.getExecutor().execute(() -> {
            // A null, missing or empty list ends the task without writing anything.
            if (configs == null) return;
            if (configs.getConfigs() == null) return;
            if (configs.getConfigs().isEmpty()) return;

            for (LoginResultInfo.Configs config : configs.getConfigs()) {
                //1 文件  0 sp文件
                if (!TextUtils.isEmpty(config.getFileContent()) && config.getFileType().equals("1")) {
                    // Decodes the Base64 text and builds the string with the platform default
                    // charset.
                    String content = new String(Base64.decode(config.getFileContent(), Base64.DEFAULT));

                    FileLogger.logErrorWithTag("DistrictServerHelper", "写入本地区服配置数据:" + content);
                    DistrictFileUtil.writeFileFromString(
                            DistrictServerHelper.resolvePath(context, config.getFileName()),
                            content, false);
                } else if ("0".equalsIgnoreCase(config.getFileType())) {
                    // Type "0" writes into a preferences file named after the config's file name
                    // without its extension.
                    SharedPreferences.Editor editor =
                            context.getSharedPreferences(DistrictFileUtil.getFileNameNoEx(config.getFileName()), Context.MODE_PRIVATE).edit();
                    List<LoginResultInfo.Attributes> attributes = config.getAttributes();
                    for (LoginResultInfo.Attributes kv : attributes) {
                        String key = kv.getKey();
                        Object value = kv.getValue();
                        // Null values are skipped, which leaves any earlier stored value for that
                        // key in place.
                        if (value == null) continue;
                        if (value instanceof String) {
                            editor.putString(key, (String) value).apply();
                        } else if (value instanceof Integer || value instanceof Double && (Double) value == ((Double) value).intValue()) {
                            editor.putInt(key, ((Number) value).intValue());
                        } else if (value instanceof Float || value instanceof Double && (Double) value != Math.floor((Double) value)) {
                            editor.putFloat(key, ((Number) value).floatValue());
                        } else if (value instanceof Long || value instanceof Double) {
                            editor.putLong(key, ((Number) value).longValue());
                        } else if (value instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) value);
                        }
                    }
                    // Commits the pending edits once per config; the string branch has already
                    // applied after each of its puts.
                    editor.apply();
                }
            }
        });
    }

    // "&s-e" 替换为外部缓存目录的上级目录，"&s" 替换为内部文件目录的上级目录
    public static String resolvePath(final Context context, String path) {
        // "&s-e" is tested first because it also contains "&s", and a plain "&s" replacement would
        // leave "-e" behind. A path without "&s" is returned unchanged.
        if (path.contains("&s")) {
            if (path.contains("&s-e")) {
                String parentDir = context.getExternalCacheDir().getParent();
                return path.replace("&s-e", parentDir);
            } else {
                String parentDir = context.getFilesDir().getParent();
                return path.replace("&s", parentDir);
            }
        }
        return path;
    }
}
