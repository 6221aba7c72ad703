package com.taltator.addapptr;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.regex.Pattern;

/**
 * Starts a game's activity as Unity would and captures what Unity receives (the stand-in prints
 * each message). The bridge and the SDK stand-in are static, so each test starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {

    protected Activity game;
    protected AATKitActivity bridge;
    private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
    private PrintStream standardOut;

    @Before
    public void startGame() throws Exception {
        AATKit.destroy();
        Field instance = AATKitActivity.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        standardOut = System.out;
        System.setOut(new PrintStream(unity, true));
        bridge = AATKitActivity.instance();
    }

    @After
    public void restoreOut() {
        System.setOut(standardOut);
    }

    protected void initWithTestMode() {
        bridge.aatkitInit("Game", "{\"TestModeAccountId\": 74}");
    }

    /** How often Unity's game object got this call, such as "OnHaveAd(banner)". */
    protected int received(String call) {
        return unity.toString().split("UnitySendMessage Game\\." + Pattern.quote(call) + "\n", -1).length - 1;
    }

    protected void assertReceived(String call) {
        assertTrue("Unity got " + call + " in:\n" + unity, received(call) > 0);
    }

    protected boolean logged(String text) {
        return ShadowLog.getLogsForTag("AATKitUnity").stream().anyMatch(log -> log.msg.contains(text));
    }

    protected ViewGroup content() {
        return game.findViewById(android.R.id.content);
    }

    protected FrameLayout.LayoutParams layoutOf(String placementName) {
        return (FrameLayout.LayoutParams) contentView(placementName).getLayoutParams();
    }

    /** The view on screen whose stand-in is labelled with the placement's name, or null. */
    protected View contentView(String placementName) {
        for (int i = 0; i < content().getChildCount(); i++) {
            if (placementName.contentEquals(content().getChildAt(i).getContentDescription())) {
                return content().getChildAt(i);
            }
        }
        return null;
    }

    protected String debugInfo() {
        return bridge.aatkitGetDebugInfo();
    }
}
