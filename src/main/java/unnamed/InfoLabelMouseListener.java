package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * Shows what the project dialog knows of the chosen project when the user clicks its info icon.
 */
class InfoLabelMouseListener extends MouseAdapter {
	private final ProjectDialog owner;

	InfoLabelMouseListener(ProjectDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		BuildOptions project = owner.getProject();
		if (project != null)
			JOptionPane.showMessageDialog(owner, ProjectTooltips.describe(project), project.getTitle(),
					JOptionPane.INFORMATION_MESSAGE);
	}
}
