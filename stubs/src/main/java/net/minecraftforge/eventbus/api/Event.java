// Stand-in for Forge's EventBus Event base class (EventBus); not the real library.
package net.minecraftforge.eventbus.api;

/** Base of every event posted on a bus; a cancelable event overrides {@link #isCancelable()}. */
public class Event {

    private boolean canceled;

    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (cancel && !isCancelable()) {
            throw new UnsupportedOperationException(getClass().getSimpleName() + " is not cancelable");
        }
        canceled = cancel;
    }
}
