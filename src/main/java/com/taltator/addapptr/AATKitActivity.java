/*
 * Bridges a Unity game to the AATKit Android ad SDK through one lazily created singleton whose
 * public methods are the entry points; they take placement names, size codes, alignment codes and
 * JSON settings. An init method must run first: it builds an AATKitConfiguration, registers the
 * singleton as AATKit's delegate and sets the isInitialized flag that every later guarded call
 * checks. Most calls hop onto the activity's UI thread, and those that return a value block on a
 * FutureTask until that thread has run. Placement names map to SDK ids in placementsMap, and
 * delegate callbacks map ids back to names before forwarding events through UnitySendMessage.
 * Consent objects are built from a JSON "Consent" block at init or on reconfigure and later answer
 * the SDK's consent queries.
 */
package com.taltator.addapptr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.taltator.addapptr.ad.VASTAdData;
import com.taltator.addapptr.consent.CMPGoogle;
import com.taltator.addapptr.consent.CMPOgury;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AATKit's general delegate plus the managed-consent and vendor-consent delegates, so
 * one object receives ad events, CMP events and per-network consent queries.
 */
public class AATKitActivity implements AATKit.Delegate, ManagedConsent.ManagedConsentDelegate, VendorConsent.VendorConsentDelegate {

    private static final String TAG = "AATKitUnity";
    /**
     * Plugin version reported to PluginVersioningTool and returned first by aatkitGetVersion.
     */
    private static final String VERSION = "2.18.0";

    /**
     * Size codes passed in from Unity. Apart from BannerAuto and Rewarded, aatkitCreatePlacement
     * uses the code directly as an index into PlacementSize.values(), so these numbers must line
     * up with that enum's order.
     */
    private static final int Banner320x53 = 0;
    private static final int Banner768x90 = 1;
    private static final int Banner300x250 = 2;
    private static final int Fullscreen = 3;
    private static final int Native = 5;
    private static final int MultiSizeBanner = 6;
    private static final int Rewarded = 7;
    private static final int BannerAuto = 10;

    /**
     * Alignment codes understood by switchLayoutParams; any other value leaves the layout params
     * with no gravity set.
     */
    private static final int TopLeft = 0;
    private static final int TopCenter = 1;
    private static final int TopRight = 2;
    private static final int BottomLeft = 3;
    private static final int BottomCenter = 4;
    private static final int BottomRight = 5;

    /**
     * Values of the "Type" field inside the JSON "Consent" object, dispatched in
     * setRuntimeConfiguration.
     */
    private static final int SimpleConsent = 2;
    private static final int VendorConsent = 3;
    private static final int ManagedConsentCMPGoogle = 0;
    private static final int ManagedConsentCMPOgury = 1;

    /**
     * Name of the Unity game object that receives every event sent by aatkitEvent; it is set by
     * each init variant before initialization runs.
     */
    private String aatkitObject;
    private static int nativeAdLastId;

    /**
     * Set by instance(); init registers this field, not whichever object ran init, as the AATKit
     * delegate.
     */
    private static AATKitActivity sInstance = null;
    private boolean isInitialized = false;
    /**
     * Refreshed from UnityPlayer.currentActivity by every isActivity() call, so it follows the
     * activity Unity currently reports.
     */
    private Activity activity = UnityPlayer.currentActivity;

    //log modes virtual machine: adb shell setprop log.tag.AATKit VERBOSE
    private boolean debugLog = false;

    //Store placement ids and names
    private HashMap<String, Integer> placementsMap = new HashMap<String, Integer>();
    /**
     * Per placement name, whether autoreload was switched on through
     * aatkitStartPlacementAutoReload. Pause, resume, add-to-view and remove-from-view read it to
     * stop or restart reloading. Native placements get no entry at creation.
     */
    private HashMap<String, Boolean> placementsAutoreload = new HashMap<String, Boolean>();
    private HashMap<String, AATKitNativeAd> nativeAds = new HashMap<String, AATKitNativeAd>();

    /**
     * Latest multi-size banner layout per placement id, replaced (and the old one destroyed) each
     * time a new one arrives in aatkitHaveAdForPlacementWithBannerView.
     */
    private HashMap<Integer, BannerPlacementLayout> loadedMultiSizeBanners = new HashMap<Integer, BannerPlacementLayout>();
    /**
     * Layout params kept per multi-size placement id, so position and alignment survive when a
     * newly loaded banner layout replaces the old one.
     */
    private HashMap<Integer, FrameLayout.LayoutParams> multiSizeLayoutParams = new HashMap<Integer, FrameLayout.LayoutParams>();

    //vendor consent settings
    private List<AdNetwork> vendorConsentObtainedNetworks = new LinkedList<>();
    /**
     * Answer returned to the vendor-consent delegate for AddApptr itself; it stays UNKNOWN until a
     * "ConsentForAddapptr" value is parsed.
     */
    private NonIABConsent consentForAddapptr = NonIABConsent.UNKNOWN;

    /**
     * Consent that reported it needs UI, held until the next showConsentDialogIfNeeded call
     * consumes it.
     */
    private ManagedConsent managedConsentNeedingUI;
    /**
     * Managed consent built by createCMPGoogle or createCMPOgury; reload and edit act only when
     * this is set.
     */
    private ManagedConsent managedConsent;

    /**
     * Creates the singleton on first call and returns the same object afterwards.
     */
    public static AATKitActivity instance() {
        if (sInstance == null) {
            sInstance = new AATKitActivity();
        }
        return sInstance;
    }

    /**
     * Writes debug output only after aatkitSetDebugEnabled has turned debugLog on; the Log.d and
     * Log.e calls made directly elsewhere are not gated.
     */
    private void log(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }

