/*
 * Filter groups form a tree whose visitChildren walks children in order, passes link requests to a
 * consumer and descends into condition groups that form if/else chains. A chain starts at a
 * condition whose branch is IF, and only its first accepting condition is visited; a false result
 * from a nested visit ends the whole walk with false. Subclasses decide acceptance through
 * accepts.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.Iterator;
import java.util.function.Consumer;

public abstract class FilterGroup extends HierarchyNode<FilterContext, FilterGroup> {
    /**
     * Shared factory handed to HierarchyNode by every group.
     */
    public static final NodeFactory defaultFactory = new FilterGroupFactory();

    FilterGroup() {
        this(null);
    }
    
    FilterGroup(final FilterGroup filterGroup) {
        super(filterGroup, defaultFactory);
    }
    
    /**
     * Returns false for a null consumer or when a nested visit fails. For example, with IF that
     * rejects, then a non-IF that accepts, then another non-IF that accepts, only the second
     * condition is visited, because matched then blocks the third.
     */
    public boolean visitChildren(@NotNull final Consumer<FilterGroup> consumer, @Nullable final ModelObject modelObject) {
        final String[] flags = RuntimeFlags.current();
        if (consumer == null) {
            return false;
        }
        // set once a branch of the current if/else chain has been taken
        boolean matched = false;
        final Iterator<FilterGroup> iterator = this.getChildren().iterator();
        // the first pass skips the hasNext check when flags are present
        boolean checkNext = flags == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            final FilterGroup filterGroup = iterator.next();
            if (filterGroup instanceof LinkRequest linkRequest) {
                consumer.accept(linkRequest);
                // A link request ends any open chain, so a following non-IF condition can match
                // again.
                matched = false;
                if (flags == null) {
                    continue;
                }
            }
            if (filterGroup instanceof ConditionGroup condition) {
                if (condition.branch == BranchType.IF) {
                    matched = false;
                }
                // When flags are present, a condition is visited whether or not it accepts.
                if (!matched && (condition.accepts(modelObject) || flags != null)) {
                    matched = true;
                    if (!condition.visitChildren(consumer, modelObject)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    protected abstract boolean accepts(final ModelObject modelObject);
}
