/*
 * Stand-in for the pull-to-refresh-with-load-more library's position record (see PtrFrameLayout):
 * how far, in pixels, the header or footer is pulled out now and before the last move.
 */
package in.srain.cube.views.ptr.indicator;

public class PtrIndicator {
    private int currentPosY;
    private int lastPosY;

    public int getCurrentPosY() {
        return currentPosY;
    }

    public int getLastPosY() {
        return lastPosY;
    }

    public void setCurrentPos(int pos) {
        lastPosY = currentPosY;
        currentPosY = pos;
    }
}
