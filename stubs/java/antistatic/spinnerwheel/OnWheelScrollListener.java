// Stand-in for android-spinnerwheel's scroll listener (antistatic.spinnerwheel), which no
// registry here serves: told when the user has finished scrolling the wheel to an item.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
    void onScrollingFinished(AbstractWheel wheel);
}