    /**
     * Initializes with default settings. It does nothing when there is no current activity or
     * AATKit is already initialized, and it blocks the caller until the UI thread has finished the
     * setup.
     */
    @Deprecated
    public void aatkitInit(String unityObject) {
        Log.d(TAG, "init");
        aatkitObject = unityObject;

        if (isActivity() && !AATKit.isInitialized()) {

            FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    // Records the Unity plugin name and version before the SDK starts.
                    PluginVersioningTool.appendPluginInformation(PluginVersioningTool.PluginName.Unity, VERSION);

                    AATKitConfiguration config = new AATKitConfiguration(activity.getApplication());
                    config.setDelegate(AATKitActivity.sInstance);
                    AATKit.init(config);
                    // Immediately reports the current activity as resumed to the SDK, the same
                    // call aatkitOnResume makes later.
                    AATKit.onActivityResume(activity);
                    // Local flag read by isAATKit; both it and AATKit.isInitialized() must be true
                    // for later calls to proceed.
                    isInitialized = true;
                    return true;
                }
            });

            // If the caller is already on the UI thread, runOnUiThread runs the task at once;
            // otherwise get() below waits for the UI thread to execute it.
            activity.runOnUiThread(futureTask);

            try {
                if(!futureTask.get()) {
                    Log.e(TAG, "Can't init aatkit!");
                }
            } catch (Exception e) {
                // Exceptions thrown inside call() reach here wrapped in an ExecutionException, so
                // getCause() holds the original error.
                e.printStackTrace();
                Log.e(TAG, "init call error!", e.getCause());
            }
        }
    }

    /**
     * Same flow as the default init, but it also sets the test-mode account id on the
     * configuration.
     */
    @Deprecated
    public void aatkitInitWithTestMode(String unityObject, int accountId) {
        Log.d(TAG, "initWithTestMode");
        aatkitObject = unityObject;

        if (isActivity() && !AATKit.isInitialized()) {

            FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    JSONObject bodyObject = new JSONObject("{\"AlternativeBundleId\":\"999\"}");
                    int alternativeBundleId = bodyObject.getInt("AlternativeBundleId");
                    Log.d(TAG, "AlternativeBundleId = " + alternativeBundleId);
                    Log.d(TAG, "Init testID = " + accountId);
                    PluginVersioningTool.appendPluginInformation(PluginVersioningTool.PluginName.Unity, VERSION);

                    AATKitConfiguration config = new AATKitConfiguration(activity.getApplication());
                    config.setDelegate(AATKitActivity.sInstance);
                    config.setTestModeAccountId(accountId);
                    AATKit.init(config);
                    AATKit.onActivityResume(activity);
                    isInitialized = true;
                    return true;
                }
            });

            activity.runOnUiThread(futureTask);

            try {
                if(!futureTask.get()) {
                    Log.e(TAG, "Can't init aatkit!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "initWithTestMode call error!", e.getCause());
            }
        }
    }

    /**
     * Copies optional keys from the init JSON onto the configuration. String keys are applied only
     * when non-empty, and TestModeAccountId only when non-zero. For example,
     * {"TestModeAccountId":0,"ShouldCacheRules":true} sets rule caching and leaves test mode off.
     * A key of the wrong type makes the JSON getters throw JSONException, which aborts init inside
     * the FutureTask.
     */
    private void setCustomConfiguration(AATKitConfiguration config, String jsonContent) throws JSONException {

        JSONObject jsonObject = new JSONObject(jsonContent);

        if (jsonObject.has("AlternativeBundleId")) {
            String value = jsonObject.getString("AlternativeBundleId");
            if (value != null && !value.equals("")) {
                config.setAlternativeBundleId(value);
            }
        }

        if (jsonObject.has("InitialRules")) {
            String value = jsonObject.getString("InitialRules");
            if (value != null && !value.equals("")) {
                config.setInitialRules(value);
            }
        }

        if (jsonObject.has("ShouldCacheRules")) {
            boolean value = jsonObject.getBoolean("ShouldCacheRules");
            config.setShouldCacheRules(value);
        }

        if (jsonObject.has("ShouldReportUsingAlternativeBundleId")) {
            boolean value = jsonObject.getBoolean("ShouldReportUsingAlternativeBundleId");
            config.setShouldReportUsingAlternativeBundleId(value);
        }

        if (jsonObject.has("UseDebugShake")) {
            boolean value = jsonObject.getBoolean("UseDebugShake");
            config.setUseDebugShake(value);
        }

        if (jsonObject.has("TestModeAccountId")) {
            int value = jsonObject.getInt("TestModeAccountId");
            if (value != 0) {
                config.setTestModeAccountId(value);
            }
        }
        // The init configuration is passed to the runtime-settings parser, so geolocation,
        // consent-required and consent keys are read the same way at init and at reconfigure.
        setRuntimeConfiguration(config, jsonObject);
    }

    /**
     * Current init entry point: it takes all settings as JSON and applies them through
     * setCustomConfiguration before AATKit.init, so a JSON error leaves AATKit uninitialized and
     * isInitialized false.
     */
    public void aatkitInit(String unityObject, String jsonContent) {
        Log.d(TAG, "init");
        aatkitObject = unityObject;

        if (isActivity() && !AATKit.isInitialized()) {

            FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    PluginVersioningTool.appendPluginInformation(PluginVersioningTool.PluginName.Unity, VERSION);

                    AATKitConfiguration config = new AATKitConfiguration(activity.getApplication());
                    config.setDelegate(AATKitActivity.sInstance);

                    setCustomConfiguration(config, jsonContent);

                    AATKit.init(config);
                    AATKit.onActivityResume(activity);
                    isInitialized = true;
                    return true;
                }
            });

            activity.runOnUiThread(futureTask);

            try {
                if(!futureTask.get()) {
                    Log.e(TAG, "Can't init aatkit!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "init call error!", e.getCause());
            }
        }
    }

    /**
     * Older init that sets rule caching and the initial rules directly, without the empty-string
     * check applied on the JSON path.
     */
    @Deprecated
    public void aatkitInitWithRulesCaching(String unityObject, boolean shouldCache, String savedRules) {
        Log.d(TAG, "initWithRulesCaching");
        aatkitObject = unityObject;

        if (isActivity() && !AATKit.isInitialized()) {

            FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    PluginVersioningTool.appendPluginInformation(PluginVersioningTool.PluginName.Unity, VERSION);

                    AATKitConfiguration config = new AATKitConfiguration(activity.getApplication());
                    config.setDelegate(AATKitActivity.sInstance);
                    config.setShouldCacheRules(shouldCache);
                    config.setInitialRules(savedRules);
                    AATKit.init(config);
                    AATKit.onActivityResume(activity);
                    isInitialized = true;
                    return true;
                }
            });

            activity.runOnUiThread(futureTask);

            try {
                if(!futureTask.get()) {
                    Log.e(TAG, "Can't init aatkit!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "initWithRulesCaching call error!", e.getCause());
            }
        }
    }

    /**
     * Gate for every SDK call. It fails both before init and as soon as aatkitOnDestroy clears the
     * local flag, even while AATKit itself is still initialized.
     */
    private boolean isAATKit() {
        if (isInitialized && AATKit.isInitialized()) {
            return true;
        }
        Log.e(TAG, "Fatal error! aatkit is not initialized!");
        return false;
    }

    /**
     * Has the side effect of refreshing the activity field, so calls guarded by it always act on
     * Unity's current activity.
     */
    private boolean isActivity() {
        activity = UnityPlayer.currentActivity;
        if (activity != null) {
            return true;
        }
        Log.e(TAG, "Fatal error! Activity is null.");
        return false;
    }

    /**
     * Sends the event name as the method and the placement name (or other text) as the single
     * string argument to the stored Unity object.
     */
    private void aatkitEvent(String ev, String placementName) {
        UnityPlayer.UnitySendMessage(aatkitObject, ev, placementName);
    }

    /**
     * Adds the view to the activity's content frame only when it has no parent. Adding a view that
     * already has a parent would make Android throw IllegalStateException.
     */
    private void addPlacementToView(View placementView) {
        if (placementView.getParent() == null) {
            FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            content.addView(placementView);
        }
    }

    /**
     * Collapses the SDK's maximum size to one of two codes; anything other than Banner768x90
     * becomes Banner320x53.
     */
    private int detectMaxBannerSize(final PlacementSize maxSize) {
        if (maxSize == PlacementSize.Banner768x90) {
            return Banner768x90;
        }
        return Banner320x53;
    }

    /**
     * Returns the physical screen diagonal in inches from real pixel size and dpi. For example,
     * 1080x1920 px at 420 dpi on both axes gives 2.571 and 4.571 inches, so the diagonal is
     * sqrt(6.61 + 20.90), about 5.24.
     */
    @SuppressLint("NewApi")
    private double getDeviceScreenDiagonal(Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;

        // On API 14 to 16 raw sizes come from reflective getRawWidth/getRawHeight, and on 17 and
        // later from getRealSize. A reflection failure is swallowed, keeping the getMetrics size,
        // which can exclude system bars.
        try {
            // used when 17 > SDK >= 14
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            }
            // used when SDK >= 17
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(displayMetrics);
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                widthPixels = realSize.x;
                heightPixels = realSize.y;
            }
        } catch (Exception ignored) {
        }

        // widthPixels is an int but xdpi is a float, so this is floating-point division and no
        // fractional inches are lost.
        double x = widthPixels/displayMetrics.xdpi;
        double y = heightPixels/displayMetrics.ydpi;
        return Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2));
    }

    /**
     * Maps 0, 1 and 2 to Gravity.TOP, Gravity.BOTTOM and Gravity.CENTER. Any other value returns
     * -1, which aatkitSetPlacementContentGravity treats as "do nothing".
     */
    private int getGravityFor(int parameter) {
        int gravity;
        switch (parameter) {
            case 0:
                gravity = Gravity.TOP;
                break;
            case 1:
                gravity = Gravity.BOTTOM;
                break;
            case 2:
                gravity = Gravity.CENTER;
                break;
            default:
                log("Unsupported gravity value: " + parameter);
                gravity = -1;
        }
        return gravity;
    }

    /**
     * Reverse lookup by linear scan over placementsMap; it returns an empty string when no name
     * maps to the id, so events for unknown ids reach Unity with an empty name.
     */
    private String getPlacementNameById(int id) {
        for(Map.Entry<String, Integer> entry : placementsMap.entrySet()) {
            // getValue() is an Integer compared with an int, so it is unboxed and compared by
            // value rather than by reference.
            if (entry.getValue() == id) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Picks the largest banner size the SDK allows for the current orientation, reduced to
     * Banner768x90 or Banner320x53.
     */
    private int determineCurrentPlacementSizeForTablet() {
        PlacementSize maxSize = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? AATKit.maximumBannerSizeLandscape(activity)
                : AATKit.maximumBannerSizePortrait(activity);
        return detectMaxBannerSize(maxSize);
    }

    /**
     * Creates a tablet banner at the size code chosen above; any code other than Banner768x90
     * falls back to Banner320x53.
     */
    private int createPlacementWithProperSizeForTablet(int size, String name) {
        int pid;
        if(size == Banner768x90)
            pid = AATKit.createPlacement(name, PlacementSize.Banner768x90);
        else
            pid = AATKit.createPlacement(name, PlacementSize.Banner320x53);
        return pid;
    }

    /**
     * Applies gravity and margins to the placement's SDK view. An unknown name makes
     * placementsMap.get return null, and unboxing it into an int throws NullPointerException.
     */
    private void alignBanner(String placementName, int alignment, int offsetX, int offsetY) {
        int placementId = placementsMap.get(placementName);
        View placementView = AATKit.getPlacementView(placementId);
        FrameLayout.LayoutParams lp = switchLayoutParams(alignment);
        setOffsetForLayoutParams(lp, offsetX, offsetY);
        placementView.setLayoutParams(lp);
    }

    /**
     * Applies the new params to the live layout and also stores them, replacing the saved entry,
     * so a later banner load reuses them. The entry already exists for any banner that has loaded,
     * because the load callback creates it.
     */
    private void alignMultiSizeBanner(BannerPlacementLayout multiSizeBanner, String placementName, int alignment, int offsetX, int offsetY) {
        FrameLayout.LayoutParams lp = switchLayoutParams(alignment);
        setOffsetForLayoutParams(lp, offsetX, offsetY);
        multiSizeBanner.setLayoutParams(lp);

        int placementId = placementsMap.get(placementName);
        if(multiSizeLayoutParams.containsKey(placementId))
            multiSizeLayoutParams.put(placementId, lp);
    }

    /**
     * Positive offsets become left/top margins and negative ones become right/bottom margins by
     * absolute value; zero leaves that axis alone. For example, offsetX = -20 and offsetY = 15
     * give rightMargin 20 and topMargin 15. Margins pull away from the edge the gravity anchors
     * to.
     */
    private void setOffsetForLayoutParams(FrameLayout.LayoutParams params, int offsetX, int offsetY) {
        if (offsetX > 0) {
            params.leftMargin = offsetX;
        } else if (offsetX < 0) {
            params.rightMargin = - offsetX;
        }
        if (offsetY > 0) {
            params.topMargin = offsetY;
        } else if (offsetY < 0) {
            params.bottomMargin = - offsetY;
        }
    }

    /**
     * Builds fresh wrap-content params on every call, so earlier margins never carry over into a
     * new alignment.
     */
    private FrameLayout.LayoutParams switchLayoutParams(int alignment) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch(alignment) {
            case TopLeft :
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case TopCenter :
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case TopRight :
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case BottomLeft :
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case BottomCenter :
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case BottomRight :
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }
        return lp;
    }

    /**
     * Returns the popup's content view only when it is a BannerPlacementLayout, and null
     * otherwise.
     */
    private BannerPlacementLayout getBannerPlacementLayout(PopupWindow popup) {
        View contentView = popup.getContentView();
        BannerPlacementLayout bannerPlacementLayout = null;

        if (contentView instanceof BannerPlacementLayout) {
            bannerPlacementLayout = (BannerPlacementLayout) contentView;
        }

        return bannerPlacementLayout;
    }

    /**
     * Re-attaches a placement view and restarts autoreload when the flag says it was on. A Native
     * placement has no flag entry, so unboxing the null Boolean would throw here.
     */
    public void aatkitAddPlacementToView(final String placementName) {
        log("addPlacementToView: "+ placementName);

        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View placementView = AATKit.getPlacementView(placementsMap.get(placementName));
                    addPlacementToView(placementView);
                    if (placementsAutoreload.get(placementName))
                        AATKit.startPlacementAutoReload(placementsMap.get(placementName));
                }
            });
        }
    }

    /**
     * Detaches the view and stops autoreload but leaves the flag set, so a later
     * aatkitAddPlacementToView restarts reloading.
     */
    public void aatkitRemovePlacementFromView(final String placementName) {
        log("removePlacementFromView: "+ placementName);

        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    content.removeView(AATKit.getPlacementView(placementsMap.get(placementName)));

                    if (placementsAutoreload.get(placementName)) {
                        AATKit.stopPlacementAutoReload(placementsMap.get(placementName));
                    }
                }
            });
        }
    }

    /**
     * Creates a placement on the UI thread and returns its expected pixel size as "WxH", or null
     * when a guard fails or creation throws. Fullscreen, Native, multi-size and Rewarded
     * placements are not attached to the content view here.
     */
    public String aatkitCreatePlacement(final String placementName, final int size) {
        log("createPlacement: "+ placementName + " - "+size);

        if(isActivity() && isAATKit()) {

            FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {
                public String call() throws Exception {

                    int pid, currentSize = size;

                    // BannerAuto picks 768x90 or 320x53 on tablets, depending on the SDK's maximum
                    // for the current orientation, and always 320x53 on phones. currentSize
                    // records that choice for the size calculation below.
                    if (size == BannerAuto) {
                        if (AATKit.isTablet(activity)) {
                            currentSize = determineCurrentPlacementSizeForTablet();
                            pid = createPlacementWithProperSizeForTablet(currentSize, placementName);
                        } else {
                            pid = AATKit.createPlacement(placementName, PlacementSize.Banner320x53);
                            currentSize = Banner320x53;
                        }
                    }
                    else if (size == Rewarded) {
                        pid = AATKit.createRewardedVideoPlacement(placementName);
                    } else {
                        // The size code indexes PlacementSize.values() directly; a code past the
                        // end of that array throws ArrayIndexOutOfBoundsException, which reaches
                        // the caller as a null return.
                        pid = AATKit.createPlacement(placementName, PlacementSize.values()[size]);
                    }

                    if (size != Fullscreen && size != Native && size != MultiSizeBanner && size != Rewarded) {
                        View placementView = AATKit.getPlacementView(pid);
                        addPlacementToView(placementView);
                    }

                    // A second placement created with the same name overwrites the earlier id, so
                    // later calls by that name reach only the newer placement.
                    placementsMap.put(placementName, pid);
                    if (size != Native) {
                        placementsAutoreload.put(placementName, false);
                    }

                    // Banner sizes are dp scaled by density and rounded. At density 2.0,
                    // Banner320x53 yields "640x106". Fullscreen uses the display size in pixels.
                    // Native, MultiSizeBanner and Rewarded match no case and return "0x0".
                    int width = 0, height = 0;
                    float density = activity.getApplicationContext().getResources().getDisplayMetrics().density;
                    switch (currentSize) {
                        case Banner320x53:
                            width = Math.round(320 * density);
                            height = Math.round(53 * density);
                            break;
                        case Banner768x90:
                            width = Math.round(768 * density);
                            height = Math.round(90 * density);
                            break;
                        case Banner300x250:
                            width = Math.round(300 * density);
                            height = Math.round(250 * density);
                            break;
                        case Fullscreen:
                            Display display = activity.getWindowManager().getDefaultDisplay();
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            display.getMetrics(displayMetrics);
                            width = displayMetrics.widthPixels;
                            height = displayMetrics.heightPixels;
                            break;
                    }
                    log("placement size: "+ width + "x"+height);
                    return width + "x"+height;
                }
            });

            activity.runOnUiThread(futureTask);

            try {
                return futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "createPlacement call error!", e.getCause());
                return null;
            }
        }
        return null;
    }

    /**
     * Pins the placement view to the top-left of the content frame at the given pixel margins,
     * replacing any alignment set earlier.
     */
    public void aatkitSetPlacementPosition(final String placementName, final int x, final int y) {
        log("setPlacementPosition: " + placementName + " - " + x + "x" + y);
        if (isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View placementView = AATKit.getPlacementView(placementsMap.get(placementName));
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.TOP | Gravity.LEFT;
                    lp.leftMargin = x;
                    lp.topMargin = y;
                    placementView.setLayoutParams(lp);
                }
            });
        }
    }

    public void aatkitSetPlacementAlignment(final String placementName, final int alignment) {
        log("setPlacementAlignment: " + placementName + " - " + alignment);
        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alignBanner(placementName, alignment, 0, 0);
                }
            });
        }
    }

    public void aatkitSetPlacementAlignmentWithOffset(final String placementName, final int alignment, final int offsetX, final int offsetY) {
        log("aatkitSetPlacementAlignmentWithOffset: " + placementName + " - " + alignment + " - " + offsetX + " - " + offsetY);
        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alignBanner(placementName, alignment, offsetX, offsetY);
                }
            });
        }
    }

    /**
     * Aligns a loaded multi-size banner. The banner is looked up on the calling thread, and
     * nothing happens when none has loaded yet; an unknown name throws when the null id is
     * unboxed.
     */
    public void aatkitSetMultiSizeAlignment(final String placementName, final int alignment) {
        log("aatkitSetMultiSizeAlignment: " + placementName + " - " + alignment);
        int placementId = placementsMap.get(placementName);
        final BannerPlacementLayout multiSizeBanner = loadedMultiSizeBanners.get(placementId);
        if(isActivity() && isAATKit() && multiSizeBanner != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alignMultiSizeBanner(multiSizeBanner, placementName, alignment,0, 0);
                }
            });
        }
    }

    /**
     * Same as aatkitSetMultiSizeAlignment, but it also applies the signed offsets described at
     * setOffsetForLayoutParams.
     */
    public void aatkitSetMultiSizeAlignmentWithOffset(final String placementName, final int alignment, final int offsetX, final int offsetY) {
        log("aatkitSetMultiSizeAlignmentWithOffset: " + placementName + " - " + alignment + " - " + offsetX + " - " + offsetY);
        int placementId = placementsMap.get(placementName);
        final BannerPlacementLayout multiSizeBanner = loadedMultiSizeBanners.get(placementId);
        if(isActivity() && isAATKit() && multiSizeBanner != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alignMultiSizeBanner(multiSizeBanner, placementName, alignment, offsetX, offsetY);
                }
            });
        }
    }

    /**
     * The only check is that the name is registered. When no banner has loaded yet, the position
     * is stored in multiSizeLayoutParams anyway, and aatkitHaveAdForPlacementWithBannerView
     * applies it to the first banner that arrives.
     */
    public void aatkitSetMultiSizePosition(final String placementName, final int x, final int y) {
        log("aatkitSetMultiSizePosition: " + x + "x" + y);
        boolean isMultiSize = placementsMap.containsKey(placementName);
        if(isActivity() && isAATKit() && isMultiSize) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int placementId = placementsMap.get(placementName);
                    FrameLayout.LayoutParams layoutParams = multiSizeLayoutParams.get(placementId);
                    if(layoutParams == null) {
                        layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        multiSizeLayoutParams.put(placementId, layoutParams);
                    }
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    layoutParams.leftMargin = x;
                    layoutParams.topMargin = y;
                    BannerPlacementLayout multiSizeBanner = loadedMultiSizeBanners.get(placementId);
                    if(multiSizeBanner != null)
                        multiSizeBanner.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Returns AATKit's own show result, or false when a guard fails or the call throws.
     */
    public boolean aatkitShowPlacement(final String placementName) {
        log("showPlacement: "+ placementName);

        if(isActivity() && isAATKit()) {

            FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    return AATKit.showPlacement(placementsMap.get(placementName));
                }
            });

            activity.runOnUiThread(futureTask);

            try {
                return futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "showPlacement call error!", e.getCause());
                return false;
            }
        }
        return false;
    }

    public boolean aatkitReloadPlacement(final String placementName) {
        log("reloadPlacement: "+ placementName);

        if(isActivity() && isAATKit()) {

            FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    return AATKit.reloadPlacement(placementsMap.get(placementName));
                }
            });

            activity.runOnUiThread(futureTask);

            try {
                return futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "reloadPlacement call error!", e.getCause());
                return false;
            }
        }
        return false;
    }

    /**
     * Passes the forced flag through to AATKit.reloadPlacement; the result is reported the same
     * way as in aatkitReloadPlacement.
     */
    public boolean aatkitReloadPlacementForced(final String placementName, final boolean forced) {
        log("reloadPlacement: "+ placementName + " forced: " + forced);

        if(isActivity() && isAATKit()) {

            FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    return AATKit.reloadPlacement(placementsMap.get(placementName), forced);
                }
            });

            activity.runOnUiThread(futureTask);

            try {
                return futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "reloadPlacementForced call error!", e.getCause());
                return false;
            }
        }
        return false;
    }

    public boolean aatkitHasAdForPlacement(final String placementName) {
        log("hasAdForPlacement: " + placementName);

        if(isActivity() && isAATKit()) {
            FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return AATKit.hasAdForPlacement(placementsMap.get(placementName));
                }
            });

            activity.runOnUiThread(futureTask);

            try {
                return futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "hasAdForPlacement call error!", e.getCause());
                return false;
            }
        }
        return false;
    }

    public boolean aatkitIsFrequencyCapReachedForPlacement(final String placementName) {
        log("isFrequencyCapReachedForPlacement: " + placementName);

        if (isActivity() && isAATKit()) {

            FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return AATKit.isFrequencyCapReachedForPlacement(placementsMap.get(placementName));
                }
            });

            activity.runOnUiThread(futureTask);

            try {
                return futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "isFrequencyCapReachedForPlacement call error!", e.getCause());
                return false;
            }
        }
        return false;
    }

    /**
     * Records the autoreload flag so aatkitOnPause and aatkitOnResume stop and restart this
     * placement along with the activity.
     */
    public void aatkitStartPlacementAutoReload(final String placementName) {
        log("startPlacementAutoReload: " + placementName);
        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AATKit.startPlacementAutoReload(placementsMap.get(placementName));
                    placementsAutoreload.put(placementName, true);
                }
            });
        }
    }

    /**
     * Starts autoreload with a custom interval but leaves placementsAutoreload unchanged, so the
     * pause/resume handling follows only whatever the plain start or stop last recorded.
     */
    public void aatkitStartPlacementAutoReloadWithSeconds(final String placementName, final int seconds) {
        log("startPlacementAutoReloadWithSeconds: " + placementName + " - " + seconds);
        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AATKit.startPlacementAutoReload(placementsMap.get(placementName), seconds);
                }
            });
        }
    }

    /**
     * Clearing the flag keeps aatkitOnResume and aatkitAddPlacementToView from restarting
     * reloading.
     */
    public void aatkitStopPlacementAutoReload(final String placementName) {
        log("stopPlacementAutoReload: " + placementName);
        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AATKit.stopPlacementAutoReload(placementsMap.get(placementName));
                    placementsAutoreload.put(placementName, false);
                }
            });
        }
    }

    /**
     * Applies targeting to one placement only when the name is registered. It runs on the calling
     * thread and skips the activity and init guards.
     */
    public void aatkitSetTargetingInfo(final String placementName, final HashMap<String, List<String>> targetingInfo) {
        log("aatkitSetTargetingInfo: " + placementName);

        if (placementsMap.containsKey(placementName)) {
            AATKit.setTargetingInfo(placementsMap.get(placementName), targetingInfo);
        }
    }

    public void aatkitSetTargetingInfo(HashMap<String, List<String>> targetingInfo)  {
        log("aatkitSetTargetingInfo");
        AATKit.setTargetingInfo(targetingInfo);
    }

    /**
     * Applies the mapped gravity only for a registered name and a recognized code (0, 1 or 2).
     */
    public void aatkitSetPlacementContentGravity(final String placementName, final int gravity) {
        log("aatkitSetPlacementContentGravity: " + placementName + " gravity: " + gravity);

        if (placementsMap.containsKey(placementName)) {
            int horizontalGravity = getGravityFor(gravity);
            if (horizontalGravity != -1) {
                AATKit.setPlacementContentGravity(placementsMap.get(placementName), horizontalGravity);
            }
        }
    }

    public String aatkitGetDebugInfo() {
        log("getDebugInfo");
        return AATKit.getDebugInfo();
    }

    /**
     * Turns on only this bridge's own log output; the SDK's verbose logging is controlled by the
     * adb property printed below.
     */
    public void aatkitSetDebugEnabled() {
        if(isActivity()) {
            Log.d(TAG, "Please use: 'adb shell setprop log.tag.AATKit VERBOSE' to get detailed debug logs.");
            debugLog = true;
        }
    }

    public void aatkitSetDebugShakeEnabled(final boolean enabled) {
        log("setDebugShakeEnabled = " + enabled);
        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(enabled)
                        AATKit.enableDebugScreen();
                    else
                        AATKit.disableDebugScreen();
                }
            });
        }
    }

    /**
     * Pauses the SDK and stops autoreload for every flagged placement, keeping the flags so
     * aatkitOnResume can restart the same set.
     */
    public void aatkitOnPause() {
        log("onPause");
        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AATKit.onActivityPause(activity);
                    stopPlacementsAutoReload();
                }
            });
        }
    }

    /**
     * Resumes the SDK and restarts autoreload for every placement whose flag is true.
     */
    public void aatkitOnResume() {
        log("onResume");
        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AATKit.onActivityResume(activity);
                    startPlacementsAutoReload();
                }
            });
        }
    }

    /**
     * Clears the local init flag on the calling thread before posting, so guarded calls made in
     * the meantime already fail isAATKit. On the UI thread it then pauses, forgets all placement
     * names and flags, and destroys the SDK.
     */
    public void aatkitOnDestroy() {
        log("onDestroy");
        if(isAATKit() && isActivity()) {
            isInitialized = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isInitialized = false;
                    AATKit.onActivityPause(activity);
                    stopPlacementsAutoReload();
                    placementsMap.clear();
                    placementsAutoreload.clear();
                    AATKit.destroy();
                }
            });
        }
    }

    /**
     * Combines the plugin version with the SDK's own version, for example "2.18.0 (internal <sdk
     * version>)".
     */
    public String aatkitGetVersion() {
        log("getVersion");
        return VERSION + " (internal " + AATKit.getVersion() + ")";
    }

    /**
     * Builds a fresh runtime configuration from the JSON, using the same keys read at init, and
     * hands it to AATKit.reconfigure. A consent block replaces the stored consent objects. A JSON
     * error is logged and the reconfigure is skipped.
     */
    public void aatkitReconfigureUsingConfiguration(String jsonContent){
        log("aatkitReconfigureUsingConfiguration");
        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AATKitRuntimeConfiguration aatKitRuntimeConfiguration = new AATKitRuntimeConfiguration();
                        JSONObject jsonObject = new JSONObject(jsonContent);
                        setRuntimeConfiguration(aatKitRuntimeConfiguration, jsonObject);
                        AATKit.reconfigure(aatKitRuntimeConfiguration);
                    } catch (JSONException e) {
                        Log.e(TAG, "aatkitReconfigureUsingConfiguration call error!", e.getCause());
                    }
                }
            });
        }
    }

    /**
     * Converts the Unity network index through AATKitAdNetwork to the SDK's AdNetwork before
     * toggling it.
     */
    public void aatkitSetNetworkEnabled(final int adNetworkValue, boolean enabled) {
        log("setNetworkEnabled " + adNetworkValue);
        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AATKitAdNetwork unityAdNetwork = AATKitAdNetwork.values()[adNetworkValue];
                    AdNetwork adNetwork = getAdNetworkFor(unityAdNetwork);
                    AATKit.setNetworkEnabled(adNetwork, enabled);
                }
            });
        }
    }

    /**
     * Returns the SDK's enabled state for the indexed network, or false when a guard fails or the
     * lookup throws, for example on an out-of-range index.
     */
    public boolean aatkitIsNetworkEnabled(final int adNetworkValue) {
        if(isActivity() && isAATKit()) {

            FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    AATKitAdNetwork unityAdNetwork = AATKitAdNetwork.values()[adNetworkValue];
                    AdNetwork adNetwork = getAdNetworkFor(unityAdNetwork);
                    boolean isNetworkEnabled = AATKit.isNetworkEnabled(adNetwork);
                    log("isNetworkEnabled" + adNetworkValue + " = " + isNetworkEnabled);
                    return isNetworkEnabled;
                }
            });

            activity.runOnUiThread(futureTask);

            try {
                return futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "isNetworkEnabled call error!", e.getCause());
                return false;
            }
        }
        return false;
    }

    /**
     * Converts the index on the calling thread without guards and adds the network only when the
     * mapping yields a non-null AdNetwork.
     */
    public void aatkitAddAdNetworkForKeywordTargeting(int adNetworkValue) {
        log("aatkitAddAdNetworkForKeywordTargeting: " + adNetworkValue);
        AATKitAdNetwork unityAdNetwork = AATKitAdNetwork.values()[adNetworkValue];
        AdNetwork adNetwork = getAdNetworkFor(unityAdNetwork);
        if (adNetwork != null) {
            AATKit.addAdNetworkForKeywordTargeting(adNetwork);
        }
    }

    public void aatkitRemoveAdNetworkForKeywordTargeting(int adNetworkValue) {
        log("aatkitRemoveAdNetworkForKeywordTargeting: " + adNetworkValue);
        AATKitAdNetwork unityAdNetwork = AATKitAdNetwork.values()[adNetworkValue];
        AdNetwork adNetwork = getAdNetworkFor(unityAdNetwork);
        if (adNetwork != null) {
            AATKit.removeAdNetworkForKeywordTargeting(adNetwork);
        }
    }

    //Ad networks, indexed by the int values passed in from Unity
    private enum AATKitAdNetwork {
        /**
         * Unity sends ordinals of this enum, so inserting or reordering constants changes which
         * network every existing index refers to.
         */
        ADCOLONY,
        ADMOB,
        ADX,
        AMAZONHB,
        APPLOVIN,
        APPNEXUS,
        CRITEOSDK,
        DFP,
        EMPTY,
        FACEBOOK,
        FLURRY,
        GENERICVAST,
        HUAWEI,
        INMOBI,
        MOPUB,
        OGURY,
        ONEBYAOL,
        PUBNATIVE,
        RUBICON,
        SMAATO,
        SMARTAD,
        SPOTX,
        TEADS,
        UNITYADS,
        YANDEX
    }

    /**
     * Maps each constant to the AdNetwork of the same name, keeping the Unity-facing order
     * independent of the SDK enum's order.
     */
    private AdNetwork getAdNetworkFor(AATKitAdNetwork unityAdNetwork) {
        AdNetwork adNetwork = null;
        switch (unityAdNetwork) {
            case INMOBI:
                adNetwork = AdNetwork.INMOBI;
                break;
            case ADMOB:
                adNetwork = AdNetwork.ADMOB;
                break;
            case EMPTY:
                adNetwork = AdNetwork.EMPTY;
                break;
            case APPLOVIN:
                adNetwork = AdNetwork.APPLOVIN;
                break;
            case SMARTAD:
                adNetwork = AdNetwork.SMARTAD;
                break;
            case ADX:
                adNetwork = AdNetwork.ADX;
                break;
            case DFP:
                adNetwork = AdNetwork.DFP;
                break;
            case SMAATO:
                adNetwork = AdNetwork.SMAATO;
                break;
            case FACEBOOK:
                adNetwork = AdNetwork.FACEBOOK;
                break;
            case UNITYADS:
                adNetwork = AdNetwork.UNITYADS;
                break;
            case ADCOLONY:
                adNetwork = AdNetwork.ADCOLONY;
                break;
            case ONEBYAOL:
                adNetwork = AdNetwork.ONEBYAOL;
                break;
            case MOPUB:
                adNetwork = AdNetwork.MOPUB;
                break;
            case FLURRY:
                adNetwork = AdNetwork.FLURRY;
                break;
            case APPNEXUS:
                adNetwork = AdNetwork.APPNEXUS;
                break;
            case OGURY:
                adNetwork = AdNetwork.OGURY;
                break;
            case SPOTX:
                adNetwork = AdNetwork.SPOTX;
                break;
            case GENERICVAST:
                adNetwork = AdNetwork.GENERICVAST;
                break;
            case RUBICON:
                adNetwork = AdNetwork.RUBICON;
                break;
            case YANDEX:
                adNetwork = AdNetwork.YANDEX;
                break;
            case AMAZONHB:
                adNetwork = AdNetwork.AMAZONHB;
                break;
            case TEADS:
                adNetwork = AdNetwork.TEADS;
                break;
            case CRITEOSDK:
                adNetwork = AdNetwork.CRITEOSDK;
                break;
            case HUAWEI:
                adNetwork = AdNetwork.HUAWEI;
                break;
            case PUBNATIVE:
                adNetwork = AdNetwork.PUBNATIVE;
                break;
            default:
                log("This network does not exist or it's not supported!");
                break;
        }
        return adNetwork;
    }

    /**
     * Reads the runtime keys shared by init and reconfigure. An example consent block is
     * {"Consent":{"Type":3,"ConsentForAddapptr":0,"VendorConsentObtainedNetworks":[1,9]}}. A
     * "Consent" object without "Type", or with an unknown type, leaves the consent unset.
     */
    private void setRuntimeConfiguration(AATKitRuntimeConfiguration config, JSONObject jsonObject) throws JSONException {

        if (jsonObject.has("UseGeoLocation")) {
            boolean value = jsonObject.getBoolean("UseGeoLocation");
            config.setUseGeoLocation(value);
        }
        if (jsonObject.has("ConsentRequired")) {
            boolean value = jsonObject.getBoolean("ConsentRequired");
            config.setConsentRequired(value);
        }
        if (jsonObject.has("Consent")) {
            JSONObject consentSetting = jsonObject.getJSONObject("Consent");

            if (consentSetting.has("Type")) {
                int consentType = consentSetting.getInt("Type");

                switch (consentType) {

                    case ManagedConsentCMPGoogle:
                        createCMPGoogle(config);
                        break;
                    case ManagedConsentCMPOgury:
                        createCMPOgury(config, consentSetting);
                        break;
                    case SimpleConsent:
                        createSimpleConsent(config, consentSetting);
                        break;
                    case VendorConsent:
                        createVendorConsent(config, consentSetting);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Asks the pending or current managed consent to show its dialog if needed.
     * @return true if a managed consent was asked to show, false otherwise
     */
    public boolean aatkitShowConsentDialogIfNeeded() {
        // The activity is captured before isActivity() refreshes the field, and the captured value
        // is what the dialog receives.
        log("showConsentDialogIfNeeded");
        final Activity cachedActivity = activity;

        if (isActivity() && isAATKit()) {

            FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return showConsentDialogIfNeeded(cachedActivity);
                }
            });

            activity.runOnUiThread(futureTask);

            try {
                return futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "showConsentDialogIfNeeded call error!", e.getCause());
                return false;
            }
        }

        return false;
    }

    /**
     * Reloads the managed consent.
     */
    public void aatkitReloadConsent() {
        log("aatkitReloadConsent");
        final Activity cachedActivity = activity;

        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadConsent(cachedActivity);
                }
            });
        }
    }

    /**
     * Shows the managed consent dialog for editing.
     */
    public void aatkitEditConsentDialog() {
        log("aatkitEditConsentDialog");
        final Activity cachedActivity = activity;

        if(isActivity() && isAATKit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    editConsentDialog(cachedActivity);
                }
            });
        }
    }

    /**
     * Sets a VendorConsent on the configuration and reads the vendor consent settings.
     */
    private void createVendorConsent(AATKitRuntimeConfiguration config, JSONObject consentSetting) throws JSONException {
        // Registers this object as the vendor-consent delegate, so getConsentForAddapptr and
        // getConsentForNetwork answer from the fields filled in below. Keys that are absent leave
        // earlier values in place.
        config.setConsent(new VendorConsent(this));

        if (consentSetting.has("ConsentForAddapptr")) {
            setConsentForAddapptr(consentSetting);
        }

        if (consentSetting.has("VendorConsentObtainedNetworks")) {
            setObtainedNetworks(consentSetting);
        }
    }

    /**
     * Create SimpleConsent object with given NonIABConsent object based on int value translated.
     */
    private void createSimpleConsent(AATKitRuntimeConfiguration config, JSONObject consentSetting) throws JSONException {
        // A missing "NonIABConsent" key defaults to 1, which maps to UNKNOWN.
        int typeVal = 1;
        if (consentSetting.has("NonIABConsent")) {
            typeVal = consentSetting.getInt("NonIABConsent");
        }
        NonIABConsent nonIABConsent = createNonIabConsent(typeVal);
        SimpleConsent simpleConsent = new SimpleConsent(nonIABConsent);
        config.setConsent(simpleConsent);
    }

    /**
     * Maps 0 to OBTAINED, 1 to UNKNOWN and 2 to WITHHELD; any other value also gives UNKNOWN.
     */
    private NonIABConsent createNonIabConsent(int typeVal) {
        NonIABConsent nonIABConsent = NonIABConsent.UNKNOWN;
        switch (typeVal) {
            case 0:
                nonIABConsent = NonIABConsent.OBTAINED;
                break;
            case 1:
                nonIABConsent = NonIABConsent.UNKNOWN;
                break;
            case 2:
                nonIABConsent = NonIABConsent.WITHHELD;
                break;
            default:
                break;
        }
        return nonIABConsent;
    }

    /**
     * Replaces the whole obtained list on each call. Each entry is an AATKitAdNetwork ordinal, so
     * [1, 9] becomes ADMOB and FACEBOOK.
     */
    private void setObtainedNetworks(JSONObject jsonObject) throws JSONException {
        vendorConsentObtainedNetworks.clear();
        JSONArray vendorConsentJSONArray = jsonObject.getJSONArray("VendorConsentObtainedNetworks");
        for (int i = 0; i < vendorConsentJSONArray.length(); i++) {
            int adNetworkIndex = vendorConsentJSONArray.getInt(i);
            AATKitAdNetwork aatkitAdNetwork = AATKitAdNetwork.values()[adNetworkIndex];
            AdNetwork adNetwork = getAdNetworkFor(aatkitAdNetwork);
            vendorConsentObtainedNetworks.add(adNetwork);
        }
    }

    private void setConsentForAddapptr(JSONObject jsonObject) throws JSONException {
        int consentForAddapptrVal = jsonObject.getInt("ConsentForAddapptr");
        consentForAddapptr = createNonIabConsent(consentForAddapptrVal);
    }

    /**
     * Builds a managed consent around the Google CMP using the current activity and keeps it for
     * show, reload and edit calls.
     */
    private void createCMPGoogle(AATKitRuntimeConfiguration config) {
        CMPGoogle cmp = new CMPGoogle(activity);
        managedConsent = new ManagedConsent(cmp, activity, this);
        config.setConsent(managedConsent);
    }

    /**
     * Builds the Ogury CMP with the "AssetKeyCMPOgury" value, falling back to an empty key when
     * the JSON lacks it.
     */
    private void createCMPOgury(AATKitRuntimeConfiguration config, JSONObject consentSetting) throws JSONException {
        String assetKey = "";
        if (consentSetting.has("AssetKeyCMPOgury")) {
            assetKey = consentSetting.getString("AssetKeyCMPOgury");
        }
        CMPOgury cmp = new CMPOgury(activity, assetKey);
        managedConsent = new ManagedConsent(cmp, activity, this);
        config.setConsent(managedConsent);
    }

    /***
     * Shows the consent needing user interface, or else the managed consent, if needed.
     * @param activity
     * @return true if a managed consent was asked to show, false otherwise
     */
    public boolean showConsentDialogIfNeeded(Activity activity){
        // A consent that reported needing UI takes priority and is cleared after one show. The
        // stored managed consent is never cleared here, so later calls keep asking it to show if
        // needed.
        if(managedConsentNeedingUI != null){
            managedConsentNeedingUI.showIfNeeded(activity);
            managedConsentNeedingUI = null;
            return true;
        }
        if(managedConsent != null){
            managedConsent.showIfNeeded(activity);
            return true;
        }
        return false;
    }

    /**
     * No-op unless a managed consent was configured.
     */
    private void reloadConsent(Activity activity){
        if (managedConsent != null) {
            managedConsent.reload(activity);
        }
    }

    /**
     * No-op unless a managed consent was configured; otherwise it opens that consent's edit dialog
     * on the given activity.
     */
    public void editConsentDialog(Activity activity){
        if (managedConsent != null) {
            managedConsent.editConsent(activity);
        }
    }

    /**
     * Each ad event below translates the SDK's placement id back to its name and forwards it under
     * a fixed event name.
     */
    @Override
    public void aatkitHaveAd(int placementId) {
        log("EventHaveAd: " + getPlacementNameById(placementId));
        aatkitEvent("OnHaveAd", getPlacementNameById(placementId));
    }

    /**
     * Intentionally sends no event, so VAST ad data never reaches Unity.
     */
    @Override
    public void aatkitHaveVASTAd(int placementId, VASTAdData vastAdData) {
        // VAST ads are not handled
    }

    @Override
    public void aatkitNoAd(int placementId) {
        log("EventNoAds: " + getPlacementNameById(placementId));
        aatkitEvent("OnNoAd", getPlacementNameById(placementId));
    }

    @Override
    public void aatkitUserEarnedIncentive(int placementId) {
        log("EventUserEarnedIncentive: " + getPlacementNameById(placementId));
        aatkitEvent("OnUserEarnedIncentive", getPlacementNameById(placementId));
    }

    @Override
    public void aatkitPauseForAd(int placementId) {
        log("EventPauseForAd: " + getPlacementNameById(placementId));
        aatkitEvent("OnPauseForAd", getPlacementNameById(placementId));
    }

    @Override
    public void aatkitResumeAfterAd(int placementId) {
        log("EventResumeAfterAd: "+ getPlacementNameById(placementId));
        aatkitEvent("OnResumeAfterAd", getPlacementNameById(placementId));
    }

    /**
     * Destroys any previously loaded layout for this placement before storing the new one. It adds
     * the new one using saved params or, on first load, a bottom-center default that is then saved
     * for later loads. The event is sent only after the view is attached.
     */
    @Override
    public void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerPlacementLayout) {
        log("EventHaveAdForPlacementWithBannerView: placement=" + getPlacementNameById(placementId) + " bannerPlacementLayout " + bannerPlacementLayout.toString());
        BannerPlacementLayout oldLayout = loadedMultiSizeBanners.get(placementId);
        if(oldLayout != null) {
            oldLayout.destroy();
        }
        loadedMultiSizeBanners.put(placementId, bannerPlacementLayout);
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        FrameLayout.LayoutParams layoutParams = multiSizeLayoutParams.get(placementId);
        if(layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            multiSizeLayoutParams.put(placementId, layoutParams);
        }
        content.addView(bannerPlacementLayout, layoutParams);
        aatkitEvent("OnHaveAdOnMultiSizeBanner", getPlacementNameById(placementId));
    }

    @Override
    public void aatkitShowingEmpty(int placementId) {
        log("EventShowingEmpty: " + getPlacementNameById(placementId));
        aatkitEvent("OnShowingEmpty", getPlacementNameById(placementId));
    }

    /**
     * Sends "true" or "false" as the message argument instead of a placement name.
     */
    @Override
    public void aatkitObtainedAdRules(boolean rulesEnabled) {
        log("EventObtainedAdRules: " + rulesEnabled);
        aatkitEvent("ObtainedAdRules", rulesEnabled ? "true" : "false");
    }

    @Override
    public void aatkitUnknownBundleId() {
        log("Your application's bundle ID was not recognized by the AddApptr server.");
    }

    @Override
    public NonIABConsent getConsentForAddapptr() {
        return consentForAddapptr;
    }

    /**
     * Any network missing from the parsed obtained list, including every network before the list
     * is ever set, is reported as WITHHELD.
     */
    @Override
    public NonIABConsent getConsentForNetwork(final AdNetwork network) {
        if (vendorConsentObtainedNetworks.contains(network)) {
            return NonIABConsent.OBTAINED;
        } else {
            return NonIABConsent.WITHHELD;
        }
    }

    /**
     * Stores the sender so the next showConsentDialogIfNeeded call shows it, then notifies Unity
     * with an empty argument.
     */
    @Override
    public void managedConsentNeedsUserInterface(ManagedConsent sender) {
        managedConsentNeedingUI = sender;
        aatkitEvent("OnManagedConsentNeedsUserInterface","");
    }

    @Override
    public void managedConsentCMPFinished() {
        aatkitEvent("OnManagedConsentCMPFinished","");
    }

    /**
     * Forwards the SDK's error message as the event argument.
     */
    @Override
    public void managedConsentCMPFailedToLoad(ManagedConsent sender, String errorMessage) {
        aatkitEvent("OnManagedConsentCMPFailedToLoad", errorMessage);
    }

    @Override
    public void managedConsentCMPFailedToShow(ManagedConsent sender, String errorMessage) {
        aatkitEvent("OnManagedConsentCMPFailedToShow", errorMessage);
    }

    /**
     * Restarts only the placements flagged true. Every flagged name must still be in
     * placementsMap, otherwise the null id fails to unbox.
     */
    private void startPlacementsAutoReload() {
        for(Map.Entry<String, Boolean> entry : placementsAutoreload.entrySet()) {
            if (entry.getValue()) {
                AATKit.startPlacementAutoReload(placementsMap.get(entry.getKey()));
            }
        }
    }

    /**
     * Stops the flagged placements without clearing their flags, which keeps the pause/resume
     * cycle symmetric.
     */
    private void stopPlacementsAutoReload() {
        for(Map.Entry<String, Boolean> entry : placementsAutoreload.entrySet()) {
            if (entry.getValue()) {
                AATKit.stopPlacementAutoReload(placementsMap.get(entry.getKey()));
            }
        }
    }

}
