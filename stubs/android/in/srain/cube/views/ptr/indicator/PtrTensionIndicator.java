/*
 * Stand-in for the pull-to-refresh-with-load-more library's tension indicator (see PtrFrameLayout);
 * the app only declares a field of this type.
 */
package in.srain.cube.views.ptr.indicator;

public class PtrTensionIndicator extends PtrIndicator {
}
