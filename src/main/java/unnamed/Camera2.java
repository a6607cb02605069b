package unnamed;

/**
 * An object of a scene document, drawn as a curve: it belongs to the application and document
 * it was made for.
 */
public class Camera2 extends CurveResource {
	private Application application;
	private Document2 document;

	public Camera2() {
		super(null);
	}

	public Camera2(String name) {
		super(name);
	}

	Camera2(Application application, Document2 document) {
		this();
		initialize(application, document);
	}

	/** Sets the application and document the object belongs to. */
	void initialize(Application application, Document2 document) {
		this.application = application;
		this.document = document;
	}

	Application getApplication() {
		return application;
	}

	public Document2 getDocument() {
		return document;
	}
}
