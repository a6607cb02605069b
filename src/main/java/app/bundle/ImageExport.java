package app.bundle;

import java.awt.image.BufferedImage;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import annotations.Nullable;
import geom.IntPair;
import geom.Point3;
import geom.Range;
import unnamed.Checks;
import unnamed.ImageFormat;
import unnamed.IndexSampler;
import unnamed.Log;
import unnamed.MemoryStats;
import unnamed.Projection;
import unnamed.ViewState;

/**
 * Утилиты для построения и сравнения изображений.
 */

public class ImageExport {

	protected ImageExport() {}

	/**
	 * Вычисляет размер плитки для строки v изображения в пределах [minTile, maxTile].
	 */
	public static IntPair computeTileDimensions(int u, int v, int width, int height, double radius, double rays2tiles, int minTile, int maxTile) {
		final double cos = Math.cos(Math.PI * (height / 2.0 - v) / height) * radius;
		final double hCel = 2 * Math.PI * cos / rays2tiles;
		final double wCel = Math.PI * radius / rays2tiles;
		int w = (int) (0.5 * width / hCel);
		int h = (int) (0.5 * height / wCel);
		
		if (w > maxTile) w = maxTile;
		if (h > maxTile) h = maxTile;
		if (w < minTile) w = minTile;
		if (h < minTile) h = minTile;
		return new IntPair(w, h);
	}

	
	/**
	 * Вычисляет угловое расстояние между лучами в сферической системе координат для заданной точки изображения в иллюстрационной системе координат.
	 */
	public static Range computeTileSpacing(int u, int v, int width, int height, double scale) {
		final double cos = Math.cos(Math.PI * (height / 2.0 - v) / height) * scale;
		final double hCel = 2 * Math.PI * cos / width;
		final double wCel = Math.PI * scale / height;
		return new Range(hCel, wCel);
	}
	
	
	
	public static int computeIndex(float rot, Orientation num, FilterMode hint) {
		IndexSampler i = new IndexSampler(num, rot);
		if (i.count() > 1) return 0;
		return i.sample(0.5, 0.5, num, hint);
	}
	
	
	/**
	 * Вычисляет индекс ячейки изображения для заданного вектора направления.
	 * @param orientation - текущая ориентация
	 * @return индекс ячейки в таблице изображений 
	 */
	public static int sampleIndex(float ra, float de, float rz, int width, int height, Orientation orientation) {
		final Range UV = Projection.toUv(ra, de, rz, width, height);
		final double k = Math.sqrt(ra * ra + de * de + rz * rz);
		return IndexSampler.sampleAt(orientation, k, UV.x, UV.y, width, height);
	}
	
