/*
 * Static Android helpers that read install and config data, check running services, request
 * pinning of the desktop widget, and validate phone strings. They also detect an on-screen
 * keyboard, render QR codes and drawables into bitmaps, and extract zip archives. The only order
 * the methods depend on is inside the zip code: UnZipFolder sends every entry name through
 * resolveZipEntry before creating anything on disk. No state is shared between calls except the
 * channel default constant.
 */
package com.draririx.tixingbao.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draririx.basic.common.QDDApplication;
import com.draririx.basic.util.ALog;
import com.draririx.networkrequest.models.res.FullGuideVideoInfo;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.DesktopTipWidget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Util
{
    // channel used when the application info can't be read
    final static String DEFAULT_CHANNEL = "devtest";


    /**
     * Reads the channel string from the application's manifest meta-data; only a missing package
     * falls back to DEFAULT_CHANNEL.
     */
    public static String getChannel(Context context)
    {
        String channel;
        try
        {
            ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // A present but absent key yields null from Bundle.getString, not the default.
            channel = appInfo.metaData.getString("UMENG_CHANNEL"); //get channel value
            ALog.d("MainApplication", "channel = " + channel);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            channel = DEFAULT_CHANNEL;
            ALog.d("MainApplication", "使用了默认的 channel = " + DEFAULT_CHANNEL);
        }

        return channel;

    }

    /**
     * Matches the server-config guide video list against the device's OS name and version, both
     * compared ignoring case; the first match wins, and null means no list or no match.
     */
    @Nullable
    public static FullGuideVideoInfo getVideoInfoForCurrentOS()
    {
        List<FullGuideVideoInfo> fullGuideVideoInfos = AppContext.getInstance().prefs.getServerConfig()
                                                                                     .get().fullGuideVideoInfos;

        // first is compared with each entry's os and second with its version in the filter below.
        Pair<String, String> osInfo = OSUtils.getOSInfo4Binding(QDDApplication.Companion.getContext());

        if (fullGuideVideoInfos == null)
        {
            return null;
        }

        FullGuideVideoInfo info = fullGuideVideoInfos.stream().filter(new Predicate<FullGuideVideoInfo>() {
            @Override
            public boolean test(FullGuideVideoInfo fullGuideVideoInfo)
            {
                return fullGuideVideoInfo.os.equalsIgnoreCase(osInfo.first) &&
                    fullGuideVideoInfo.version.equalsIgnoreCase(osInfo.second);
            }
        }).findFirst().orElse(null);
        return info;
    }


    /**
     * Linear scan for an exact class-name match among the running services; an empty list gives
     * false.
     */
    public static boolean isServiceRunning(Context mContext, String className)
    {
        boolean isRunning;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 200 services reported are examined, so a service beyond that cap reads as
        // not running.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(200);
        if (!(serviceList.size() > 0))
        {
            return false;
        }

        isRunning = false;
        for (int i = 0; i < serviceList.size(); i++)
        {
            if (serviceList.get(i).service.getClassName().equals(className))
            {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Same scan as isServiceRunning, but a match also needs the service's foreground flag set.
     */
    public static boolean isServiceRunningInForground(Context mContext, String className)
    {
        boolean isRunning;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(200);
        if (!(serviceList.size() > 0))
        {
            return false;
        }

        isRunning = false;
        for (int i = 0; i < serviceList.size(); i++)
        {
            if (serviceList.get(i).service.getClassName().equals(className) && serviceList.get(i).foreground)
            {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Logs a tracking event, then asks the launcher to pin DesktopTipWidget; on launchers without
     * pin support nothing is requested and no error is raised.
     */
    public static void pinWidgetToDesktop(@NonNull Context context)
    {
        AppContext.getInstance().track("pinWidgetToDesktop");
        final AppWidgetManager mAppWidgetManager = context.getSystemService(AppWidgetManager.class);
        final ComponentName myProvider = new ComponentName(context, DesktopTipWidget.class);

        Bundle b = new Bundle();

        // These two extras travel as the pin request's configuration bundle.
        b.putString("addType", "appWidgetDetail");
        b.putString("widgetName", "com.draririx.tixingbao/com.draririx.tixingbao.DesktopTipWidget");

        ALog.print("(mAppWidgetManager.isRequestPinAppWidgetSupported() " +
            mAppWidgetManager.isRequestPinAppWidgetSupported());

        if (mAppWidgetManager.isRequestPinAppWidgetSupported())
        {

            // On success the system fires this broadcast straight to DesktopTipWidget; request
            // code 0 means repeated calls reuse the same PendingIntent.
            mAppWidgetManager.requestPinAppWidget(myProvider, b,
                PendingIntent.getBroadcast(context,0, new Intent(context, DesktopTipWidget.class),
                 PendingIntent.FLAG_MUTABLE));
        }
    }

    /**
     * Only the leading character and the length are checked: "13800000000" passes, while
     * "1380000000" (10 characters) and null or empty both give false.
     */
    public static boolean isMobilPhone(String mobiles)
    {
        if (TextUtils.isEmpty(mobiles))
        {
            return false;
        }
        else
        {
            return (mobiles.startsWith("1") && (mobiles.length() == 11));
        }
    }

    public static boolean isSoftShowing(Activity activity)
    {
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        // Integer math multiplies before dividing: a 1920-pixel-high decor view gives 1280, so a
        // visible bottom of 1100 reads as keyboard shown and 1920 as hidden.
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * 生成一幅扫描二维码的图片
     *
     * @param url    二维码URL
     * @param width  图片宽度
     * @param height 图片高度
     * @return 二维码图片，内容无法编码时返回 null
     */
    public static Bitmap encodeAsBitmap(String url, int width, int height) throws WriterException
    {
        Bitmap bitmap = null;
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix;
        try
        {
            // The matrix is requested at the bitmap's exact size, so each pixel maps to one matrix
            // cell; a WriterException is not caught and reaches the caller.
            matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height);
        }
        catch (IllegalArgumentException iae)
        {
            return null;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Row-major buffer: pixel (x, y) sits at y * width + x, so with width 300 the point (5, 2)
        // is index 605.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            int offset = y * width;
            for (int x = 0; x < width; x++)
            {
                pixels[offset + x] = matrix.get(x, y) ?
                        Color.BLACK : Color.WHITE;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    /**
     * 解压文件
     *
     * @param zipPath 要解压的目标文件
     * @param descDir 指定解压目录
     * @return whether every entry was extracted
     */
    public static boolean UnZipFolder(String zipPath, String descDir)
    {
        FileOutputStream out = null;
        ZipInputStream inZip = null;
        FileInputStream in = null;
        ZipEntry zipEntry = null;
        try
        {
            String szName = "";
            in = new FileInputStream(zipPath);
            inZip = new ZipInputStream(in);
            // Entries are extracted in archive order; any exception, including an entry rejected
            // by resolveZipEntry, stops the loop and makes the method return false, leaving
            // already-written files in place.
            while ((zipEntry = inZip.getNextEntry()) != null)
            {
                 szName = zipEntry.getName();
                if (zipEntry.isDirectory())
                {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    // The trailing separator was removed from the directory name just above before
                    // the containment check.
                    File folder = resolveZipEntry(descDir, szName);
                    folder.mkdirs();
                }
                else
                {
                    File file = resolveZipEntry(descDir, szName);
                    // Parent folders are created here, so a file entry whose directory entry
                    // came later or is absent still extracts.
                    file.getParentFile().mkdirs();
                    // createNewFile does nothing if the file exists; the FileOutputStream below
                    // then truncates and overwrites it.
                    file.createNewFile();
                    // 获取文件的输出流
                    out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // 读取（字节）字节到缓冲区
                    while ((len = inZip.read(buffer)) != -1)
                    {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            // Reached only after every entry was handled without an exception.
            return true;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                if (inZip != null)
                {
                    inZip.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the file for an entry only if its canonical path is descDir itself or lies under it,
     * so names such as "../x" are rejected with an IOException.
     */
    private static File resolveZipEntry(String descDir, String name) throws IOException
    {
        String basePath = new File(descDir + File.separator).getCanonicalPath();
        File target = new File(descDir + File.separator + name);
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling from matching: base "/data/out" must not accept
        // "/data/outside/a", which the bare prefix "/data/out" would.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
        {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return target;
    }

    /**
     * Renders the drawable at its intrinsic size; Bitmap.createBitmap rejects a width or height of
     * zero or less, such as the -1 a drawable with no intrinsic size reports.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        int width = drawable.getIntrinsicWidth();   //获取drawable长宽
        int height = drawable.getIntrinsicHeight();
        ALog.print("drawable width = " + width + " height = " + height);
        // Any non-opaque drawable needs the alpha channel of ARGB_8888; fully opaque ones use the
        // smaller RGB_565.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;//取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);//建立对应bitmap
        Canvas canvas = new Canvas(bitmap);//建立对应bitmap的画布
        // Bounds match the bitmap, so the drawable fills the whole canvas.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      //把drawable内容画到画布中
        return bitmap;
    }

}
