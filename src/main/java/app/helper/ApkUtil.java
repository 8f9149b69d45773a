/*
 * Hands an APK file to the system installer, reads the MD5 of an installed package's first signing
 * certificate, and writes identifier data into an APK file. getInstallIntent builds the intent
 * that installApk starts. writeApkSignature first tries ApkSigner's V2 block write. It falls back
 * to a V1 magic write only when the V2 write fails with a V2SignException, and it reports each
 * outcome through EventReporter.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import packer.ApkSigner;

import com.mcxiaoke.packer.support.walle.V2SignException;
import com.rennotix.zennorio.datapoint.StaticEnum;
import com.rennotix.zennorio.model.AllGameConfigInfo;

import app.datapoint.EventReporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ApkUtil {

    /**
     * 安装APPs
     */
    public static void installApk(Context context, File file) {
        // Null input is ignored without any report or log.
        if (context == null || file == null) {
            return;
        }
        Intent install = getInstallIntent(context, file);
        // Called from a non-Activity context, this start needs the NEW_TASK flag getInstallIntent sets.
        context.startActivity(install);
        FileLogger.logDebug("ApkUtil", "APK file:" + file.getAbsolutePath());
    }

    /**
     * The system installer's intent for the APK (a FileProvider Uri from N on).
     */
    public static Intent getInstallIntent(Context context, File file) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider.SWCGFileProvider", file);
            // The installer gets temporary read access to the content Uri only through this flag.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(fileURI, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(file);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        return install;
    }

    /**
     * 获取应用程序签名信息
     */
    public static String getPackageSignature(Context context, String pkgName) {
        // Stays null when the package is not found or has no signatures; only the first signature
        // is hashed, as lowercase hex via SignatureHelper.md5HexString.
        String pkgInfo = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                Signature signature = packageInfo.signatures[0];
                pkgInfo = SignatureHelper.md5HexString(signature.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgInfo;
    }

    /**
     * 写签名
     */
    public static void writeApkSignature(Context context, File file, AllGameConfigInfo.PackConfig packConfig) {
        if (!packConfig.isEnable()) {
            return;
        }
        // A null or empty id list is reported together with the raw block ids, and nothing is
        // written.
        ArrayList blockIdList = packConfig.getIdList();
        if (blockIdList == null || blockIdList.size() == 0) {
            //上报
            EventReporter.getInstance().reportEvent(StaticEnum.GAMEDOCK_V2_LIST_NULL, "写V2的ID列表异常" + packConfig.getBlockIds(), "");
            return;
        }
        try {
            ApkSigner.writeV2Block(context, file, blockIdList, null);
            //上报
            EventReporter.getInstance().reportEvent(StaticEnum.GAMEDOCK_WRITE_V2_OK, "写V2成功，BlockIdList=" + blockIdList, "");
        } catch (IOException e) {
            // Only a V2SignException leads to the V1 fallback with the configured magic; any other
            // IOException is reported as a V2 failure, and exceptions other than IOException from
            // the V2 write are not caught here.
            if (e instanceof V2SignException) {
                try {
                    String magic = packConfig.getMagic();
                    ApkSigner.writeV1Magic(context, file, magic, null);
                    //上报
                    EventReporter.getInstance().reportEvent(StaticEnum.GAMEDOCK_WRITE_V1_OK, "写V1成功，Magic=" + magic, "");
                } catch (Throwable e1) {
                    String msg = Log.getStackTraceString(e1);
                    FileLogger.logInfoWithTag("errV1->", msg);
                    //上报
                    EventReporter.getInstance().reportEvent(StaticEnum.GAMEDOCK_WRITE_V1_FAILED, "写V1失败：", msg);
                }
            } else {
                String msg = Log.getStackTraceString(e);
                FileLogger.logInfoWithTag("errV2->", msg);
                //上报
                EventReporter.getInstance().reportEvent(StaticEnum.GAMEDOCK_WRITE_V2_FAILED, "写V2失败：", msg);
            }
        }
    }

}
