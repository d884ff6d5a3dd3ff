/*
 * Gathers static Android helpers for logging, device and screen queries, package checks,
 * permission requests and file access. Most methods read one stored Context, set through
 * smSetContext, and return a neutral value such as false, null, 0 or a placeholder name when it
 * has not been set yet. File methods take paths as strings: a path starting with "assets:" goes to
 * the app's assets, one starting with "raw:" goes to raw resources looked up by name, and any
 * other is treated as a filesystem path. The logging wrappers choose between the platform log and
 * the Logger library by API level, and three of them also check smIsDebug.
 */
package com.meltetra.qdlib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.meltetra.qlibads.util.ActivityContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FilenameUtils;
import org.xml.sax.SAXException;

/**
 * Holds no instance state; every declared field and method is static, so the stored context and
 * the logger flag are shared by all callers in the process.
 */
public class qlUtilJava
{
    /**
     * Starts false and is set on the first loggerInit call, so the Logger settings are applied
     * once; nothing resets it.
     */
    private static boolean hasLoggerStarted;
    
    /**
     * Package ids probed by nativeGetUrlTypesList; their order here is the order of the pairs in
     * its output string.
     */
    private static String[] QM_APPS_IDS = {
        "com.meltetra.ipaciencia",
        "com.meltetra.ispider",
        "com.meltetra.ifreecell",
        "com.meltetra.i3peaks",
        "com.meltetra.ipyramid",
        "com.meltetra.everest",
        "com.meltetra.estourabalaococos",
        "com.meltetra.crosswords",
        "com.meltetra.iforca",
        "com.meltetra.snake"
    };

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static void loggerInit()
    {
        // Later calls return here, so Logger.init and its chained settings run only on the first
        // call.
        if (true==hasLoggerStarted)
            return;
        hasLoggerStarted = true;
        // Configures the Logger library with a tag, one method line per entry, no thread info,
        // every level enabled and a method offset of one.
        Logger.init("qLibAds").methodCount(1).hideThreadInfo().logLevel(LogLevel.FULL).methodOffset(1);
    }
    
    // Use o ILog() para informações gerais
    public static void ILog(String aTag, Object ... args)
    {
        //se estiver acima do nível 16 (JELLY_BEAN), usa a nova API
        if (smGetApiLevel()<=Build.VERSION_CODES.JELLY_BEAN)
        {
            //nível 4, "info"
            Log.i("qLibAd",String.format(aTag, args));
            return;
        }
        
        // From API 17 up the message is kept only when smIsDebug reports debug mode, and that
        // check runs again on every call.
        if(false==qlUtilJava.smIsDebug())
            return;
        
        // loggerInit must come before the first Logger call; after the first time the
        // hasLoggerStarted guard makes it return at once.
        qlUtilJava.loggerInit();
        // aTag serves as the format string and args as its arguments, as in String.format(aTag,
        // args) on the old-API path, so a literal percent sign in a message must be written as %%.
        Logger.w(aTag, args);
    }
    
    // Use o DLog() para logar versões de debug
    public static void DLog(String aTag, Object ... args)
    {
        //se estiver acima do nível 16 (JELLY_BEAN), usa a nova API
        if (smGetApiLevel()<=Build.VERSION_CODES.JELLY_BEAN)
        {
            //nível 3, "debug"
            Log.d("qLibAd",String.format(aTag, args));
            return;
        }
        // Outside debug mode, debug messages are dropped on API 17 and above; on API 16 and below
        // they always reach Log.d.
        if(false==qlUtilJava.smIsDebug())
            return;
        qlUtilJava.loggerInit();
        Logger.d(aTag, args);
    }
    
    // Use o ELog() para informar erros
    public static void ELog(String aTag, Object ... args)
    {
        //se estiver acima do nível 16 (JELLY_BEAN), usa a nova API
        if (smGetApiLevel()<=Build.VERSION_CODES.JELLY_BEAN)
        {
            //nível 6, "error"
            Log.e("qLibAd",String.format(aTag, args));
            return;
        }
        
        // Errors reported through ELog therefore leave no trace on API 17 and above when smIsDebug
        // is false.
        if(false==qlUtilJava.smIsDebug())
            return;
        qlUtilJava.loggerInit();
        Logger.e(aTag, args);
    }
    
    // Use o Log() para logar versões de release separadas das versões de Debug (esse não verifica se esta em modo "debug")
    public static void Log(String aTag, Object ... args)
    {
        //se estiver acima do nível 16 (JELLY_BEAN), usa a nova API
        if (smGetApiLevel()<=Build.VERSION_CODES.JELLY_BEAN)
        {
            //nível 2, "verbose"
            Log.v("qLibAd",String.format(aTag, args));
            return;
        }

        // Unlike the other three wrappers, this path has no smIsDebug check, so it always logs, at
        // warning level, on API 17 and above.
        qlUtilJava.loggerInit();
        Logger.w(aTag, args);
    }
    
    public static int smGetApiLevel()
    {
        // SDK_INT is the running device's API level, the value the version branches in this class
        // compare against.
        return android.os.Build.VERSION.SDK_INT;
    }
    
    public static boolean smCheckIfIsEmulator()
    {
        // A single match among these build properties is enough: for example, a FINGERPRINT
        // starting with "generic" counts alone, while BRAND and DEVICE must both start with
        // "generic" to count.
        if( android.os.Build.FINGERPRINT.startsWith("generic")
           || android.os.Build.FINGERPRINT.startsWith("unknown")
           || android.os.Build.MODEL.contains("google_sdk")
           || android.os.Build.MODEL.contains("Emulator")
           || android.os.Build.MODEL.contains("Android SDK built for x86")
           || android.os.Build.MANUFACTURER.contains("Genymotion")
           || (android.os.Build.BRAND.startsWith("generic") && android.os.Build.DEVICE.startsWith("generic"))
           || "google_sdk".equals(android.os.Build.PRODUCT))
            return true;
        
        return false;
    }
    
