/*
 * Runs Context jobs whose body is a lambda, with a Recorder listening. It checks how many times
 * the body ran, the job's final state, the order of the callbacks, and the properties their events
 * carry.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs, as the job scheduler runs them and listens to them. */
class ContextTest {
	/** Records the steps it is told of. */
	static class Recorder implements JobListener {
		final List<String> steps = new ArrayList<>();
		/**
		 * Steps and events are appended together, so index i in one matches index i in the other.
		 */
		final List<TaskEvent> events = new ArrayList<>();

		private void add(String step, TaskEvent evt) {
			steps.add(step);
			events.add(evt);
		}

		@Override public void onTaskStarted(TaskEvent evt) { add("started", evt); }
		@Override public void onTaskPaused(TaskEvent evt) { add("paused", evt); }
		@Override public void onTaskQueued(TaskEvent evt) { add("queued", evt); }
		@Override public void onTaskDone(TaskEvent evt) { add("done", evt); }
		@Override public void onTaskFailed(TaskEvent evt) { add("failed", evt); }
		@Override public void onTaskCancelled(TaskEvent evt) { add("cancelled", evt); }
		@Override public void onTaskTimeout(TaskEvent evt) { add("timeout", evt); }
	}

	/**
	 * Wraps a Runnable as an anonymous Context in the group "group", so each test supplies only
	 * the body.
	 */
	private static Context job(String name, Runnable work) {
		return new Context(name, "group") {
			@Override
			protected void run() {
				work.run();
			}
		};
	}

	@Test
	void aJobRunsOnceAndTellsItsListeners() {
		// A one-element array is used because a lambda can capture only effectively final locals,
		// and the count must change.
		int[] runs = { 0 };
		Context job = job("one", () -> runs[0]++);
		Recorder recorder = new Recorder();
		job.addJobListener(recorder);

		job.execute();
		// A second execute on a finished job does nothing: the body runs once and no further
		// events arrive.
		job.execute();

		assertEquals(1, runs[0]);
		assertTrue(job.isDone());
		assertEquals(List.of("started", "done"), recorder.steps);
		// The done event, at index 1, carries the job itself under TaskEvent.JOB.
		assertSame(job, recorder.events.get(1).getProperties().get(TaskEvent.JOB));
	}

	@Test
	void aFailingJobEndsAndSaysWhy() {
		IllegalStateException error = new IllegalStateException("no data");
		Context job = job("two", () -> { throw error; });
		Recorder recorder = new Recorder();
		job.addJobListener(recorder);

		// execute does not rethrow the body's exception, because the test goes on to check the
		// job's state after it.
		job.execute();

		assertTrue(job.isDone());
		assertEquals(List.of("started", "failed"), recorder.steps);
		assertSame(error, recorder.events.get(1).getProperties().get(TaskEvent.ERROR));
	}

	@Test
	void aCancelledJobDoesNotRun() {
		int[] runs = { 0 };
		Context job = job("three", () -> runs[0]++);
		Recorder recorder = new Recorder();
		job.addJobListener(recorder);

		// Cancelling before execute means the body never runs. The only event sent is cancelled,
		// with no started event before it.
		job.cancel();
		job.execute();

		assertEquals(0, runs[0]);
		assertTrue(job.isCancelled());
		assertEquals(List.of("cancelled"), recorder.steps);
	}
}
