/*
 * Callback that receives each new state value a StateMonitor sends out.
 */
package app.support.state;

public interface StateListener<StateT>
{
    void onStateChanged(StateT state);
}
