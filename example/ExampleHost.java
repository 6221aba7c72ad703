/*
 * Drives the bridge the way a game's scripts would, under Robolectric. runCalls starts a bare
 * Activity as UnityPlayer.currentActivity. For each line of the calls file, find picks a public
 * AATKitActivity method, convert types each JSON argument for it, and reflection invokes it on
 * AATKitActivity.instance(). Afterwards every view on the content frame is printed with its label,
 * gravity and margins.
 */
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltator.addapptr.AATKitActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Does Unity's part for the bridge: starts the game's activity and runs a calls file, one call a
 * line as a JSON array of the method's name and its arguments, the way a game's scripts call
 * AATKitActivity.instance(). Lines that are blank or start with # are skipped.
 * -Dcalls=FILE picks the calls file, -Dqualifiers=... the device (Robolectric's qualifiers).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void runCalls() throws Exception {
        // The qualifiers are set before the activity is built so that its resources follow the
        // chosen device; an empty value keeps Robolectric's default device.
        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.stream = System.out;

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Only a # in the first column marks a comment; an indented one reaches JSONArray,
            // whose parse error ends the whole run.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            JSONArray call = new JSONArray(line);
            Method method = find(call.getString(0), call.length() - 1);
            Object[] args = new Object[call.length() - 1];
            for (int i = 0; i < args.length; i++) {
                args[i] = convert(call, i + 1, method.getParameterTypes()[i]);
            }
            try {
                // A void method prints "returned null". Exceptions thrown inside the method come
                // wrapped in InvocationTargetException and are printed so later lines still run;
                // reflection errors such as a wrong argument type end the run.
                System.out.println("> " + line + " returned " + method.invoke(AATKitActivity.instance(), args));
            } catch (InvocationTargetException e) {
                System.out.println("> " + line + " threw " + e.getCause());
            }
        }

        ViewGroup content = UnityPlayer.currentActivity.findViewById(android.R.id.content);
        System.out.println("Screen: " + content.getChildCount() + " view(s)");
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + view.getContentDescription()
                    + "\" gravity " + gravity(lp.gravity) + ", margins left " + lp.leftMargin
                    + " top " + lp.topMargin + " right " + lp.rightMargin + " bottom " + lp.bottomMargin);
        }
    }

    /**
     * UNSPECIFIED_GRAVITY is -1, all bits set, so it is caught before masking, which would read it
     * as centre centre. For BOTTOM | CENTER_HORIZONTAL (0x51) the masks give 0x50, bottom, and
     * 0x01, centre.
     */
    private static String gravity(int gravity) {
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return "none (top left)";
        }
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        return (vertical == Gravity.TOP ? "top" : vertical == Gravity.BOTTOM ? "bottom" : "centre") + " "
                + (horizontal == Gravity.LEFT ? "left" : horizontal == Gravity.RIGHT ? "right" : "centre");
    }

    /**
     * Overloads are told apart by argument count only; among overloads with the same count, the
     * one getMethods lists first is used.
     */
    private static Method find(String name, int argumentCount) throws NoSuchMethodException {
        for (Method method : AATKitActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argumentCount) {
                return method;
            }
        }
        throw new NoSuchMethodException(name + " with " + argumentCount + " argument(s)");
    }

    /**
     * Only int, boolean and HashMap parameters are converted by type; any other parameter gets the
     * element's text, so a String parameter given 74 receives "74". A JSON object such as {"key":
     * ["a", "b"]} becomes {key=[a, b]}, and each value must be a JSON array or getJSONArray
     * throws.
     */
    private static Object convert(JSONArray call, int index, Class<?> type) throws Exception {
        if (type == int.class) {
            return call.getInt(index);
        }
        if (type == boolean.class) {
            return call.getBoolean(index);
        }
        if (type == HashMap.class) {
            JSONObject object = call.getJSONObject(index);
            HashMap<String, List<String>> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray values = object.getJSONArray(key);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < values.length(); i++) {
                    list.add(values.getString(i));
                }
                map.put(key, list);
            }
            return map;
        }
        return call.get(index).toString();
    }
}
