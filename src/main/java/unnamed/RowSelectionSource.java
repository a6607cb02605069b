package unnamed;

/**
 * A view of a tree model, told when the model's nodes change.
 */
public interface RowSelectionSource {
	void handleStructureAdded(AttributeHolderBeta event);

	void handleDataChanged(AttributeHolderBeta event);

	void handleNodeChanged(AttributeHolderBeta event);

	void handleStructureRemoved(AttributeHolderBeta event);

	void handleStructureUpdated(AttributeHolderBeta event);
}