    public static boolean smIsDebug()
    {
        // An emulator is always treated as debug mode, and that answer needs no context.
        boolean isDebug=smCheckIfIsEmulator();
        if(true==isDebug)
            return isDebug;
        
        Context ctx=smGetContext();
        if(null==ctx)
        {
            // ELog asks smIsDebug again, so this logs directly.
            Log.e("qLibAd","Invalid return of smGetContext();");
            return false;
        }
        
        // On API 19 and below, debug mode means a debugger is attached at the moment of the call.
        if( qlUtilJava.smGetApiLevel()<=android.os.Build.VERSION_CODES.KITKAT)
            return android.os.Debug.isDebuggerConnected();
        
        // Passing a null receiver registers nothing and returns the last sticky battery broadcast,
        // so this reads the current charger state without keeping a listener.
        Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // From API 20 up, debug mode means charging over USB or AC; wireless charging, an
        // unplugged device or the -1 default when the extra is absent all give false.
        isDebug = (plugged == BatteryManager.BATTERY_PLUGGED_USB) || (plugged == BatteryManager.BATTERY_PLUGGED_AC);
        
        return isDebug;
    }
    
    /**
     * Builds a query string of install flags in QM_APPS_IDS order, e.g.
     * "com.meltetra.ipaciencia=1&com.meltetra.ispider=0". The '&' is added before every id
     * except the first. The result is only logged.
     */
    static void nativeGetUrlTypesList()
    {
        StringBuilder sb=new StringBuilder();
        for(String anId:QM_APPS_IDS)
        {
            if(sb.length()>0)
                sb.append("&");
            
            qlUtilJava.DLog("Trying to open:%s",anId);
            // smCheckIfAppIsInstalled returns false when no context is stored, so in that case
            // every id is written as =0.
            if(qlUtilJava.smCheckIfAppIsInstalled(anId))
            {
                sb.append(String.format("%s=1",anId));
                qlUtilJava.DLog("%s - OK",anId);
            }
            else
            {
                sb.append(String.format("%s=0",anId));
                qlUtilJava.DLog("%s - NOT AVAILABLE",anId);
            }
        }
        Log.d("qlUtilJava",sb.toString());
    }
    
    static void nativeShowVersao()
    {
        Log.i("","\uD83C\uDDE7\uD83C\uDDF7 Feito no Brasil \uD83C\uDDE7\uD83C\uDDF7 Made in Brazil \uD83C\uDDE7\uD83C\uDDF7\n");
        
        Log.i("","-----------------------------------------------------");
        Log.i("",String.format("| Info for project:%s       |","org.cocos2dx.lib"));
        // Version, build number and build type in this banner are fixed literals; only the date is
        // taken at call time.
        Log.i("",String.format("| V:%s B:%d %s T:RLS |","1.0",1,new Date().toString()));
        Log.i("","-----------------------------------------------------");
    }
    
    static int nativeGetFreeDiskspace(boolean useInternal)
    {
        File aSpace=null;
        float space=0.0f;
        
        // Internal means the data partition and external means the primary external storage
        // directory; smMegabytesAvailable does the block arithmetic.
        if(true==useInternal)
            aSpace=new File(Environment.getDataDirectory().getPath());
        else
            aSpace=new File(Environment.getExternalStorageDirectory().getPath());
        
        space=qlUtilJava.smMegabytesAvailable(aSpace);
        
        // The cast truncates toward zero, so 3.9 MB is reported as 3.
        return (int)space;
    }
    
    static float nativeGetScale()
    {
        Log.w("qlUtilJava","Verificar se isso funciona");
        // Density is the dp-to-px scale from the system resources, e.g. 2.0 on a 320 dpi screen.
        DisplayMetrics metrics=qlUtilJava.smGetDisplayMetrics();
        return metrics.density;
    }
    
    static float nativeGetDpi()
    {
        // Reads system-wide metrics rather than the stored context, so this works before
        // smSetContext; 0.0 signals that no metrics were available.
        Resources resources = Resources.getSystem();
        if(null==resources)
            return 0.0f;

        DisplayMetrics metrics = resources.getDisplayMetrics();
        if(null==metrics)
            return 0.0f;

        // densityDpi is an int bucket such as 480, widened here to 480.0.
        return metrics.densityDpi;
    }
    
    static DisplayMetrics smGetDisplayMetrics()
    {
        // Used by nativeGetScale and nativeGetScreenDiagonalSize; null means the system metrics
        // could not be read.
        Resources resources = Resources.getSystem();
        if(null==resources)
            return null;
        
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if(null==metrics)
            return null;
        
        return metrics;
    }
    
    static float nativeGetScreenDiagonalSize()
    {
        // Takes the pixel size from nativeGetScreenSize, which is {0,0} without a context and then
        // gives a diagonal of 0.
        float[] aSize=nativeGetScreenSize();
        
        int resW=(int)aSize[0];
        int resH=(int)aSize[1];
        
        // Pixels divided by pixels per inch give inches on each axis; e.g. 1080x1920 at 480 dpi
        // gives 2.25 and 4.0 inches, and sqrt(2.25^2 + 4.0^2) is about 4.59 inches.
        double x = (double)resW / qlUtilJava.smGetDisplayMetrics().xdpi;
        double y = (double)resH / qlUtilJava.smGetDisplayMetrics().ydpi;
        
        return (float)Math.sqrt(Math.pow(x,2.0)+Math.pow(y,2.0));
    }
    
    /**
     * The one context that every context-dependent method reads; it stays null until smSetContext
     * is called, and each later call replaces it for all callers.
     */
    static Context vCurrentContext=null;
    
    public static Context smGetContext()
    {
        return qlUtilJava.vCurrentContext;
    }
    
    public static void smSetContext(Context aCtx)
    {
        // Must run before any method that needs a context; smRequestReadWritePermissions also
        // needs this to be an Activity, because it invokes Activity.requestPermissions on it.
        qlUtilJava.vCurrentContext=aCtx;
    }
    
