package core;

/**
 * Shows a tooltip once its anchor is attached.
 */
public class TooltipShowRunnable implements Runnable {
    public final Tooltip tooltip;

    public TooltipShowRunnable(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void run() {
        tooltip.show();
    }
}
