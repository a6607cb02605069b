package unnamed;

/**
 * Logs the changes of a tree model whose table is shown (the workspace tree of a {@link ConfigDialog}, the
 * project tree of a browser): the same logging as {@link ItemTreeListener}, under the name these callers use.
 */
class TreeListener extends ItemTreeListener {
}
