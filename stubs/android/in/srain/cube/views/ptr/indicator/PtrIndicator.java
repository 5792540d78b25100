/*
 * Stand-in for the pull-to-refresh-with-load-more library's position record (see PtrFrameLayout):
 * how far, in pixels, the header or footer is pulled out now.
 */
package in.srain.cube.views.ptr.indicator;

public class PtrIndicator {
    private int currentPosY;

    public int getCurrentPosY() {
        return currentPosY;
    }

    public void setCurrentPos(int pos) {
        currentPosY = pos;
    }
}
