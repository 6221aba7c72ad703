// Stand-in for the ad SDK's plug-in versioning: it keeps the plug-in information that the
// bridge appends, for the debug text.
package com.taltator.addapptr;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginVersioningTool {

    public enum PluginName {
        Unity
    }

    static final Map<PluginName, String> plugins = new LinkedHashMap<>();

    public static void appendPluginInformation(PluginName name, String version) {
        plugins.put(name, version);
    }
}
