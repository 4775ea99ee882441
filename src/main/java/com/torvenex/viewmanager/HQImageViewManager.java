/*
 * Registers the HQImage view with React Native: createViewInstance builds each view, the src and
 * resizeMode props are forwarded to it, a bubbling onRefresh event is declared for the view to
 * emit, and the refresh command reaches it through receiveCommand.
 */
package com.torvenex.viewmanager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torvenex.components.image.HQImage;

import java.util.Map;

public class HQImageViewManager extends SimpleViewManager<HQImage> {

    /**
     * Numeric id that getCommandsMap publishes under "refresh" and that receiveCommand switches
     * on.
     */
    private static final int COMMAND_REFRESH = 201;

    @Override
    public String getName() {
        return "HQImage";
    }

    @Override
    protected HQImage createViewInstance(ThemedReactContext reactContext) {
        return new HQImage(reactContext);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put("onRefresh", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onRefresh")
                ))
                .build();
    }

    @ReactProp(name = "src")
    public void setSrc(HQImage view, String imgUrl) {
        view.setSrc(imgUrl);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(HQImage view, String resizeMode) {
        for (HQImage.ResizeMode mode : HQImage.ResizeMode.values()) {
            // Exact, case-sensitive match on each constant's resizeMode string; a value that
            // matches none leaves the view's current mode untouched.
            if (mode.resizeMode.equals(resizeMode)) {
                view.setResizeMode(mode);
                break;
            }
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "refresh", COMMAND_REFRESH
        );
    }

    @Override
    public void receiveCommand(HQImage root, String commandId, ReadableArray args) {
        // The id arrives as the decimal string of the published number, e.g. "201"; any other
        // number falls through doing nothing, and a non-numeric string makes parseInt throw
        // NumberFormatException.
        switch (Integer.parseInt(commandId)) {
            case COMMAND_REFRESH:
                root.refresh();
                break;
        }
    }
}
