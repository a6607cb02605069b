package unnamed;

/**
 * The view of a workspace: its page viewer and the page viewer that is active (the one the user works in).
 */
public class ViewModel {
	private volatile PageViewer pageViewer;
	private volatile PageViewer activePage;

	/** @param pageViewer the view's page viewer; it is the active one too until another is made active */
	public ViewModel(PageViewer pageViewer) {
		this.pageViewer = pageViewer;
		this.activePage = pageViewer;
	}

	/** @return the view's page viewer, or null */
	public PageViewer getPageViewer() {
		return pageViewer;
	}

	public void setPageViewer(PageViewer pageViewer) {
		this.pageViewer = pageViewer;
	}

	/** @return the page viewer the user works in, or null */
	public PageViewer getActivePage() {
		return activePage;
	}

	public void setActivePage(PageViewer activePage) {
		this.activePage = activePage;
	}

	/** @return what draws the view: refreshing it draws the view's page viewers again */
	public ViewerComponent getRenderer() {
		return this::refresh;
	}

	/**
	 * Centres the view's page viewers on {@code center} (its x and y), at the scale they have.
	 *
	 * @param redraw whether they are drawn again now (else at the next {@link #refresh()})
	 */
	public void setCenter(geometry.Vector3 center, boolean redraw) {
		for (PageViewer page : new PageViewer[] { pageViewer, activePage != pageViewer ? activePage : null })
			if (page != null)
				page.centerOn(center.x, center.y, 0);
		if (redraw)
			refresh();
	}

	/** Draws the view's page viewers again. */
	public void refresh() {
		PageViewer page = pageViewer;
		if (page != null)
			page.refresh();
		if (activePage != null && activePage != page)
			activePage.refresh();
	}
}
