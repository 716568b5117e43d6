/*
 * Tracks a step number and the direction of the last move: forward and reverse set the direction
 * and move one step, findNext repeats the last direction (forward at first), and process hands the
 * current step to the listener, if any. From step 3, reverse then findNext gives 1.
 */
package no.syrorix.gomarina.utility;

import java.io.Serializable;

public class SteppingStateMachine implements Serializable {

    private boolean forward = true;
    private int step = 0;
    private Listener listener;

    public SteppingStateMachine(int startStep, Listener listener) {
        step = startStep;
        this.listener = listener;
    }

    public void findNext() {
        if(forward) {
            forward();
        } else {
            reverse();
        }
    }

    public void forward() {
        forward = true;
        step++;
    }

    public void reverse() {
        forward = false;
        step--;
    }

    public void process() {
        if(listener != null) {
            listener.doStep(step);
        }
    }

    public int getStep() {
        return step;
    }

    public interface Listener {
        void doStep(int step);
    }
}