    static String nativeGetDocsPath()
    {
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return null;
        }
        // The app's private files directory is the documents path answered here.
        File fhDocPath = ctx.getFilesDir();
        if(null==fhDocPath)
        {
            qlUtilJava.ELog("Invalid documents files path");
            return null;
        }
        String docPath=fhDocPath.getAbsolutePath();
        if(null==docPath)
        {
            qlUtilJava.ELog("Invalid path");
            return null;
        }
        
        // An absolute path never starts with "assets:" or "raw:", so this check comes down to
        // File.exists.
        if(true==qlUtilJava.nativeCheckIfFileExistsAtPath(docPath))
            return docPath;
        
        // If the directory cannot be created, a path built under the files directory is returned
        // instead, and its existence is not checked.
        if(false==qlUtilJava.nativeCreateDirectoryAtPath(docPath))
            return ctx.getFilesDir().getAbsolutePath()+"/data/"+ctx.getPackageName()+"/databases";
        
        return docPath;
    }
    
    static boolean nativeCheckIfFileExistsAtPath(String aFile)
    {
        if(null==aFile)
            return false;
        
        String bundlePath=qlUtilJava.nativeGetBundlePath();
        // indexOf returning 0 means the path starts with the prefix; e.g. "assets:img/a.png" is
        // checked as asset "img/a.png".
        if(0==aFile.indexOf(bundlePath))
            return qlUtilJava.smCheckIfBundleFileIsAvailable(aFile.replace(bundlePath,""));
        
        String rawFilesPath=qlUtilJava.smGetRawFilesPath();
        // For example, "raw:level1.plist" is checked as raw resource "level1".
        if(0==aFile.indexOf(rawFilesPath))
            return qlUtilJava.smCheckIfRawFileIsAvailable(aFile.replace(rawFilesPath,""));
        
        // A path with neither prefix, including a relative one, is checked on the filesystem.
        return new File(aFile).exists();
    }
    
    /**
     * The extension compared is the text after the last dot of the file name, and the comparison
     * is case-sensitive. For example, "a.tar.png" with "png" gives true. Paths with no dot at all
     * are rejected earlier.
     */
    static boolean nativeCheckFileExtentionAtPath(String aFile, String aType)
    {
        if(null==aFile)
        {
            qlUtilJava.DLog("Invalid input file");
            return false;
        }
        
        if(aFile.indexOf(".")<0)
        {
            qlUtilJava.DLog("Invalid input file");
            return false;
        }
        
        if(null==aType)
        {
            qlUtilJava.DLog("Invalid input extension");
            return false;
        }
        
        // getExtension looks only at the last path segment, so a dot found above only in a
        // directory name, as in "dir.v2/readme", yields an empty extension.
        String anExtFound=FilenameUtils.getExtension(aFile);
        
        return (0==anExtFound.compareTo(aType));
    }
    
    static boolean nativeCreateDirectoryAtPath(String pathToCreate)
    {
        if(null==pathToCreate)
        {
            qlUtilJava.DLog("Invalid input parameter");
            return false;
        }
        
        // Requires a '/' after the first character: "/data" and "data" are refused, while
        // "/data/x" is accepted.
        if(pathToCreate.lastIndexOf('/')<=0)
        {
            qlUtilJava.DLog("Invalid input parameter");
            return false;
        }
        
        File f=new File(pathToCreate);
        
        // mkdirs also creates missing parents and returns false when the directory already exists,
        // which is why callers test for existence first.
        return f.mkdirs();
    }
    
    static boolean nativeCopyToFile(String aToFile, String aFromFile)
    {
        if(null==aToFile)
        {
            qlUtilJava.DLog("Invalid input parameter");
            return false;
        }
        
        if(null==aFromFile)
        {
            qlUtilJava.DLog("Invalid input parameter");
            return false;
        }
        
        // Existence goes through the same prefix routing as the copy below, so an "assets:" or
        // "raw:" source is looked up in the app's assets or resources, not on disk.
        if(false==qlUtilJava.nativeCheckIfFileExistsAtPath(aFromFile))
        {
            qlUtilJava.DLog("From file doesn't exist");
            return false;
        }
        
        //copiando do bundle
        String bundlePath=qlUtilJava.nativeGetBundlePath();
        // Asset and raw sources are handed off with the prefix removed; those helpers prepare the
        // destination directory themselves.
        if(0==aFromFile.indexOf(bundlePath))
            return qlUtilJava.smCopyToFileFromBunddle(aToFile,aFromFile.replace(bundlePath,""));
        
        //copiando do RAW
        String rawFilesPath=qlUtilJava.smGetRawFilesPath();
        if(0==aFromFile.indexOf(rawFilesPath))
            return qlUtilJava.smCopyToFileFromRaw(aToFile,aFromFile.replace(rawFilesPath,""));
        
        String aToFileName=FilenameUtils.getName(aToFile);
        // getFullPath keeps the trailing separator, e.g. "/a/b/c.txt" gives "/a/b/", which still
        // passes the slash check in nativeCreateDirectoryAtPath.
        String aToFilePath=FilenameUtils.getFullPath(aToFile);
        
        // The directory is created only when missing, because mkdirs reports false for one that
        // already exists.
        if( (false==qlUtilJava.nativeCheckIfFileExistsAtPath(aToFilePath))
           && (false==qlUtilJava.nativeCreateDirectoryAtPath(aToFilePath)))
            return false;
        
        boolean bRet=true;
        try
        {
            InputStream in = new FileInputStream(aFromFile);
            OutputStream out = new FileOutputStream(aToFile);
            
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1 at end of stream; FileOutputStream
            // overwrites an existing destination instead of appending.
            while ((read = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
            
            out.flush();
            out.close();
            in.close();
        }
        catch (IOException e)
        {
            qlUtilJava.DLog("IOException:%s",e.getLocalizedMessage());
            // Any failure to open, read or write, such as a destination that cannot be opened,
            // becomes false here.
            bRet=false;
        }
        
        return bRet;
    }
    
    static boolean nativeDeleteFile(String aPath)
    {
        // aPath is taken as a plain filesystem path, with no "assets:" or "raw:" routing;
        // File.delete removes a directory only when it is empty.
        File file = new File(aPath);
        return file.delete();
    }

    /**
     * Returns the last dot-separated part of the package name, so "com.meltetra.snake" gives
     * "snake". With no context the placeholder "com.sem_nome" gives "sem_nome", and a name without
     * dots is returned whole.
     */
    static String nativeGetBundleAppName()
    {
        String anAppFullName=qlUtilJava.smGetBundleAppFullName();
        
        // split takes a regular expression, so the dot sits in a character class; a bare "." would
        // match every character. A name made only of dots, like "...", splits into an empty array,
        // the case handled below.
        final String REGEX=  "[.]";
        String[] strName = anAppFullName.split(REGEX);
        
        if(null==strName)
        {
            qlUtilJava.ELog("Invalid package name");
            return anAppFullName;
        }
        
        if(0==strName.length)
        {
            qlUtilJava.ELog("Invalid size of return");
            return anAppFullName;
        }
        
        return strName[strName.length-1];
    }
    
    public static String smGetBundleAppFullName()
    {
        // This placeholder is returned on every failure path, so callers cannot tell a failure
        // apart from an app with that package name.
        String retAppFullName="com.sem_nome";
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return retAppFullName;
        }
        
        PackageManager pm =ctx.getPackageManager();
        if(null==pm)
        {
            qlUtilJava.ELog("Invalid return of ctx.getPackageManager();");
            return retAppFullName;
        }
        
        String bundleAppName=null;
        
        try
        {
            // Flag 0 requests no extra sections; only packageName is read from the result.
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(),0);
            if(null==info)
            {
                qlUtilJava.ELog("Invalid return of pm.getPackageInfo();");
                return retAppFullName;
            }
            
            bundleAppName=info.packageName;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            qlUtilJava.ELog("NameNotFoundException:%s",e.getLocalizedMessage());
            return retAppFullName;
        }
        
        if(null==bundleAppName)
        {
            qlUtilJava.ELog("Invalid return;");
            return retAppFullName;
        }
        return bundleAppName;
    }
    
    static String nativeGetBundleAppVersion()
    {
        // Returned when there is no context or the package lookup fails.
        String anAppVersion="1.0";
        //recuperar a versão a partir do manifest
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return anAppVersion;
        }
        
        try
        {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0);
            if(null==info)
            {
                qlUtilJava.ELog("Invalid package info");
                return anAppVersion;
            }
            
            // versionName is the manifest's version string, e.g. "2.3.1", in the dotted form that
            // smCompareVersion compares.
            anAppVersion=info.versionName;
            
        }
        catch(PackageManager.NameNotFoundException e)
        {
            qlUtilJava.ELog("NameNotFoundException:%s",e.getLocalizedMessage());
            return anAppVersion;
        }
        
        return anAppVersion;
    }
    
    static String nativeGetSystemLanguage()
    {
        // Only the language part of the default locale is returned, e.g. "pt" for Brazilian
        // Portuguese, without the country.
        return Locale.getDefault().getLanguage();
    }
    
    static double nativeGetSystemScaleFactor()
    {
        Log.w("qlUtilJava","Implementar metodo para android");
        return 0.0;
    }
    
    static float[] nativeGetScreenSize()
    {
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return new float[] {0.0f,0.0f};
        }
        
        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display=wm.getDefaultDisplay();
        
        Point size= new Point();
        
        //se estiver abaixo ou igual à API 16 (JELLY BEAN)
        if (qlUtilJava.smGetApiLevel()<=Build.VERSION_CODES.JELLY_BEAN)
        {
            //usa método antigo (mas já considera a área safe da tela)
            display.getSize(size);
        }
        else
        {
            //usa método novo (considera a suite de virtual key do aparelho)
            display.getRealSize(size);
        }
        
        // Index 0 is the width and index 1 the height in pixels for the current rotation, so the
        // two swap when the device turns.
        return new float[] {size.x,size.y};
    }
    
    static float smMegabytesAvailable(File f)
    {
        StatFs stat=null;
        long retBlocks=0;
        long retBlockSize=0;
        
        stat = new StatFs(f.getPath());
        
        //versão nova (android 18 ou maior)
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            // The long getters keep large partitions from overflowing int; the int getters are
            // used only below API 18.
            retBlocks=stat.getAvailableBlocksLong();
            retBlockSize=stat.getBlockSizeLong();
            
        }
        else
        {
            //versão antiga
            retBlocks =stat.getAvailableBlocks();
            retBlockSize=stat.getBlockSize();
        }
        
        // Blocks times block size is computed as a long before the float division by 1048576
        // (1024*1024); e.g. 1000 blocks of 4096 bytes give 4096000 bytes, about 3.9 MB.
        return retBlocks*retBlockSize / 1048576f;
    }
    
    public static int smCompareVersion(String aVersionA, String aVersionB)
    {
        // Splits on literal dots. Only the first differing part is parsed as an int, so "1.0b"
        // against "1.0c" throws NumberFormatException, while "1.0b" against "1.0b" returns 0.
        String[] vals1 = aVersionA.split("\\.");
        String[] vals2 = aVersionB.split("\\.");
        int i = 0;
        
        // set index to first non-equal ordinal or length of shortest version string
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i]))
        {
            i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length)
        {
            // Parts are compared as numbers, so "1.2.10" against "1.2.9" returns 1, and "1.02"
            // against "1.2" returns 0 even though the strings differ.
            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            return Integer.signum(diff);
        }
        else
        {
            // the strings are equal or one string is a substring of the other
            // e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
            return Integer.signum(vals1.length - vals2.length);
        }
    }

    /**
     * An asset exists when AssetManager.open succeeds; the stream is closed at once in the finally
     * block, which also runs on the early return from the catch.
     */
    private static boolean smCheckIfBundleFileIsAvailable(String aFileName)
    {
        boolean bRet=false;
        
        InputStream inputStream = null;
        
        if(null==aFileName)
        {
            qlUtilJava.ELog("Invalid input");
            return bRet;
        }
        
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return bRet;
        }
        
        AssetManager imgAssetManager =ctx.getResources().getAssets();
        if(null==imgAssetManager)
        {
            qlUtilJava.ELog("Invalid Internal parameter");
            return bRet;
        }
        
        try
        {
            inputStream = imgAssetManager.open(aFileName);
        }
        catch(IOException e)
        {
            return  bRet;
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    qlUtilJava.ELog("IOException:%s",e.getLocalizedMessage());
                }
            }
        }
        
        // Reached only when open did not throw.
        bRet=true;
        
        return bRet;
    }
    
    private static boolean smCheckIfRawFileIsAvailable(String aFileName)
    {
        Context ctx=null;
        
        if(null==aFileName)
        {
            qlUtilJava.ELog("Invalid input");
            return false;
        }
        
        ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return false;
        }
        
        String aRawResource=aFileName;
        // Raw resources are looked up by name without extension: "level1.plist" becomes "level1"
        // and "a.b.c" becomes "a"; a leading dot (index 0) leaves the name unchanged.
        if(aFileName.indexOf('.')>0)
        {
            String[] aName=aFileName.split("\\.");
            aRawResource=aName[0];
        }
        
        // getIdentifier returns 0 when no raw resource has that name, and that is the only failure
        // signal here.
        int anId=ctx.getResources().getIdentifier(aRawResource,"raw",ctx.getPackageName());
        if (0==anId)
            return false;
        
        return true;
    }

    /**
     * Receives the asset name with the "assets:" prefix already removed by nativeCopyToFile.
     */
    private static boolean smCopyToFileFromBunddle(String aToFile, String aBundleFile)
    {
        if(null==aToFile)
        {
            qlUtilJava.DLog("Invalid input parameter");
            return false;
        }
        
        if(null==aBundleFile)
        {
            qlUtilJava.DLog("Invalid input parameter");
            return false;
        }
        
        String aToFileName=FilenameUtils.getName(aToFile);
        String aToFilePath=FilenameUtils.getFullPath(aToFile);
        
        // Same directory preparation as in nativeCopyToFile, repeated here because asset sources
        // return before that step.
        if( (false==qlUtilJava.nativeCheckIfFileExistsAtPath(aToFilePath))
           && (false==qlUtilJava.nativeCreateDirectoryAtPath(aToFilePath)))
            return false;
        
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return false;
        }
        
        int size = 0;
        InputStream inputStream = null;
        try
        {
            inputStream = ctx.getAssets().open(aBundleFile);
            // available() is taken as the asset's size; when open fails the stream stays null and
            // the check below returns false.
            size = inputStream.available();
        }
        catch (IOException e)
        {
            qlUtilJava.ELog("IOException:%s",e.getLocalizedMessage());
        }
        
        if (inputStream == null)
        {
            qlUtilJava.ELog("Error reading file.");
            return false;
        }
        
        // An empty asset is refused, so copying a zero-byte asset never creates the destination
        // file.
        if (size == 0)
        {
            qlUtilJava.ELog("File seems to be empty.");
            return false;
        }
        
        boolean bRet=true;

        try
        {
            BufferedInputStream bis = new BufferedInputStream(inputStream);

            OutputStream out = new FileOutputStream(aToFile);
            
            byte[] buffer = new byte[1024];
            int read;
            // Closing bis at the end also closes the asset stream it wraps.
            while ((read = bis.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
            
            out.flush();
            out.close();
            bis.close();
        }
        catch (IOException e)
        {
            qlUtilJava.DLog("IOException:%s",e.getLocalizedMessage());
            bRet=false;
        }
        
        return bRet;
    }
    
    /**
     * Receives the resource name with "raw:" removed; the extension is dropped the same way as in
     * smCheckIfRawFileIsAvailable, so both resolve to the same id.
     */
    private static boolean smCopyToFileFromRaw(String aToFile, String aRawFile)
    {
        if(null==aToFile)
        {
            qlUtilJava.DLog("Invalid input parameter");
            return false;
        }
        
        if(null==aRawFile)
        {
            qlUtilJava.DLog("Invalid input parameter");
            return false;
        }
        
        String aToFileName=FilenameUtils.getName(aToFile);
        String aToFilePath=FilenameUtils.getFullPath(aToFile);
        
        if( (false==qlUtilJava.nativeCheckIfFileExistsAtPath(aToFilePath))
           && (false==qlUtilJava.nativeCreateDirectoryAtPath(aToFilePath)))
            return false;
        
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return false;
        }
        
        int size = 0;
        InputStream inputStream = null;
        try
        {
            String aResFile=aRawFile;
            if(aRawFile.indexOf('.')>0)
            {
                String[] aName=aRawFile.split("\\.");
                aResFile=aName[0];
            }
            // When reached through nativeCopyToFile, the existence check has already found this id
            // to be nonzero, so openRawResource is given a valid id.
            int anId=ctx.getResources().getIdentifier(aResFile,"raw",ctx.getPackageName());
            inputStream = ctx.getResources().openRawResource(anId);
            size = inputStream.available();
        }
        catch (IOException e)
        {
            qlUtilJava.ELog("IOException:%s",e.getLocalizedMessage());
            return false;
        }
        
        if (inputStream == null)
        {
            qlUtilJava.ELog("Error reading file.");
            return false;
        }
        
        if (size == 0)
        {
            qlUtilJava.ELog("File seems to be empty.");
            return false;
        }
        
        boolean bRet=true;
        
        try
        {
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            
            OutputStream out = new FileOutputStream(aToFile);
            
            byte[] buffer = new byte[1024];
            int read;
            while ((read = bis.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
            
            out.flush();
            out.close();
            bis.close();
        }
        catch (IOException e)
        {
            qlUtilJava.DLog("IOException:%s",e.getLocalizedMessage());
            bRet=false;
        }
        
        return bRet;
    }
    
    public static boolean smExternalMemoryAvailable()
    {
        String extStorState = Environment.getExternalStorageState();
        // Only the fully mounted state counts; a read-only mount or removed storage gives false.
        if(!extStorState.equals(Environment.MEDIA_MOUNTED))
            return false;
        
        return true;
    }
    
    public static boolean smIsAllowedReadWriteInExternalMemory()
    {
        // o estado da memória externa é consultado, mas não altera o resultado
        Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        
        //se ainda não saiu do dialog, não pode
        if (qlUtilJava.smGetApiLevel()>=Build.VERSION_CODES.M)
        {
            
            Context ctx=qlUtilJava.smGetContext();
            if(null==ctx)
            {
                qlUtilJava.ELog("Invalid return of smGetContext();");
                return false;
            }
            
            try
            {
                // Both WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE must be granted; if either
                // is missing the answer is false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    if(!( (PackageManager.PERMISSION_GRANTED == ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                         && (PackageManager.PERMISSION_GRANTED == ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE))))
                        return false;
            }
            catch(NoSuchMethodError ignored)
            {
            }
        }
        
        // Reached below API 23, where permissions are granted at install time; when both
        // permissions are granted; or when checkSelfPermission is missing at runtime and the
        // NoSuchMethodError is swallowed.
        return true;
    }
    
    public static void smRequestReadWritePermissions()
    {
        //se estiver acima ou igual à API M (MARSHMALLOW)
        if (qlUtilJava.smGetApiLevel()<Build.VERSION_CODES.M)
            return;
        
        //faz a verificação se já tem a permissao de escrita
        if(qlUtilJava.smIsAllowedReadWriteInExternalMemory())
            return;
        
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return;
        }
        
        try
        {
            // The request is also gated on Settings.System.canWrite reporting false.
            // requestPermissions is invoked by reflection on the stored context, so that context
            // must be an Activity, and the result reaches that Activity's permission callback
            // under the request code passed here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (!Settings.System.canWrite(ctx))
                    try
                    {
                        // pedido de permissões por reflexão
                        Activity.class.getMethod("requestPermissions", String[].class, int.class).invoke(ctx,
                                                                             new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                                                             2909);
                    }
                    catch (NoSuchMethodException e)
                    {
                        qlUtilJava.DLog("NoSuchMethodException:%s",e.getLocalizedMessage());
                    }
                    catch (IllegalAccessException e)
                    {
                        qlUtilJava.DLog("IllegalAccessException:%s",e.getLocalizedMessage());
                    }
                    catch (InvocationTargetException e)
                    {
                        qlUtilJava.DLog("InvocationTargetException:%s", e.getLocalizedMessage());
                        
                    }
        }
        catch(NoSuchMethodError ignored)
        {
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // todas os implementacoss externas:
    public static byte[] smReadBytesFromFile(String aFolderFile)
    {
        if(aFolderFile==null)
        {
            qlUtilJava.ELog("Invalid parameter!");
            return null;
        }
        
        byte[] retArray=null;
        
        // Asset and raw paths are delegated with their prefix removed, and each of those readers
        // returns null on any failure.
        String bundlePath=qlUtilJava.nativeGetBundlePath();
        //se o arquivo está dentro do bundle
        if(0==aFolderFile.indexOf(bundlePath))
            return qlUtilJava.smReadBytesFromBundleFile(aFolderFile.replace(bundlePath,""));
        
        //se o arquivo está dentro da pasta RAW
        String rawBundle=qlUtilJava.smGetRawFilesPath();
        if(0==aFolderFile.indexOf(rawBundle))
            return qlUtilJava.smReadBytesFromRawFile(aFolderFile.replace(rawBundle,""));
        
        //se não está dentro de nenhum dos 2 (bundle ou raw() é porque está fora mesmo, com path absoluto
        File file=new File(aFolderFile);
        // The buffer is sized from File.length, which is 0 for a missing file; FileInputStream
        // then throws FileNotFoundException and null is returned.
        retArray=new byte[(int)file.length()];
        try
        {
            BufferedInputStream buf=new BufferedInputStream(new FileInputStream(file));
            buf.read(retArray,0,retArray.length);
            buf.close();
            
        }
        catch(FileNotFoundException e)
        {
            qlUtilJava.ELog("FileNotFoundException:%s",e.getLocalizedMessage());
            return null;
        }
        catch(IOException e)
        {
            qlUtilJava.ELog("IOException:%s",e.getLocalizedMessage());
            return null;
        }
        
        return retArray;
    }
    
    private static byte[] smReadBytesFromBundleFile(String fileName)
    {
        InputStream inputStream = null;
        
        if(fileName==null)
        {
            qlUtilJava.ELog("Invalid parameter!");
            return null;
        }

        // The asset is opened once here to test for it and again below to read it.
        if (!smCheckIfBundleFileIsAvailable(fileName))
        {
            qlUtilJava.ELog("Invalid parameter! File doesn' exist.");
            return null;
        }
        
        
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return null;
        }
        
        int size = 0;
        try
        {
            inputStream = ctx.getAssets().open(fileName);
            // available() sets the buffer size; an empty asset yields null rather than an empty
            // array.
            size = inputStream.available();
        }
        catch (IOException e)
        {
            qlUtilJava.ELog("IOException:%s",e.getLocalizedMessage());
        }
        
        if (inputStream == null)
        {
            qlUtilJava.ELog("Error reading file.");
            return null;
        }
        
        if (size == 0)
        {
            qlUtilJava.ELog("File seems to be empty.");
            return null;
        }
        
        byte[] buffer = new byte[size];
        
        BufferedInputStream buf=new BufferedInputStream(inputStream);
        try
        {
            buf.read(buffer,0,buffer.length);
            buf.close();
        }
        catch (IOException e)
        {
            qlUtilJava.ELog("IOException:%s",e.getLocalizedMessage());
        }
        
        return buffer;
    }
    
    private static byte[] smReadBytesFromRawFile(String fileName)
    {
        if(fileName==null)
        {
            qlUtilJava.ELog("Invalid parameter!");
            return null;
        }
        
        if (!qlUtilJava.smCheckIfRawFileIsAvailable(fileName))
        {
            qlUtilJava.ELog("Invalid parameter! File doesn' exist.");
            return null;
        }
        
        
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return null;
        }
        
        int size = 0;
        InputStream inputStream;
        try
        {
            String aFileResource=fileName;
            if(fileName.indexOf('.')>0)
            {
                String[] strName = fileName.split("\\.");
                aFileResource=strName[0];
            }
            // The name is resolved the same way as in smCheckIfRawFileIsAvailable, which has
            // already passed, so the id is nonzero here.
            int anId=ctx.getResources().getIdentifier(aFileResource,"raw",ctx.getPackageName());
            inputStream = ctx.getResources().openRawResource(anId);
            size = inputStream.available();
        }
        catch (IOException e)
        {
            qlUtilJava.ELog("IOException:%s",e.getLocalizedMessage());
            return null;
        }
        
        if (inputStream == null)
        {
            qlUtilJava.ELog("Error reading file.");
            return null;
        }
        
        if (size == 0)
        {
            qlUtilJava.ELog("File seems to be empty.");
            return null;
        }
        
        // Sized from available(); a zero-length resource has already returned null above rather
        // than an empty array.
        byte[] buffer = new byte[size];
        
        BufferedInputStream buf=new BufferedInputStream(inputStream);
        try
        {
            buf.read(buffer,0,buffer.length);
            buf.close();
        }
        catch (IOException e)
        {
            qlUtilJava.ELog("IOException:%s",e.getLocalizedMessage());
        }
        
        return buffer;
    }
    
    public static NSDictionary smGetDictionaryFromData(byte[] data) throws IOException, PropertyListFormatException, ParseException, ParserConfigurationException, SAXException
    {
        if(data==null)
        {
            qlUtilJava.ELog("Invalid parameter");
            return null;
        }
        
        if(0==data.length)
        {
            qlUtilJava.ELog("Invalid size of parameter");
            return null;
        }
        
        // The root of the parsed property list must be a dictionary; any other root type makes
        // this cast throw ClassCastException, and parse errors propagate as the declared checked
        // exceptions.
        NSDictionary aDic=(NSDictionary)PropertyListParser.parse(data);
        if(null==aDic)
        {
            qlUtilJava.ELog("Invalid return");
            return null;
        }
        return aDic;
    }
    
    public static String smGetRawFilesPath()
    {
        // Prefix that marks raw resource paths, e.g. "raw:level1.plist"; callers test it with
        // indexOf == 0 and strip it with replace.
        return  "raw:";
    }
    
    static String nativeGetBundlePath()
    {
        // Prefix that marks asset paths, e.g. "assets:img/a.png", where the rest is the path
        // inside the assets folder.
        return  "assets:";
    }
    
    public static boolean smIsNetworkAvailable()
    {
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return false;
        }
        
        ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(null==connectivityManager)
        {
            qlUtilJava.ELog("Connectivity Manager failed to retrieve.");
            return false;
        }
        
        //se estiver acima ou igual à API L (LOLLIPOP)
        if (qlUtilJava.smGetApiLevel()>=Build.VERSION_CODES.LOLLIPOP)
        {
            // From API 21 up, the first network found in the CONNECTED state returns true,
            // whatever its transport.
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks)
            {
                if (connectivityManager.getNetworkInfo(network).getState().equals(NetworkInfo.State.CONNECTED))
                {
                    return true;
                }
            }
        }
        else if (connectivityManager != null)
        {
            //Deprecated in API level 23
            //se estiver abaixo da API L (LOLLIPOP)
            NetworkInfo[] networkStateInfo = connectivityManager.getAllNetworkInfo();
            // Below API 21 the same rule applies to each NetworkInfo entry.
            if (networkStateInfo != null)
            {
                for(NetworkInfo aNetInfo:networkStateInfo)
                {
                    if(aNetInfo.getState()==NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }
    
    public static boolean smIsTablet()
    {
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return false;
        }
        
        // A device counts as a tablet only when its screen size class is large or xlarge and it
        // reports no phone radio, so a large phone that can place calls is not a tablet.
        TelephonyManager manager = (TelephonyManager)ctx.getSystemService( Context.TELEPHONY_SERVICE );
        // nao era pra ser o ctx e sim a atividade...
        return  (((ctx.getResources().getConfiguration().screenLayout
                   & Configuration.SCREENLAYOUT_SIZE_MASK)
                  >=Configuration.SCREENLAYOUT_SIZE_LARGE)
                 && (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE));
    }
    
    public static float smDpToPx(float aDpSize)
    {
        Resources resources = Resources.getSystem();
        if(null==resources)
            return aDpSize;
        
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if(null==metrics)
            return aDpSize;
        
        // Without a positive density the input is returned unchanged; at density 2.0, 16 dp gives
        // 32 px.
        if(metrics.density<=0.0f)
            return aDpSize;
        
        return aDpSize*metrics.density;
    }
    
    public static float smPxToDp(float aPxSize)
    {
        Resources resources = Resources.getSystem();
        if(null==resources)
            return aPxSize;
        
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if(null==metrics)
            return aPxSize;
        
        // At density 2.0, 48 px gives 24 dp; without usable metrics the input is returned as is.
        if(metrics.density<=0.0f)
            return aPxSize;
        
        return aPxSize/metrics.density;
    }
    
    public static int smGetScreenOrientation()
    {
        Context ctx=qlUtilJava.smGetContext();
        if(null==ctx)
        {
            qlUtilJava.ELog("Invalid return of smGetContext();");
            return Configuration.ORIENTATION_PORTRAIT;
        }

        Display getOrient = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if(null==getOrient)
        {
            qlUtilJava.ELog("Invalid display;");
            return Configuration.ORIENTATION_PORTRAIT;
        }

        DisplayMetrics dm = new DisplayMetrics();
        // getRotation is the turn away from the display's natural orientation, and getMetrics
        // reports width and height for the current rotation.
        int orientation = getOrient.getRotation();
        getOrient.getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        
        // && binds tighter than ||, so this holds when a 0 or 180 rotation shows a tall screen or
        // a 90 or 270 rotation shows a wide one, which means the natural orientation is portrait;
        // a square screen falls to the else branch.
        if( ((orientation==Surface.ROTATION_0)|| (orientation==Surface.ROTATION_180)) && (h > w)
           || ((orientation==  Surface.ROTATION_90) || (orientation== Surface.ROTATION_270)) && (w > h) )
        {
            //Primario
            switch (orientation)
            {
                case Surface.ROTATION_0:
                    // Results mix Configuration.ORIENTATION_PORTRAIT with ActivityInfo codes;
                    // ORIENTATION_PORTRAIT is 1, the same value as
                    // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
                    return Configuration.ORIENTATION_PORTRAIT;
                    
                case Surface.ROTATION_90:
                    // For example, a 1080x1920 phone at ROTATION_90 reports 1920x1080, so w > h
                    // and landscape is returned.
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    
                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    
                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    
                default:
                    //Alguns dispositivos nao possuem ROTATION_180 e ROTATION_270
                    return Configuration.ORIENTATION_PORTRAIT;
            }
        }
        else
        {
            //Secundario
            switch (orientation)
            {
                // Covers displays whose natural orientation is landscape, e.g. a 1920x1200 tablet:
                // at ROTATION_0 it is wide, so landscape; at ROTATION_90 it reports 1200x1920 and
                // is portrait.
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    
                case Surface.ROTATION_90:
                    return Configuration.ORIENTATION_PORTRAIT;
                    
                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    
                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    
                default:
                    //Alguns dispositivos nao possuem ROTATION_180 e ROTATION_270
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
    }
    
    public static boolean smCheckIfAppIsInstalled(String aPkgId)
    {
        if(null==aPkgId)
        {
            qlUtilJava.DLog("Invalid input");
            return false;
        }
        
        boolean bRetVal=false;
        
        //unsafe
        Context ctx=qlUtilJava.smGetContext();
        if (null==ctx)
        {
            qlUtilJava.DLog("Invalid return of smGetContext()");
            return false;
        }
        
        //tentar encontrar
        PackageManager pm=ctx.getPackageManager();
        if(null==pm)
        {
            qlUtilJava.DLog("Invalid PackageManager");
            return false;
        }
        
        try
        {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // leads to the false result; the activity data requested by GET_ACTIVITIES is not
            // read.
            pm.getPackageInfo(aPkgId,PackageManager.GET_ACTIVITIES);
            bRetVal=true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            qlUtilJava.DLog("Package checking error:%s",e.getLocalizedMessage());
        }
        
        return bRetVal;
    }
    
    public static boolean smOpenPackage(String aPkgId)
    {
        // The installation check also covers a null aPkgId and a missing context.
        if(false==qlUtilJava.smCheckIfAppIsInstalled(aPkgId))
            return false;
        
        //unsafe
        Context ctx=qlUtilJava.smGetContext();
        if (null==ctx)
        {
            qlUtilJava.DLog("Invalid return of smGetContext()");
            return false;
        }
        
        //tentar encontrar
        PackageManager pm=ctx.getPackageManager();
        if(null==pm)
        {
            qlUtilJava.DLog("Invalid PackageManager");
            return false;
        }
        
        // getLaunchIntentForPackage returns null for a package with no launcher activity; the
        // method still returns true then, so true means installed rather than launched.
        Intent aIntent=pm.getLaunchIntentForPackage(aPkgId);
        if(aIntent!=null)
        {
            ctx.startActivity(aIntent);
        }
        
        return true;
        
    }
    
    public static boolean smCheckIfAppIsInImmmersiveMode()
    {
        //unsafe
        Context ctx=qlUtilJava.smGetContext();
        if (null==ctx)
        {
            qlUtilJava.DLog("Invalid return of smGetContext()");
            return false;
        }
        
        // sem suites de virtual keys?
        if(ViewConfiguration.get(ctx).hasPermanentMenuKey())
            return false;
        
        // se tem o "back" e o "home" físicos, não há virtual keys
        if(KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
             && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME))
            return false;
        
        // Only devices that may have on-screen navigation get this far; the window of the Activity
        // returned by ActivityContext.last() is then inspected.
        Activity act=ActivityContext.last();
        if (null==act)
        {
            qlUtilJava.DLog("Invalid Activity.");
            return false;
        }
        
        // testar se está no modo immersive?
        int uiOptions = act.getWindow().getAttributes().flags;
        
        // A window with FLAG_FULLSCREEN set counts as immersive; system UI visibility flags are
        // not consulted.
        if((uiOptions & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
            return  true;
        
        return false;
    }
    
    public static float smGetActionBarHeight()
    {
        //unsafe
        Context ctx=qlUtilJava.smGetContext();
        if (null==ctx)
        {
            qlUtilJava.DLog("Invalid return of smGetContext()");
            return 0.0f;
        }
        
        float actionBarHeight =0.0f;
        TypedValue tv = new TypedValue();
        // With resolveRefs true, tv.resourceId is filled when the theme defines actionBarSize;
        // getDimension then returns pixels for the current density, e.g. a 56 dp value at density
        // 3.0 gives 168.
        if (ctx.getTheme().resolveAttribute(android.R.attr.actionBarSize,tv, true))
        {
            actionBarHeight = ctx.getResources().getDimension(tv.resourceId);
        }
        // A theme without an action bar size leaves 0, which is logged and returned.
        if(actionBarHeight<=0.0f)
        {
            qlUtilJava.ELog("Invalid action bar size");
        }
        
        return actionBarHeight;
    }
    
    public static float smGetStatusBarHeight()
    {
        //unsafe
        Context ctx=qlUtilJava.smGetContext();
        if (null==ctx)
        {
            qlUtilJava.DLog("Invalid return of smGetContext()");
            return 0.0f;
        }
        
        float statusBarHeight =0.0f;
        
        // Looks up the platform's own status_bar_height dimension by name in the "android"
        // package; getIdentifier returns 0 when it is absent, and 0 is then returned.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            // getDimension converts the dimension to pixels for the current density.
            statusBarHeight = ctx.getResources().getDimension(resourceId);
        }
        
        if(statusBarHeight<=0.0f)
        {
            qlUtilJava.ELog("Invalid status bar size");
        }
        
        return statusBarHeight;
    }
}
