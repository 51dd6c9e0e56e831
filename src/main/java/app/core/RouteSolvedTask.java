package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Hands a computed route to the map screen: the progress is closed, then the plan applied.
 */
public class RouteSolvedTask implements Runnable {
    public final RouteCalculator calculator;
    public final RoutePlanState plan;

    public RouteSolvedTask(RouteCalculator calculator, RoutePlanState plan) {
        this.calculator = calculator;
        this.plan = plan;
    }

    @Override
    public void run() {
        calculator.dismissProgress();
        ((ShowMapActivity) calculator.host).applyOptimizedRoute(plan);
    }
}
