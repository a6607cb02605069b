package Registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The project dialog's Apply: an edit since the snapshot is unsaved, commit keeps it, revert goes back to it. */
class ProjectTest {
	@Test
	void anEditIsUnsavedUntilCommittedAndRevertGoesBackToTheCommittedDetails() {
		unnamed.Project source = new unnamed.Project("Site A");
		Project project = new Project(source);
		project.snapshot();
		assertFalse(project.hasUnsaved());

		project.setDescription("first survey");
		assertTrue(project.hasUnsaved());
		project.commit();
		assertFalse(project.hasUnsaved());
		assertTrue(source.isModified());

		project.setName("Site B");
		project.revert();
		assertEquals("Site A", source.getName());
		assertEquals("first survey", project.getDescription());
	}
}
