package unnamed;

/**
 * State entry that forwards its stored values to the owning dialog.
 */
class StateNode extends StateBase
{
    final CustomDataDialog frameWindow;

    /**
     * @param aFrame the owning dialog
     * @param row the value passed to the base state
     */
    StateNode(CustomDataDialog aFrame, byte row)
    {
        super(row);

        frameWindow = aFrame;
    }

    @Override
    protected void addRow()
    {
        frameWindow.addRowFor(rowData);
    }

    @Override
    protected void revert()
    {
        frameWindow.revertRow(this, before);
        onReverted();
    }

    @Override
    protected void onReverted()
    {
        // nothing to do after reverting
    }

    @Override
    protected void reapply()
    {
        frameWindow.reapplyRow(this, after);
        onReapplied();
    }

    @Override
    protected void onReapplied()
    {
        // nothing to do after reapplying
    }
}
