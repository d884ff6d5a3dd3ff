/*
 * Hosts the Cocos2d-x game inside an Android activity and wires it to the ad, analytics and rating
 * modules. It loads the native libraries, sends the real screen size to native code, and lays an
 * AbsoluteLayout over the GL surface that holds a splash view and, on demand, a games web view.
 * Native code reaches this code through static methods that act on varCurrentStance on the UI
 * thread. Orientation state is kept in varOrientationToPost, saved in shared preferences and
 * posted to native code once flagCocosLoaded is set. Lifecycle callbacks forward start, stop,
 * pause and resume to the ad, analytics and rater modules.
 */
package com.meltetra.qdlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.meltetra.qlibads.adInterface.qAdInterface;
import com.meltetra.qlibanalytics.qlyAnalytics;
import com.meltetra.qlibrater.qmRater.qmRater;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Only one live instance is assumed: every static entry point below goes through varCurrentStance,
 * which onCreate sets.
 */
public class LibActivity extends Cocos2dxActivity {

// native start
	private static native void msMetricsSet(int varWidth,int varHeight); //envia os parâmetros
    /**
     * Receives the current orientation code (17000, 17001 or 17002) each time
     * postOrientationMessage fires.
     */
    private static native boolean msEventOrientation(int varDirection);
    /**
     * Receives the same code, but only after a lock change made by one of the setOrientationLock
     * methods.
     */
    private static native void msEventOrientationUpdate(int varDirection);
    /**
     * Tells native code the games overlay was removed, so its menu state can follow.
     */
    private static native void mscSetMenuGamesClosed();
//

public static LibActivity varCurrentStance; 

	/**
	 * Created during construction on the main thread, so every runnable posted here runs on the UI
	 * thread.
	 */
	public Handler handler = new Handler();
    /**
     * Overlay added over the GL surface in onCreate; it holds splashLayout and vwGames and is
     * resized to match the surface.
     */
    AbsoluteLayout layout = null;
    OrientationEventListener myOrientationEventListener;
     boolean flagIsLandscape=false;
    View splashLayout = null;
    /**
     * Orientation mode code: 17000 lets the sensor rotate freely, 17001 locks portrait and 17002
     * locks landscape, as the setOrientationLock methods assign them.
     */
    public int varOrientationToPost = 17000;
	/**
	 * Last rotation read by getCurrentOrientation; the sensor listener acts only when a new
	 * reading differs from it.
	 */
	int     varCurrentOrientation;
	int		varTmpOrientation;
    WebView webView = null;
    /**
     * Static and filled lazily by auxGetOrientation; getCurrentOrientation reads it without a null
     * check, so auxGetOrientation must run first.
     */
    static Display varDisplay;
    public View vwGames = null;
	protected String varPackageName = null;
    public AlertDialog varExitAlertDialog = null;
    /**
     * Set by onNativeFinishLoading; until then both post methods re-poll every 100 ms instead of
     * calling native code.
     */
    boolean flagCocosLoaded = false;
    /**
     * setImmersiveMode does nothing while this is false; the shown code only ever assigns true.
     */
    boolean flagCanSetImmersiveMode= true;
    int realWidth =0;
    int realHeight=0;
    /**
     * Becomes true 500 ms after the splash is removed, so later onResume calls ask the rater to
     * show its alert.
     */
    boolean varCanShowRater = false;

    /**
     * When false, no orientation listener is created and the lifecycle methods skip it, leaving
     * myOrientationEventListener null.
     */
    protected boolean varOrientationEnable = true;

    static {
        // Loads the engine library when the class loads, before any native method above can be
        // called.
        System.loadLibrary("cocos2dcpp");
    }

