package unnamed;

import java.util.EventListener;

/**
 * Listens to a dialog and to the data it shows: the dialog's window events, and the changes of its
 * data. A {@link BaseDialog} passes the data events it gets on to the listeners added to it. Each
 * method does nothing unless a listener overrides it, so a listener overrides only the events it
 * answers.
 */
public interface DataEventListener extends EventListener {
	default void onOpened(ModelEvent event) {
	}

	default void onClosing(ModelEvent event) {
	}

	default void onClosed(ModelEvent event) {
	}

	default void onIconified(ModelEvent event) {
	}

	default void onDeiconified(ModelEvent event) {
	}

	default void onActivated(ModelEvent event) {
	}

	default void onDeactivated(ModelEvent event) {
	}

	default void onShown(ModelEvent event) {
	}

	default void onCreated(ModelEvent event) {
	}

	default void onEnabled(ModelEvent event) {
	}

	default void onDisabled(ModelEvent event) {
	}

	default void onResized(ModelEvent event) {
	}

	default void onUpdated(ModelEvent event) {
	}

	default void onMoved(ModelEvent event) {
	}

	default void onSaved(ModelEvent event) {
	}

	default void onValidated(ModelEvent event) {
	}

	default void onReset(ModelEvent event) {
	}

	default void onRefreshed(ModelEvent event) {
	}

	default void onStarted(ModelEvent event) {
	}

	default void onStopped(ModelEvent event) {
	}

	default void onPaused(ModelEvent event) {
	}

	default void onResumed(ModelEvent event) {
	}

	default void onFinished(ModelEvent event) {
	}

	// the same events as the item store tells them

	default void onSceneChanged(AttributeHolderAlpha event) {
	}

	default void onOpened(AttributeHolderAlpha event) {
	}

	default void onClosing(AttributeHolderAlpha event) {
	}

	default void onClosed(AttributeHolderAlpha event) {
	}

	default void onIconified(AttributeHolderAlpha event) {
	}

	default void onDeiconified(AttributeHolderAlpha event) {
	}

	default void onActivated(AttributeHolderAlpha event) {
	}

	default void onDeactivated(AttributeHolderAlpha event) {
	}

	default void onShown(AttributeHolderAlpha event) {
	}

	default void onCreated(AttributeHolderAlpha event) {
	}

	default void onEnabled(AttributeHolderAlpha event) {
	}

	default void onDisabled(AttributeHolderAlpha event) {
	}

	default void onGroupsChanged(AttributeHolderAlpha event) {
	}

	default void onMoved(AttributeHolderAlpha event) {
	}

	default void onGroupRemoved(AttributeHolderAlpha event) {
	}

	default void onItemsChanged(AttributeHolderAlpha event) {
	}

	default void onReset(AttributeHolderAlpha event) {
	}

	default void onItemsReset(AttributeHolderAlpha event) {
	}

	default void onStarted(AttributeHolderAlpha event) {
	}

	default void onStopped(AttributeHolderAlpha event) {
	}

	default void onPaused(AttributeHolderAlpha event) {
	}

	default void onResumed(AttributeHolderAlpha event) {
	}

	default void onFinished(AttributeHolderAlpha event) {
	}
}
