package app.bundle;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import annotations.NotNull;
import unnamed.FileFilter2;
import unnamed.Log;

/**
 * Источник (входной формат) изображения.
 */
public abstract class ImageSource extends Image<Bundle> {

	/**
	 * Проверяет, совпадает ли имя текущего рабочего каталога с ожидаемым, и пишет сведения в журнал.
	 */
	public static boolean checkWorkingDirectory() {
		StringBuilder log = new StringBuilder(lookupStrings[0]);
		boolean runningIdeJar = false;
		String summary = lookupStrings[5];
		try {
			Optional<Path> current = Optional.ofNullable(Paths.get("")).map(Path::toAbsolutePath).map(Path::normalize);
			String path = current.map(Path::toString).orElse(lookupStrings[11]);
			log.append(lookupStrings[3]).append(path);

			Optional<String> jar = current.map(Path::getFileName).map(Path::toString);
			log.append(lookupStrings[6]).append(jar.orElse(lookupStrings[10]));

			runningIdeJar = Boolean.TRUE.equals(jar.map(lookupStrings[4]::equals).orElse(false));
			log.append(lookupStrings[1]).append(runningIdeJar ? lookupStrings[9] : lookupStrings[2]);
			summary = lookupStrings[8];

		} catch (Exception e) {
			Log.LOGGER.error(lookupStrings[7], e.getMessage());
			return false;
		} finally {
			Log.LOGGER.debug(summary);
			Log.LOGGER.debug(log.toString());
		}
		return runningIdeJar;
	}

	/**
	 * Формирует запрос на чтение изображения.
	 */
	@Override
	public abstract Request<? extends Object> createRequest();

	@Override
	public ImageSource attach(Cancellable<? super Bundle> subs) {
		return (ImageSource) super.attach(subs);
	}

	/**
	 * Возвращает данные об изображении.
	 */
	public abstract FileFilter2 getContext();

	/**
	 * Возвращает человека читаемое наименование изображения.
	 */
	public abstract String getName();

	protected ImageSource(@NotNull Mode worker) {
		super(Bundle.class, worker);
	}

	/**
	 * Создаёт входной поток для чтения изображения из указанного источника.
	 * @param loader - загрузчик потока
	 * @param source - указатель изображения
	 * @param <K> - тип указателя
	 * @return созданный поток
	 * @throws IOException если не удалось открыть поток
	 */
	@SuppressWarnings({"unchecked", "all", "rawtypes" })
	public static <K> InputStream open(Loader<K> loader, K source) throws IOException {
		Request<K> req = new Request<K>(loader, source);
		return loader.fetch(Mode.DEFAULT, req.target()).result().stream();
	}

	private static Exception unwrap(Exception e) { return e; }

	private static final String[] lookupStrings;
	static {
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '/';
		int pos = -1;
		outer: while (true) {
			int key = 41;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] buffer = chunk.toCharArray();
				int end = buffer.length;
				int index = 0;
				int chunkKey = key;
				boolean checkEnd = end > 1;
				while (true) {
					if (checkEnd) {
						if (end <= index) {
							String value = new String(buffer).intern();
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((pos += chunkLength) < dataLength) {
										chunkLength = data.charAt(pos);
										break;
									}
									lookupStrings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((pos += chunkLength) < dataLength) {
										chunkLength = data.charAt(pos);
										continue outer;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u0007';
									pos = -1;
									break;
							}
							key = 1;
							pos++;
							chunk = data.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int xorKey = chunkKey;
					char[] source = buffer;
					int at = index;
					while (true) {
						char ch = source[at];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 46;
								break;
							case 1:
								salt = 61;
								break;
							case 2:
								salt = 9;
								break;
							case 3:
								salt = 92;
								break;
							case 4:
								salt = 42;
								break;
							case 5:
								salt = 90;
								break;
							default:
								salt = 47;
								break;
						}
						source[at] = (char) (ch ^ (xorKey ^ salt));
						index++;
						if (chunkKey != 0) {
							checkEnd = true;
							break;
						}
						xorKey = chunkKey;
						source = buffer;
						at = chunkKey;
					}
				}
			}
		}
	}
}