    // Carrega a biblioteca definida no meta-data e em seguida as bibliotecas nativas dos módulos
    protected void onLoadNativeLibraries() {
        try
        {
            // Reads the library name from the android.app.lib_name meta-data entry, if the
            // manifest declares one.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            if (ai!=null)
            {
                Bundle  bundle = ai.metaData;
                if (bundle!=null)
                {
                    String libName= bundle.getString("android.app.lib_name");
                    if (libName!=null)  System.loadLibrary(libName);
                }
           }
            // These module libraries load even without meta-data, but if the lookup above throws,
            // the catch skips them.
            System.loadLibrary("qLibAds");
            System.loadLibrary("qLibAnalytics");

        }
        catch (Exception e)
        {
                e.printStackTrace();

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed after super so that classes in secondary dex files can be found before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The utility context is set before the ad and analytics modules are created, since they
        // come up right after with this activity.
        qlUtilJava.smSetContext(this);
        setImmersiveMode();
        qAdInterface.create(this);
        qlyAnalytics.mCreate(this);
        // Set before any native callback can arrive; the static entry points dereference it.
        varCurrentStance = this; // necessario para alguns dos módulos nativos
        varPackageName = getPackageName();

        if (varOrientationEnable) {
            myOrientationEventListener
                    = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

                @Override
                public void onOrientationChanged(int orientation) {

                    // monitor landscape  configuration for auto-rotate
                    if (flagIsLandscape) {
                        // The listener fires on every sensor change, so it acts only in landscape
                        // and only when the display rotation really changed, for example 90 to 270
                        // when the device is flipped.
                        varTmpOrientation = getCurrentOrientation();
                        if (varTmpOrientation != varCurrentOrientation) {
                            varCurrentOrientation = varTmpOrientation;
                            auxUpdateLayoutSize();
                            postOrientationMessage();
                        }
                  }
                }
            };
        }

        // getRealMetrics gives the full physical display size, including areas used by system
        // bars, so native code sizes for the immersive screen.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        realWidth = metrics.widthPixels;
        realHeight = metrics.heightPixels;

        msMetricsSet(realWidth,realHeight); // envia para o cocos saber o tamanho
         SharedPreferences sharedPreferences = varCurrentStance.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
         if (varOrientationEnable) {
             // Restores the saved lock mode; with nothing saved, the default 17000 keeps free
             // rotation.
             varOrientationToPost = sharedPreferences.getInt("varOrientationToPost", varOrientationToPost);
             // Each branch ends in a static lock method that posts to the UI thread, saves the
             // mode again and sends the update to native code.
             if (varOrientationToPost == 17000) {
                 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                 setOrientationLockFree();
             } else if (varOrientationToPost == 17002) {
                 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                 setOrientationLockLandscape();
             } else if (varOrientationToPost == 17001) {
                 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                 setOrientationLockPortrait();
             }
         }

         // One second after creation, the surface has usually been laid out, so immersive mode,
         // layout sizes and orientation are applied again.
         handler.postDelayed(new Runnable() {
            public void run() {

            flagCanSetImmersiveMode=true;
                    setImmersiveMode(); // reforçar
                    auxUpdateLayoutSize();
                    if (varOrientationEnable)
            		postOrientationMessage();
            	
      			}
      		}, 1000);

        // Rate box controller
        // Step 1: registrar appID e parametros iniciais de analise
        qmRater.setAppId(this,varPackageName,true,true);
        // The rating prompt waits for both thresholds: 3 days since install and 7 uses.
        qmRater.setDaysUntilPrompt(3L);
        qmRater.setUsesUntilPrompt(7);

        // The overlay is built only once per instance; it matches the parent and starts with the
        // splash view on top of the GL surface.
        if (layout==null)
        {
            Log.i("MYDBG", "ONSTART LAYOUT NOT NULL");
            varCurrentStance = this;
            ViewGroup.LayoutParams layoutRoot = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.layout= new AbsoluteLayout(this);
            this.addContentView(layout, layoutRoot);
            layout.invalidate();
            // The splash layout is looked up by name at runtime, so the resource must be called
            // "splash" in the app package.
            splashLayout = getLayoutInflater().inflate(caGetIdFromResource("splash", "layout"), null);
            layout.addView(splashLayout, layoutRoot);

        }

        // Handle setImmersiveMode
        // ---------------------------------------------------------------
        mGLSurfaceView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the system bars reappear, for example after a swipe, immersive mode
                        // is applied again 1.5 seconds later.
                        Log.d("d", "onSystemUiVisibilityChange");

                        // Call restore in a Short period of time
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        setImmersiveMode(); // RE-Enable
                                    }
                                },
                                1500); // 1.5 segundo

                    }
                });
        // ---------------------------------------------------------------

    }
    //
    int caGetIdFromResource(String varResource,String varType)
    {
        // Resources are looked up by name in this app's package; getIdentifier returns 0 when no
        // match exists.
        if (varPackageName == null) varPackageName = getPackageName();
        return  getResources().getIdentifier(varResource, varType, varPackageName);
    }

    int caGetIdForString(String varId)
    {
        return caGetIdFromResource(varId,"string");
    }


    void postOrientationMessage()
    {
    	// Polls every 100 ms until native loading is done, then sends the mode after a further 200
    	// ms.
    	if (!varOrientationEnable) {return;}
        if (!flagCocosLoaded){
            handler.postDelayed(new Runnable() {
                public void run() {
                        postOrientationMessage();
                }
            }, 100);
            return;
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                msEventOrientation(varOrientationToPost);
            }
        }, 200);
	}

    void postOrientationMessageUpdate()
    {
        // Same polling as postOrientationMessage, but it does not check varOrientationEnable,
        // since only the lock methods call it.
        if (!flagCocosLoaded){
            handler.postDelayed(new Runnable() {
                public void run() {
                        postOrientationMessageUpdate();
                }
            }, 100);
            return;
        }

        handler.postDelayed(new Runnable() {
            public void run() {
                msEventOrientationUpdate(varOrientationToPost);
            }
        }, 200);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (varOrientationEnable)
        {
            // The landscape flag and rotation are refreshed first, so the delayed resize and the
            // posted message both see the new configuration.
            auxGetOrientation();
            varCurrentOrientation = getCurrentOrientation();
            // The 200 ms delay gives the GL surface time to take its new size before the overlay
            // copies it.
            handler.postDelayed(new Runnable() {
                public void run() {
                    auxUpdateLayoutSize();
                }
            }, 200);
            postOrientationMessage();
        }
    }

    public void auxGetOrientation()
    {
        if (varDisplay == null){
            varDisplay = getWindowManager().getDefaultDisplay();
        }
        final DisplayMetrics metrics = new DisplayMetrics();
        varDisplay.getMetrics(metrics);
        // A square display counts as landscape, because the test uses greater-or-equal.
        flagIsLandscape = metrics.widthPixels >= metrics.heightPixels;

    }


    public void auxUpdateLayoutSize()
    {
        // need to modify layout as well
        DisplayMetrics metrics = new DisplayMetrics();

        auxGetOrientation();
        if (flagIsLandscape){
            // The longer and shorter surface sides are assigned by the current flag, so a stale
            // 1080x2220 surface still yields 2220x1080 in landscape.
            metrics.widthPixels  = (mGLSurfaceView.getHeight()>mGLSurfaceView.getWidth() ? mGLSurfaceView.getHeight(): mGLSurfaceView.getWidth());
            metrics.heightPixels = (mGLSurfaceView.getHeight()<mGLSurfaceView.getWidth() ? mGLSurfaceView.getHeight(): mGLSurfaceView.getWidth());
            Log.i("MYDBG", "onConfigurationChanged CALLED LANDSCAPE " +metrics.widthPixels + " "+metrics.heightPixels + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        }
        else{

            metrics.widthPixels  = (mGLSurfaceView.getHeight()<mGLSurfaceView.getWidth() ? mGLSurfaceView.getHeight(): mGLSurfaceView.getWidth());
            metrics.heightPixels = (mGLSurfaceView.getHeight()>mGLSurfaceView.getWidth() ? mGLSurfaceView.getHeight(): mGLSurfaceView.getWidth());
            Log.i("MYDBG", "onConfigurationChanged CALLED PORTRAIT" +metrics.widthPixels + " "+metrics.heightPixels + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        }
        // The overlay is required here; it exists only after onCreate has built it.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = metrics.heightPixels ;
        params.width = metrics.widthPixels;
        layout.setLayoutParams(params);
        layout.invalidate();
        // splash may be null
        if (splashLayout!= null)
        {
            // The splash is null once removeSplash has run, so only an existing splash is resized.
            ViewGroup.LayoutParams splashParams = splashLayout.getLayoutParams();
            splashParams.height = metrics.heightPixels ;
            splashParams.width = metrics.widthPixels;
            splashLayout.setLayoutParams(splashParams);
            splashLayout.invalidate();
        }
        if (vwGames!= null)
        {
            // The games view gets the same size so that it keeps covering the full overlay after
            // rotation.
            ViewGroup.LayoutParams gamesParams = vwGames.getLayoutParams();
            gamesParams.width = metrics.widthPixels;
            gamesParams.height = metrics.heightPixels;
            vwGames.setLayoutParams(gamesParams);
            vwGames.invalidate();
        }

    }

    @Override
     protected void onSaveInstanceState(Bundle outState) {
        Log.i("MYDBG","onSaveInstanceState");
            super.onSaveInstanceState(outState);
    }

    public void setImmersiveMode() {

        // mGLSurfaceView is created by the engine's onCreate, so calls made before that return
        // early.
        if (!flagCanSetImmersiveMode) return;
        if (mGLSurfaceView==null) return;


        // Sticky immersive hides both bars; a swipe brings them back only for a moment, and the
        // visibility listener applies the flags again.
        mGLSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // Hide navigation
                | View.SYSTEM_UI_FLAG_FULLSCREEN  // Hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Waits 100 ms for the flags to change the surface size, then copies it; a zero side means
        // layout has not happened yet, so nothing is resized.
        handler.postDelayed(new Runnable() {
            public void run() {
                int h = mGLSurfaceView.getHeight();
                int w = mGLSurfaceView.getWidth();
                if ((h == 0) || (w == 0)) {
                    return;
                }
                if (layout != null) {
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    params.width = w;
                    params.height = h;
                    layout.setLayoutParams(params);
                    layout.invalidate();
                }
                if (splashLayout != null ) {
                    ViewGroup.LayoutParams splashParams = splashLayout.getLayoutParams();
                    splashParams.height = h;
                    splashParams.width = w;
                    splashLayout.setLayoutParams(splashParams);
                    splashLayout.invalidate();
                }
            }
        }, 100);
    }

    @Override
    protected void onResume()
    {
        // The sensor listener runs only while the activity is in the foreground; onPause disables
        // it.
        if (varOrientationEnable) myOrientationEventListener.enable();
        super.onResume();
        setImmersiveMode();
        handler.postDelayed(new Runnable() {
            public void run() {
                postOrientationMessage();
                setImmersiveMode();
      			}
        }, 1000);

        // esconder o teclado caso algum campo tenha ficado com o foco
		new android.os.Handler().postDelayed(
		    new Runnable() {
		        public void run() {
			        // Any field that still holds focus has the soft keyboard hidden 300 ms after
			        // resume.
			        InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        	 if ((getCurrentFocus() != null) && (imm != null))
		           		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        }
		    },
		300);


        // Only after the splash is gone, so the rating alert does not appear on top of the loading
        // screen.
        if (varCanShowRater)qmRater.readyToShowAlert();

               // Each lifecycle callback passes its event to the ad module under the same name.
               qAdInterface.sharedInstance().Resume();
    }


    @Override
    protected void onRestart()
    {
        super.onRestart();
           qAdInterface.sharedInstance().Restart();
    }
    @Override
    protected void onPause(){
        // removemos o jogos da view
        if (varOrientationEnable) myOrientationEventListener.disable();
        Log.i("MYDBG","ONPAUSE");
        // A pending exit or web error dialog is dropped on pause, and the games overlay is closed
        // so resume starts clean.
        if (varExitAlertDialog != null){
            varExitAlertDialog.cancel();
            varExitAlertDialog=null;
        }
        caCloseGamesView();
            qAdInterface.sharedInstance().Pause();
        super.onPause();
    }


    @Override
    protected void onDestroy()
    {
              qAdInterface.sharedInstance().Destroy();

        super.onDestroy();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Fills varDisplay before getCurrentOrientation reads it, then sends the current mode.
        auxGetOrientation();
        varCurrentOrientation = getCurrentOrientation();
        postOrientationMessage();
            qAdInterface.sharedInstance().Start();

        // Analytics mSart

        qlyAnalytics.mGetInstance().mSart();

        // Counts a use for the rater; appLeft in onStop closes it.
        qmRater.appEntered();

    }

    @Override
    protected void onStop(){
            qAdInterface.sharedInstance().Stop();
        qlyAnalytics.mGetInstance().mStop();
        qmRater.appLeft();
        super.onStop();
    }

    /**
     * Static, so native code can call it; the work is moved to the UI thread because it starts an
     * activity.
     */
    public static void onHelp(){
        varCurrentStance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The help address comes from the string resource named URLAJUDA and opens in the
                // default viewer.
                Uri uri = Uri.parse(varCurrentStance.getResources().getString(varCurrentStance.caGetIdForString("URLAJUDA")));
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                varCurrentStance.startActivity(it);
            }});
    }
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try
        {
            // Looking up the package info succeeds only when the package is installed;
            // NameNotFoundException means it is absent.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public void openGamesView(){

        // A non-null vwGames means the overlay is already open, so a second request is ignored.
        if ((vwGames!=null)) {  	 		return; }        // Prevent open twice
        vwGames = getLayoutInflater().inflate(caGetIdFromResource("wvjogos", "layout"), null);
        if (vwGames == null){
            return;
        }
        // The games view is sized from the GL surface; a zero size means the surface is not ready
        // and no view is added.
        int h = mGLSurfaceView.getHeight();
        int w = mGLSurfaceView.getWidth();
        if ((h == 0) || (w==0)) {
            return ;
        }
        // The overlay's own LayoutParams object is handed to vwGames, so both share one params
        // instance.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = w;
        params.height = h;
        vwGames.setLayoutParams(params);
        layout.addView(vwGames);
        vwGames.bringToFront();
        layout.invalidate();
        // AGORA SIM VAMOS PEGAR A WEBVIEW (PEGAMOS A VIEW PAI)
        final ProgressBar spinner = findViewById(caGetIdFromResource("progressBar", "id"));
        webView = findViewById(caGetIdFromResource("webViewJogos", "id"));
        // The base address comes from the WEBVIEWSTR string, and the "?" starts the query built
        // below.
        final String varContentUrl = getResources().getString(caGetIdForString("WEBVIEWSTR"))+"?";

        final String StrAppsIds[] =
        {"com.meltetra.ispider","com.meltetra.ifreecell","com.meltetra.ipyramid","com.meltetra.ipaciencia"};

        String applicationPackageName = getApplicationContext().getPackageName();
        String newUrl  = varContentUrl;

        // Adds id=1 for each listed app that is installed; with two installed, the address becomes
        // base?idA=1&idB=1&, ending in "&".
        for (int i=0;i<StrAppsIds.length;i++)
        {
            String varId = StrAppsIds[i];
            // The running app is skipped, so the page never offers this same game.
            if (varId.equals(applicationPackageName))   continue; // evitar o próprio app se incluso
            if(isPackageInstalled(varId)) newUrl += varId+"="+"1"+"&";
        }
        if (webView!= null ){

                webView.setBackgroundColor(Color.TRANSPARENT);
                // Software layering together with the transparent color keeps the page background
                // see-through over the game.
                webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null); // para eliminar o fundo branco
            webView.setWebViewClient(new WebViewClient()
            {
                // A link that contains an installed app's id launches that app; otherwise the loop
                // stops at the first match and the link goes on to the store and web handling.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    for (int i = 0; i < StrAppsIds.length; i++) {
                        String varId = StrAppsIds[i];
                        if (!url.contains(varId)) continue;
                        if (isPackageInstalled(varId)) {
                            Log.i("MYDBG", "Abrindo app:" + varId);
                            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(varId);
                            startActivity(LaunchIntent);
                            return true;
                        }
                        break;// fora do loop, tenta abrir a url remota (play store)
                    }
                    String scheme = Uri.parse(url).getScheme();
                    // Store links try the store app first; if none can take the intent, the
                    // store's web page loads instead.
                    if (scheme != null && scheme.equals("market")) {
                        try {
                            //Tentar abrir o app da play store
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            ((Activity) view.getContext()).startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException anfe)
                        {
                            //Caso não tenha o app da play store instalado abrir a url no browser
                            Uri uri = Uri.parse(url);
                            view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());

                            return true;
                        }
                    }
                    // Any other link loads in this same WebView; returning true keeps it from
                    // opening an outside browser.
                    view.loadUrl(url);

                    return true;
                }

                public void onPageFinished(WebView view, String url) {

                    // The spinner is hidden once any page finishes loading, even an error page.
                    spinner.setVisibility(View.GONE);// desabilitar o spinner
                }


                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    // The error dialog is stored in varExitAlertDialog, so onPause cancels it and
                    // endAppWithDialog will not open a second dialog over it.
                    AlertDialog dialog = new AlertDialog.Builder(LibActivity.this).create();
                    varCurrentStance.varExitAlertDialog = dialog;
                    dialog.setTitle("Error:"+description);
                    dialog.setMessage(getResources().getString(caGetIdForString("STR_WEBVIEW")));
                    dialog.setButton(getResources().getString(caGetIdForString("fechar")), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                            // Closing the error dialog also closes the games overlay and clears
                            // the stored dialog.
                            caCloseGamesView();
                            varCurrentStance.varExitAlertDialog = null;
                        }
                    });

                    dialog.show();
                }

            });

            // JavaScript is turned on before loading, since the games page is loaded with the
            // installed-app query.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(newUrl);
        }

        // The close button comes from the inflated games layout and removes the overlay.
        Button varButtonJogosWebView = findViewById(caGetIdFromResource("buttonCloseWebView", "id"));
        varButtonJogosWebView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                caCloseGamesView();
            }
        });
    }


    public void caCloseGamesView()
    {
        // Safe to call more than once: after the first call vwGames is null, and native code is
        // notified only when a view was removed.
        if (vwGames==null) return;
        layout.removeView(vwGames);
        vwGames = null;
        mscSetMenuGamesClosed();
    }

    /**
     * Lets native code close the overlay from any thread by moving the call to the UI thread.
     */
    public static void caNCloseGamesView() // permitir nativo chamar o close game view
    {
        varCurrentStance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                varCurrentStance.caCloseGamesView();
            }
        });
    }

    /**
     * Native entry point that opens the games overlay on the UI thread.
     */
    public static void onGames(){
        varCurrentStance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                varCurrentStance.openGamesView();
            }
        });

        }

    public static void onNativeFinishLoading()
    {
        // Written from the native side without moving to the UI thread; the post methods read it
        // on the UI thread.
        varCurrentStance.flagCocosLoaded=true;
    }

    public static void onFinishLoading(){
        // Native code calls this when loading ends; the splash is then removed on the UI thread.
        varCurrentStance.removeSplash();
    }

    public void removeSplash(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // removeViewInLayout skips a layout request, so invalidate follows to redraw the
                // overlay.
                layout.removeViewInLayout(splashLayout);
                layout.invalidate();
                splashLayout = null;

                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The rater gets a first chance 500 ms after the splash goes, and later
                        // onResume calls may show it again.
                        qmRater.readyToShowAlert();
                        varCanShowRater = true;
                    }
                }, 500);
            }
        });

    }

    public static int getCurrentOrientation()
    {
        // Returns the display rotation constant (0, 90, 180 or 270 degrees), not a portrait or
        // landscape code.
        return varDisplay.getOrientation();
    }

    public static void setOrientationLockPortrait(){
        varCurrentStance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Locks to portrait while still following the sensor for upright and upside-down
                // portrait.
                varCurrentStance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                varCurrentStance.varOrientationToPost = 17001;
                // Native code gets the new mode through the update call, and it is saved so
                // onCreate restores it on the next launch.
                varCurrentStance.postOrientationMessageUpdate();


                SharedPreferences sharedPreferences = varCurrentStance.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("varOrientationToPost", varCurrentStance.varOrientationToPost);
                // apply writes the preference in the background without blocking the UI thread.
                editor.apply();

            }});
    }

    public static void setOrientationLockLandscape(){
        varCurrentStance.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                // Locks to landscape with the sensor choosing between its two sides; the mode
                // 17002 is saved the same way.
                varCurrentStance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                varCurrentStance.varOrientationToPost = 17002;
                varCurrentStance.postOrientationMessageUpdate();

                SharedPreferences sharedPreferences = varCurrentStance.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("varOrientationToPost", varCurrentStance.varOrientationToPost);
                editor.apply();

            }});
    }

    public static void setOrientationLockFree(){
        varCurrentStance.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // FULL_SENSOR allows all four rotations, matching the default mode 17000.
                varCurrentStance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                varCurrentStance.varOrientationToPost = 17000;
                varCurrentStance.postOrientationMessageUpdate();

                SharedPreferences sharedPreferences = varCurrentStance.getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("varOrientationToPost",varCurrentStance.varOrientationToPost);
                editor.apply();

            }});
    }

    //
    // native code expected to call this
    public static void nativeFinish(){

        // Native code asks to quit; the dialog has to be built on the UI thread.
        varCurrentStance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                varCurrentStance.endAppWithDialog();
            }
        });
    }

    public void endAppWithDialog(){

        // Only one exit dialog at a time: a stored dialog, including the web error dialog, blocks
        // a new one.
        if (varCurrentStance.varExitAlertDialog != null) return;
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        varCurrentStance.varExitAlertDialog = dialog;
        dialog.setMessage(getResources().getString(caGetIdForString("STR_SAIRAPP")));
        dialog.setButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                // Confirming sends the task to the background rather than finishing the activity.
                varCurrentStance.moveTaskToBack(true);
                varCurrentStance.varExitAlertDialog = null;
            }
        });

        dialog.setButton2(getResources().getString(caGetIdForString("STR_CANCEL")), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                // Cancel and dismiss both restore immersive mode, since the dialog made the system
                // bars visible.
                varCurrentStance.setImmersiveMode();
                varCurrentStance.varExitAlertDialog = null;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialogInterface) {
                varCurrentStance.setImmersiveMode();
                varCurrentStance.varExitAlertDialog = null;
            }
        });

        dialog.show();
    }


    //

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back is passed to the GL view so that the native game decides what it does.
            return mGLSurfaceView.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return mGLSurfaceView.onKeyUp(keyCode, event);
        }

        return super.onKeyUp(keyCode, event);
    }

    public void auxSendEmail()
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // Subject and body carry the app name, version and device details; the type set later
        // replaces this one before the chooser opens.
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"contact@studio.example"});
        String nameVersion = "undef";
        try {
            // If the package lookup fails, the version stays "undef" in the subject.
            nameVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String varTitle = "Sup. "+getApplicationName() + " V:"+nameVersion;

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,varTitle);
        // Body example: "OS:33" on the first line and the device brand and model on the second.
        String varExtraInfo = "OS:"+Build.VERSION.SDK_INT+"\nD:"+Build.BRAND+" "+Build.MODEL+"\n";
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,varExtraInfo);

        emailIntent.setType("message/rfc822");

        try {
            // A chooser lets the user pick the mail app; when none can take the intent, a short
            // toast is shown.
            startActivity(Intent.createChooser(emailIntent,
                    "Send email using..."));

        } catch (android.content.ActivityNotFoundException ex) {

            Toast.makeText(varCurrentStance,
                    "No email clients installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void nativeSendEmail()
    {
        // Native entry point; it starts the mail intent on the UI thread.
        varCurrentStance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                varCurrentStance.auxSendEmail();

            }
        });
    }

    public String getApplicationName() {
        // Reads the label through its resource id, so the manifest label has to be a string
        // resource.
        return getString(getApplicationInfo().labelRes);
    }




}
