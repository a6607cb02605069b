package app.bundle;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import annotations.Nullable;
import geometry.Coordinate;
import geometry.Point2i;
import geometry.Point3;
import unnamed.BytesDecoder;
import unnamed.Clock;
import unnamed.Context;
import unnamed.ImageFormat;
import unnamed.Interpolator;
import unnamed.Log;
import unnamed.Projection;

/**
 * Provides tiling functions.
 */
public class TileRenderer {

    private static final String[] STRINGS;

    /* decodes the packed string table */
    static {
        String[] strings = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 6;
        boolean lastPart = false;
        int[] mask = {1, 116, 20, 45, 8, 79, 121};
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 72;
            lastPart = true;
        }
        STRINGS = strings;
    }

    protected TileRenderer() {}

    /**
     * Computes the tile size at the given coordinates of the grid, clamped between
     * the minimum and maximum resolution.
     *
     * @param tileRatio The tile size coefficient.
     * @param tileMinResolution The minimum tile size.
     * @param tileMaxResolution The maximum tile size.
     * @return The desired tile size, at these coordinates.
     */
    public static Point2i computeTileSize(
            int x, int y,
            int width, int height,
            double radius, double tileRatio,
            int tileMinResolution, int tileMaxResolution) {
        double parallelLength = 2 * Math.PI * (Math.cos(Math.PI * (height / 2.0 - y) / height) * radius);
        double tileAngularWidth =  parallelLength / tileRatio;
        double meridianLength = Math.PI * radius;
        double tileAngularHeight =  meridianLength / tileRatio;
        int tileWidth = (int) ((.5 * width) / tileAngularWidth);
        int tileHeight = (int) ((.5 * height) / tileAngularHeight);

        /* ensure that current computed tile applies to selection interval constraints */
        if (tileWidth > tileMaxResolution) tileWidth = tileMaxResolution;
        if (tileHeight > tileMaxResolution) tileHeight = tileMaxResolution;
        if (tileWidth < tileMinResolution) tileWidth = tileMinResolution;
        if (tileHeight < tileMinResolution) tileHeight = tileMinResolution;

        return new Point2i(tileWidth, tileHeight);
    }

    /**
     * Computes the angular size of one pixel at the given coordinates of the grid.
     *
     * @return The angular width and height.
     */
    public static Coordinate computeTileCoords(
            int x, int y,
            int width, int height,
            double radius) {

        double parallelLength = 2 * Math.PI * (Math.cos(Math.PI * (height / 2.0 - y) / height) * radius);
        double tileAngularWidth = parallelLength / width;
        double meridianLength = Math.PI * radius;
        double tileAngularHeight = meridianLength / height;

        return new Coordinate(tileAngularWidth, tileAngularHeight);
    }

    /**
     * Samples an index at the center; returns 0 when the interpolator has more than one entry.
     */
    public static int sampleIndex(float checkStep, Colors colors, Weights weights) {
        Interpolator interpolator = new Interpolator(colors, checkStep);
        int maxIndex = 0;
        if(interpolator.count() <= 1) {
            /* sample at the center */
            double weightXCenter = .5, weightYCenter = .5;
            maxIndex = interpolator.sample(weightXCenter, weightYCenter, colors, weights);
        }
        return maxIndex;
    }

    /**
     * Returns the index for the given point, projected onto the grid.
     */
    public static int computeIndex(
            float nextX, float nextY, float checkStep,
            int width, int height,
            Colors colors) {

        double distance = Math.sqrt(nextX * nextX + nextY * nextY + checkStep * checkStep);
        Coordinate coords = Projection.project(nextX, nextY, checkStep, width, height);
        int observedIndex = Interpolator.indexAt(colors, distance, coords.x, coords.y, width, height);
        return observedIndex;
    }

    /**
     * Renders the given points into a tile image and saves it, along with its scaled copies.
     */
    public static void renderAndSaveTiles(
            Context context,
            float tileRatio,
            List<Point3> nextTile,
            String folderName,
            String basePath,
            int tileWidth,
            boolean workingDirectory,
            Colors colors,
            Weights weights) {

        long startTime = Calendar.getInstance().getTimeInMillis();

        BufferedImage image = new BufferedImage(tileWidth, tileWidth / 2,
                colors.hasAlpha() ? 2 : 1);

        TileGrid grid = TileGrid.create(image, colors);
        if (grid == null) {
            Log.LOGGER.error(STRINGS[2]);
            return;
        }

        String savedFileName = "";

        for (Point3 point : nextTile) {

            grid.add(point.x, point.y, point.z, weights);
        }

        if(folderName.endsWith(STRINGS[5]))
            folderName = folderName.substring(0, folderName.length() - STRINGS[4].length());

        Path savePath = Paths.get(folderName + STRINGS[9] + ImageFormat.PNG.getExtension());
        BytesDecoder.write(image, savePath.toFile(), ImageFormat.PNG);

        Clock.logElapsed(STRINGS[1], startTime);

        saveImagePair(grid, savePath);
    }

    /**
     * Saves two scaled images from a {@link TileGrid}.
     *
     * @param grid
     * @param savePath
     */
    public static void saveImagePair(@Nullable TileGrid grid, Path savePath) {
        if (grid == null) {
            Log.LOGGER.error(STRINGS[6]);
            return;
        }

        if (grid.getWidth() <= 2048) Log.LOGGER.warn(STRINGS[14] +
                savePath + STRINGS[8] +
                grid.getWidth()
        );

        int viewWidth = grid.getWidth() > 5000 ? 4096 : 2048;

        savePath = Paths.get(savePath.toString()
                .replace(STRINGS[15], STRINGS[0]));

        grid = TileGrid.resize(grid, viewWidth, false);
        BufferedImage image = grid.getImage();
        BytesDecoder.write(image, savePath.toFile(), ImageFormat.PNG);

        TileGrid grH = TileGrid.resize(grid, viewWidth / 2, false);
        BufferedImage relativeImage = grH.getImage();
        Path savePathSub = Paths.get(savePath.toString()
                .replace(STRINGS[12], STRINGS[10]));
        BytesDecoder.write(relativeImage, savePathSub.toFile(), ImageFormat.PNG);
    }

    /**
     * Computes the mean relative difference between two tile grids.
     *
     * @param a
     * @param b
     * @return The mean relative difference, or 0 if no value could be compared.
     */
    public static double computeDifference(TileGrid a, TileGrid b) {
        if (a.getWidth() != b.getWidth())
            /* differing sizes are logged, then the larger grid is scaled down */
            Log.LOGGER.warn(STRINGS[7]);

        if (a.getWidth() > b.getWidth()) {
            a = TileGrid.resize(a, b.getWidth(), true);
        }
        if (b.getWidth() > a.getWidth()) {
            b = TileGrid.resize(b, a.getWidth(), true);
        }

        float[][] errorAt = new float[a.getWidth()][a.getHeight()];

        Log.LOGGER.debug(String.format(STRINGS[11], a.getWidth(), a.getHeight()));

        int errorNum = 0;
        float errorTotal = 0.f;
        float errorMax = 1e-10F;

        {
            for (int i= 0; i < a.getWidth(); i++) {
                for (int j = 0; j < a.getHeight(); j++) {
                    double currentChecking = a.getValue(i, j);
                    double expectedChecking = b.getValue(i, j);

                    if (currentChecking == 0.) continue;

                    if (expectedChecking == 0.)
                        continue;

                    float error = (float) (Math.abs(currentChecking - expectedChecking) / currentChecking);

                    errorTotal += error;
                    errorMax = Math.max(errorMax, error);
                    errorAt[i][j] = error;
                    errorNum++;
                }
            }

            if (errorNum == 0) {
                Log.LOGGER.error(STRINGS[13]);
                return 0.;
            }

            double result = errorTotal / errorNum;
            Log.LOGGER.debug(String.format(STRINGS[3],
                    result * 100,
                    100.f * errorNum / a.getWidth() / a.getHeight()
            ));

            final float errorMaxF = (float) result;
            BufferedImage image = new BufferedImage(a.getWidth(), a.getHeight(), BufferedImage.TYPE_3BYTE_BGR);

            for (int i = 0; i < a.getWidth(); i++)
                for (int j = 0; j < a.getHeight(); j++) {
                    int rgb = BytesDecoder.colorOf(errorAt[i][j] / errorMaxF).getRGB();
                    image.setRGB(i, j, rgb);
                }

            return result;
        }
    }

}
