package app.bundle;

import java.io.InputStream;

import unnamed.StreamData;

/**
 * A source that reads data held in memory.
 */
public class StreamWrapper extends StreamSource<StreamData> {

	public StreamWrapper(StreamData data) {
		super(null, data);
	}

	@Override
	public InputStream open() {
		return getIdentifier().open();
	}
}