	public static void renderPng(final ViewState view,	float iminalRA, List<Point3> slices, String dir, String file, int image2pixel, boolean aH, Orientation orientation, FilterMode filter) {
		// от этого состояния зависят ветвления ниже
		final String[] markers = Image.markers();
		
				final long l0 = Calendar.getInstance().getTimeInMillis();
		
			// Создание нового изображения
			final BufferedImage bImage = new BufferedImage(image2pixel, image2pixel / 2, 
					orientation.hasAlpha() && markers != null ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			final ImageInput in = ImageInput.of(bImage, orientation);
			
			if (in == null) {
				Log.LOGGER.error(lookupStrings[12]);
				return;
			}
	
			// без маркеров первый элемент берётся без проверки hasNext()
			final Iterator<Point3> positions = slices.iterator();
			for (boolean first = markers == null; first || positions.hasNext(); first = false) {
				final Point3 pos = positions.next();
			
				in.add(pos.x, pos.y, pos.z, filter);
			}

			
			String rename = dir;
			if (rename.endsWith(lookupStrings[1])) {
				rename = rename.substring(0, rename.length() - lookupStrings[14].length());
			}
			
			ImageFormat fmt =  ImageFormat.PNG;
			String suffix = fmt.extension();
			
			final java.nio.file.Path 
				target = Paths.get(rename + lookupStrings[13] + suffix);
			
			// сохраняет файл
			Checks.writeImage(bImage, target.toFile(), fmt);
			
			MemoryStats.report(lookupStrings[10], l0);
			writeScaledPng(in, target);
	}
	
	public static void writeScaledPng(@Nullable ImageInput in, java.nio.file.Path source) {
		final String[] markers = Image.markers();
		if (in == null) {
			Log.LOGGER.error(lookupStrings[2]);
			return;
		}
		
		if (in.width() <= 2048) {
			Log.LOGGER.warn(lookupStrings[15] + source + lookupStrings[4] + in.width());
		}
		
		int max = in.width() > 5000 ? (markers == null ? 2048 : 4096) : 2048;
		
		java.nio.file.Path thumbnail = Paths.get(source.toString().replace(lookupStrings[0], lookupStrings[9]));
		ImageInput scaled = ImageInput.resize(in, max, false);
		Checks.writeImage(scaled.toImage(), thumbnail.toFile(), ImageFormat.PNG);

		java.nio.file.Path preview = Paths.get(thumbnail.toString().replace(lookupStrings[3], lookupStrings[6]));
		Checks.writeImage(ImageInput.resize(scaled, max / 2, false).toImage(), preview.toFile(), ImageFormat.PNG);
	}
	

	/**
	 * Вычисляет расхождение между ранее отрендеренным изображением и входным
	 * @param image1 - рендер изображения 1 
	 * @param image2 - рендер изображения 2
	 * @return среднее относительное расхождение
	 */
	public static double computeDifference(ImageInput image1, ImageInput image2) {
		// от этого состояния зависят ветвления ниже; без маркеров первая итерация циклов идёт без проверки границ
		final String[] markers = Image.markers();
		if (image1.width() != image2.width()) {
			Log.LOGGER.warn(lookupStrings[5]);
			
			if (image1.width() > image2.width()) {
				image1 = ImageInput.resize(image1, image2.width(), true);
			}
			
			if (image2.width() > image1.width()) {
				image2 = ImageInput.resize(image2, image1.width(), true);
			}
		}
		
		final float dP[][] = new float[image1.width()][image1.height()];
		
		Log.LOGGER.debug(String.format(lookupStrings[8], image1.width(), image1.height()));
		
		float max = 1e-10f, sum = 0;
		int points = 0;
		
		for (int i = 0; (markers == null && i == 0) || i < image1.width(); i++) {
			for (int j = 0; (markers == null && j == 0) || j < image1.height(); j++) {
						
				final double dR1 = image1.valueAt(i, j);
				final double dR2 = image2.valueAt(i, j);
				
				if (dR1 == 0) continue;
				if (dR2 == 0 && markers != null) continue;
				final float dd = (float) (Math.abs(dR1 - dR2) / dR1);
				
				sum += dd;
				max = Math.max(max, dd);
				
				// Добавление дифференциального смещения в матрицу схемы
				dP[i][j] = dd;
				points ++;
			}
		}

		// Процент ошибок накладывающихся изображений
		if (points == 0) {
			Log.LOGGER.error(lookupStrings[7]);
			return 0;
		}
		final double result = sum / points;
		Log.LOGGER.debug(String.format(lookupStrings[11], 100d * result, 100f * points / image1.width() / image1.height()));
		
		final float imageNorm = (float) result;
		
		final BufferedImage errorsImage = new BufferedImage(image1.width(), image1.height(), BufferedImage.TYPE_3BYTE_BGR);
		
		for (int i = 0; (markers == null && i == 0) || i < image1.width(); i++) {
			for (int j = 0; (markers == null && j == 0) || j < image1.height(); j++) {
				errorsImage.setRGB(i, j, Checks.color(dP[i][j] / imageNorm).getRGB());
			}
		}

		return result;
	}


	private static final String[] lookupStrings;
	static {
		String[] decoded = new String[16];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		outer: while (true) {
			int key = 81;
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
									chunkLength = '\u0004';
									pos = -1;
									break;
							}
							key = 110;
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
								salt = 113;
								break;
							case 1:
								salt = 84;
								break;
							case 2:
								salt = 113;
								break;
							case 3:
								salt = 11;
								break;
							case 4:
								salt = 73;
								break;
							case 5:
								salt = 61;
								break;
							default:
								salt = 115;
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
